/*
 * Builds a BackupCreationHelper for Dagger. get() takes a Context from the held provider and
 * passes it to the static provide method. That method calls the module and throws
 * NullPointerException if the module returns null. Nothing is cached here, so every get() calls
 * the module again.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.util.BackupCreationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies BackupCreationHelper through UtilityModule.INSTANCE.provideBackupCreationHelper.
 */
public final class UtilityModule_ProvideBackupCreationHelperFactory implements Factory<BackupCreationHelper> {
  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideBackupCreationHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BackupCreationHelper get() {
    return provideBackupCreationHelper(contextProvider.get());
  }

  public static UtilityModule_ProvideBackupCreationHelperFactory create(Provider<Context> contextProvider) {
    return new UtilityModule_ProvideBackupCreationHelperFactory(contextProvider);
  }

  public static BackupCreationHelper provideBackupCreationHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(UtilityModule.INSTANCE.provideBackupCreationHelper(context));
  }
}

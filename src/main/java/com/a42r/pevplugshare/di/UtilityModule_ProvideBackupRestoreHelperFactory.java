/*
 * Supplies a BackupRestoreHelper to the Dagger graph: get() pulls a Context from the stored
 * provider and hands it to UtilityModule.INSTANCE.provideBackupRestoreHelper. Nothing is cached in
 * this class, so whether helpers are shared is decided by the module and the component scope.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.util.BackupRestoreHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideBackupRestoreHelperFactory implements Factory<BackupRestoreHelper> {
  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideBackupRestoreHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BackupRestoreHelper get() {
    return provideBackupRestoreHelper(contextProvider.get());
  }

  public static UtilityModule_ProvideBackupRestoreHelperFactory create(
      Provider<Context> contextProvider) {
    return new UtilityModule_ProvideBackupRestoreHelperFactory(contextProvider);
  }

  public static BackupRestoreHelper provideBackupRestoreHelper(Context context) {
    // If the module method returns null, checkNotNullFromProvides throws instead of letting null
    // be injected.
    return Preconditions.checkNotNullFromProvides(UtilityModule.INSTANCE.provideBackupRestoreHelper(context));
  }
}

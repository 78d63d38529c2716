/*
 * Supplies a PhotoStorageManager. get takes a Context from its provider and hands it to
 * NetworkModule.INSTANCE.providePhotoStorageManager through the static helper.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.data.storage.PhotoStorageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PhotoStorageManager through NetworkModule.INSTANCE.providePhotoStorageManager.
 */
public final class NetworkModule_ProvidePhotoStorageManagerFactory implements Factory<PhotoStorageManager> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidePhotoStorageManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PhotoStorageManager get() {
    // Each call fetches a fresh Context from the provider and a fresh result from the module, with
    // nothing stored here.
    return providePhotoStorageManager(contextProvider.get());
  }

  public static NetworkModule_ProvidePhotoStorageManagerFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvidePhotoStorageManagerFactory(contextProvider);
  }

  public static PhotoStorageManager providePhotoStorageManager(Context context) {
    // Usable directly with a Context. A null return from the module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePhotoStorageManager(context));
  }
}

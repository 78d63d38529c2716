/*
 * Builds OsmandFavoriteUpdateExample objects for Dagger from two providers: an
 * OsmandLocationSyncService and the concrete AuthRepositoryImpl rather than an interface. get()
 * resolves both providers and forwards them to newInstance, which calls the constructor in the
 * same argument order; create() only wraps the providers.
 */
package com.a42r.pevplugshare.examples;

import com.a42r.pevplugshare.data.repository.AuthRepositoryImpl;
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OsmandFavoriteUpdateExample_Factory implements Factory<OsmandFavoriteUpdateExample> {
  private final Provider<OsmandLocationSyncService> osmandSyncServiceProvider;

  private final Provider<AuthRepositoryImpl> authRepositoryProvider;

  public OsmandFavoriteUpdateExample_Factory(
      Provider<OsmandLocationSyncService> osmandSyncServiceProvider,
      Provider<AuthRepositoryImpl> authRepositoryProvider) {
    this.osmandSyncServiceProvider = osmandSyncServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public OsmandFavoriteUpdateExample get() {
    // Both providers are asked on every call, so each get() yields a new example object; whether
    // the two dependencies are shared depends on how their providers are scoped.
    return newInstance(osmandSyncServiceProvider.get(), authRepositoryProvider.get());
  }

  public static OsmandFavoriteUpdateExample_Factory create(
      Provider<OsmandLocationSyncService> osmandSyncServiceProvider,
      Provider<AuthRepositoryImpl> authRepositoryProvider) {
    return new OsmandFavoriteUpdateExample_Factory(osmandSyncServiceProvider, authRepositoryProvider);
  }

  public static OsmandFavoriteUpdateExample newInstance(OsmandLocationSyncService osmandSyncService,
      AuthRepositoryImpl authRepository) {
    return new OsmandFavoriteUpdateExample(osmandSyncService, authRepository);
  }
}

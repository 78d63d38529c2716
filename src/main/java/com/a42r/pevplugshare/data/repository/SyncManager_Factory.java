/*
 * Dagger factory for SyncManager, which depends on PendingOperationRepository and on the
 * LocationRepository interface. get resolves both providers and hands them to newInstance, which
 * calls the constructor.
 */
package com.a42r.pevplugshare.data.repository;

import com.a42r.pevplugshare.domain.repository.LocationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncManager_Factory implements Factory<SyncManager> {
  /**
   * Typed as the concrete PendingOperationRepository class, whereas the location dependency is the
   * LocationRepository interface.
   */
  private final Provider<PendingOperationRepository> pendingOperationRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  public SyncManager_Factory(
      Provider<PendingOperationRepository> pendingOperationRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.pendingOperationRepositoryProvider = pendingOperationRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  @Override
  public SyncManager get() {
    // The pending-operation repository comes first, matching the parameter order of the
    // SyncManager constructor.
    return newInstance(pendingOperationRepositoryProvider.get(), locationRepositoryProvider.get());
  }

  public static SyncManager_Factory create(
      Provider<PendingOperationRepository> pendingOperationRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new SyncManager_Factory(pendingOperationRepositoryProvider, locationRepositoryProvider);
  }

  public static SyncManager newInstance(PendingOperationRepository pendingOperationRepository,
      LocationRepository locationRepository) {
    return new SyncManager(pendingOperationRepository, locationRepository);
  }
}

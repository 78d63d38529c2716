/*
 * Supplies a PendingOperationRepository. get takes a PendingOperationDao from its provider and
 * hands it to RepositoryModule.INSTANCE.providePendingOperationRepository. The DAO comes from the
 * database through its own factory, so this repository sits two steps from the database.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.dao.PendingOperationDao;
import com.a42r.pevplugshare.data.repository.PendingOperationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PendingOperationRepository through RepositoryModule.INSTANCE.providePendingOperationRepository.
 */
public final class RepositoryModule_ProvidePendingOperationRepositoryFactory implements Factory<PendingOperationRepository> {
  private final Provider<PendingOperationDao> pendingOperationDaoProvider;

  public RepositoryModule_ProvidePendingOperationRepositoryFactory(Provider<PendingOperationDao> pendingOperationDaoProvider) {
    this.pendingOperationDaoProvider = pendingOperationDaoProvider;
  }

  @Override
  public PendingOperationRepository get() {
    // Each call asks the DAO provider and the module afresh, and this factory stores neither.
    return providePendingOperationRepository(pendingOperationDaoProvider.get());
  }

  public static RepositoryModule_ProvidePendingOperationRepositoryFactory create(Provider<PendingOperationDao> pendingOperationDaoProvider) {
    return new RepositoryModule_ProvidePendingOperationRepositoryFactory(pendingOperationDaoProvider);
  }

  public static PendingOperationRepository providePendingOperationRepository(PendingOperationDao pendingOperationDao) {
    // Lets code holding a DAO skip the provider. A null repository from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePendingOperationRepository(pendingOperationDao));
  }
}

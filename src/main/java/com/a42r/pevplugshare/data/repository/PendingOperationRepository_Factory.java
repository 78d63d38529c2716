/*
 * Supplies PendingOperationRepository instances to Dagger from a single PendingOperationDao
 * provider. The DAO is fetched on each get call rather than when the factory is built, and
 * newInstance is the plain constructor path for use when a DAO already exists.
 */
package com.a42r.pevplugshare.data.repository;

import com.a42r.pevplugshare.data.db.dao.PendingOperationDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PendingOperationRepository_Factory implements Factory<PendingOperationRepository> {
  private final Provider<PendingOperationDao> pendingOperationDaoProvider;

  public PendingOperationRepository_Factory(
      Provider<PendingOperationDao> pendingOperationDaoProvider) {
    this.pendingOperationDaoProvider = pendingOperationDaoProvider;
  }

  @Override
  public PendingOperationRepository get() {
    // The dependency lookup happens here, so building the factory does not touch the DAO.
    return newInstance(pendingOperationDaoProvider.get());
  }

  public static PendingOperationRepository_Factory create(
      Provider<PendingOperationDao> pendingOperationDaoProvider) {
    return new PendingOperationRepository_Factory(pendingOperationDaoProvider);
  }

  public static PendingOperationRepository newInstance(
      PendingOperationDao pendingOperationDao) {
    return new PendingOperationRepository(pendingOperationDao);
  }
}

/*
 * Fills the locationDao field of an already created FullImageViewerActivity: injectMembers fetches
 * a LocationDao from the held provider and passes it to the static injectLocationDao, which
 * assigns it.
 */
package com.a42r.pevplugshare.ui.gallery;

import com.a42r.pevplugshare.data.db.dao.LocationDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullImageViewerActivity_MembersInjector implements MembersInjector<FullImageViewerActivity> {
  private final Provider<LocationDao> locationDaoProvider;

  public FullImageViewerActivity_MembersInjector(Provider<LocationDao> locationDaoProvider) {
    this.locationDaoProvider = locationDaoProvider;
  }

  public static MembersInjector<FullImageViewerActivity> create(
      Provider<LocationDao> locationDaoProvider) {
    return new FullImageViewerActivity_MembersInjector(locationDaoProvider);
  }

  @Override
  public void injectMembers(FullImageViewerActivity instance) {
    injectLocationDao(instance, locationDaoProvider.get());
  }

  /**
   * Assigns the field directly, so the field cannot be private and must stay visible to this
   * package. Whatever is passed, including null, replaces any earlier value.
   */
  public static void injectLocationDao(FullImageViewerActivity instance, LocationDao locationDao) {
    instance.locationDao = locationDao;
  }
}

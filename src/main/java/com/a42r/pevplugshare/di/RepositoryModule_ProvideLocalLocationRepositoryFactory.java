/*
 * Supplies the LocationRepository binding. get takes a LocationDao and a GeocodingService from
 * their providers and passes both to RepositoryModule.INSTANCE.provideLocalLocationRepository. The
 * factory is typed on the LocationRepository interface, so the binding is offered under that type
 * and not under any concrete class.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.db.dao.LocationDao;
import com.a42r.pevplugshare.data.remote.GeocodingService;
import com.a42r.pevplugshare.domain.repository.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies LocationRepository through RepositoryModule.INSTANCE.provideLocalLocationRepository.
 */
public final class RepositoryModule_ProvideLocalLocationRepositoryFactory implements Factory<LocationRepository> {
  private final Provider<LocationDao> locationDaoProvider;

  private final Provider<GeocodingService> geocodingServiceProvider;

  public RepositoryModule_ProvideLocalLocationRepositoryFactory(Provider<LocationDao> locationDaoProvider, Provider<GeocodingService> geocodingServiceProvider) {
    this.locationDaoProvider = locationDaoProvider;
    this.geocodingServiceProvider = geocodingServiceProvider;
  }

  @Override
  public LocationRepository get() {
    // The DAO provider is asked before the geocoding provider, because arguments are evaluated
    // left to right. Both are asked on every call, and nothing is kept.
    return provideLocalLocationRepository(locationDaoProvider.get(), geocodingServiceProvider.get());
  }

  public static RepositoryModule_ProvideLocalLocationRepositoryFactory create(Provider<LocationDao> locationDaoProvider, Provider<GeocodingService> geocodingServiceProvider) {
    return new RepositoryModule_ProvideLocalLocationRepositoryFactory(locationDaoProvider, geocodingServiceProvider);
  }

  public static LocationRepository provideLocalLocationRepository(LocationDao locationDao, GeocodingService geocodingService) {
    // Static, for a caller that already holds both inputs. A null return from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideLocalLocationRepository(locationDao, geocodingService));
  }
}

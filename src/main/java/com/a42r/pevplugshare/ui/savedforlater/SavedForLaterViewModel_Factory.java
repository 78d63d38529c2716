/*
 * Builds SavedForLaterViewModel objects for Dagger. The constructor keeps five Providers. Each
 * get() call asks every Provider for a value, in a fixed order, and passes the values to
 * newInstance, which calls the view model constructor. create is the static entry that wraps the
 * five Providers. newInstance can also be called directly with objects the caller already holds.
 */
package com.a42r.pevplugshare.ui.savedforlater;

import com.a42r.pevplugshare.data.remote.GeocodingService;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.domain.repository.LocationRepository;
import com.a42r.pevplugshare.domain.repository.PhotoRepository;
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SavedForLaterViewModel_Factory implements Factory<SavedForLaterViewModel> {
  /**
   * The Providers are stored rather than their values, so no dependency is obtained until get()
   * runs.
   */
  private final Provider<SavedForLaterRepository> savedForLaterRepositoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<PhotoRepository> photoRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<GeocodingService> geocodingServiceProvider;

  public SavedForLaterViewModel_Factory(
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<PhotoRepository> photoRepositoryProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<GeocodingService> geocodingServiceProvider) {
    this.savedForLaterRepositoryProvider = savedForLaterRepositoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.photoRepositoryProvider = photoRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.geocodingServiceProvider = geocodingServiceProvider;
  }

  @Override
  public SavedForLaterViewModel get() {
    // The argument order must match newInstance and the view model constructor. All five types
    // differ, so a reordering fails to compile rather than silently swapping values.
    return newInstance(savedForLaterRepositoryProvider.get(), locationRepositoryProvider.get(), photoRepositoryProvider.get(), tokenManagerProvider.get(), geocodingServiceProvider.get());
  }

  /**
   * Static entry used in place of the constructor. It returns a new factory object on each call,
   * unlike the key-module factories, which share one instance.
   */
  public static SavedForLaterViewModel_Factory create(
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<PhotoRepository> photoRepositoryProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<GeocodingService> geocodingServiceProvider) {
    return new SavedForLaterViewModel_Factory(savedForLaterRepositoryProvider, locationRepositoryProvider, photoRepositoryProvider, tokenManagerProvider, geocodingServiceProvider);
  }

  /**
   * Skips the Providers entirely, so a caller that already holds the five dependencies can build
   * the view model without Dagger.
   */
  public static SavedForLaterViewModel newInstance(SavedForLaterRepository savedForLaterRepository,
      LocationRepository locationRepository, PhotoRepository photoRepository,
      TokenManager tokenManager, GeocodingService geocodingService) {
    return new SavedForLaterViewModel(savedForLaterRepository, locationRepository, photoRepository, tokenManager, geocodingService);
  }
}

/*
 * Builds EditLocationViewModel objects from seven providers: the location and auth repositories,
 * the sync service, the token manager, the description parser and generator, and the geocoding
 * service. get() resolves all seven and forwards them to newInstance, which calls the view model
 * constructor in that same order; create() only stores the providers.
 */
package com.a42r.pevplugshare.ui.edit;

import com.a42r.pevplugshare.ai.LocationDescriptionGenerator;
import com.a42r.pevplugshare.ai.LocationDescriptionParser;
import com.a42r.pevplugshare.data.remote.GeocodingService;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService;
import com.a42r.pevplugshare.domain.repository.AuthRepository;
import com.a42r.pevplugshare.domain.repository.LocationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditLocationViewModel_Factory implements Factory<EditLocationViewModel> {
  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<OsmandLocationSyncService> osmandSyncServiceProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<LocationDescriptionParser> descriptionParserProvider;

  private final Provider<LocationDescriptionGenerator> descriptionGeneratorProvider;

  private final Provider<GeocodingService> geocodingServiceProvider;

  /**
   * Storing the providers rather than their values defers building every dependency until get()
   * runs.
   */
  public EditLocationViewModel_Factory(Provider<LocationRepository> locationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<OsmandLocationSyncService> osmandSyncServiceProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<LocationDescriptionParser> descriptionParserProvider,
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider,
      Provider<GeocodingService> geocodingServiceProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.osmandSyncServiceProvider = osmandSyncServiceProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.descriptionParserProvider = descriptionParserProvider;
    this.descriptionGeneratorProvider = descriptionGeneratorProvider;
    this.geocodingServiceProvider = geocodingServiceProvider;
  }

  /**
   * Every call resolves all seven providers in declaration order and makes a new view model. A
   * provider that throws stops creation before the constructor runs, and unscoped dependencies are
   * not shared between view models.
   */
  @Override
  public EditLocationViewModel get() {
    return newInstance(locationRepositoryProvider.get(), authRepositoryProvider.get(), osmandSyncServiceProvider.get(), tokenManagerProvider.get(), descriptionParserProvider.get(), descriptionGeneratorProvider.get(), geocodingServiceProvider.get());
  }

  /**
   * Passes the providers straight through; no validation or resolution happens here.
   */
  public static EditLocationViewModel_Factory create(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<OsmandLocationSyncService> osmandSyncServiceProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<LocationDescriptionParser> descriptionParserProvider,
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider,
      Provider<GeocodingService> geocodingServiceProvider) {
    return new EditLocationViewModel_Factory(locationRepositoryProvider, authRepositoryProvider, osmandSyncServiceProvider, tokenManagerProvider, descriptionParserProvider, descriptionGeneratorProvider, geocodingServiceProvider);
  }

  /**
   * Lets a caller build the view model from ready instances with no providers, and its parameter
   * order must match the constructor. Adding a constructor dependency means adding a field, a
   * parameter in the constructor and in create, and another provider call in get().
   */
  public static EditLocationViewModel newInstance(LocationRepository locationRepository,
      AuthRepository authRepository, OsmandLocationSyncService osmandSyncService,
      TokenManager tokenManager, LocationDescriptionParser descriptionParser,
      LocationDescriptionGenerator descriptionGenerator, GeocodingService geocodingService) {
    return new EditLocationViewModel(locationRepository, authRepository, osmandSyncService, tokenManager, descriptionParser, descriptionGenerator, geocodingService);
  }
}

/*
 * Fills four fields of an already constructed OsmandBackgroundSyncService. injectMembers asks each
 * of the four providers once and passes the values to static setters that assign the fields
 * directly. The setters are public, so a component can also set one field on its own.
 */
package com.a42r.pevplugshare.services;

import com.a42r.pevplugshare.ai.LocationDescriptionGenerator;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService;
import com.a42r.pevplugshare.domain.repository.LocationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OsmandBackgroundSyncService_MembersInjector implements MembersInjector<OsmandBackgroundSyncService> {
  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<OsmandLocationSyncService> osmandSyncServiceProvider;

  private final Provider<LocationDescriptionGenerator> descriptionGeneratorProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public OsmandBackgroundSyncService_MembersInjector(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<OsmandLocationSyncService> osmandSyncServiceProvider,
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.osmandSyncServiceProvider = osmandSyncServiceProvider;
    this.descriptionGeneratorProvider = descriptionGeneratorProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  /**
   * Returns only the MembersInjector interface; the providers are stored but not resolved until
   * injectMembers runs.
   */
  public static MembersInjector<OsmandBackgroundSyncService> create(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<OsmandLocationSyncService> osmandSyncServiceProvider,
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new OsmandBackgroundSyncService_MembersInjector(locationRepositoryProvider, osmandSyncServiceProvider, descriptionGeneratorProvider, tokenManagerProvider);
  }

  /**
   * Fields are assigned in a fixed order, location repository first and token manager last. If a
   * provider throws, the earlier fields are already written and the later ones are left unset.
   */
  @Override
  public void injectMembers(OsmandBackgroundSyncService instance) {
    injectLocationRepository(instance, locationRepositoryProvider.get());
    injectOsmandSyncService(instance, osmandSyncServiceProvider.get());
    injectDescriptionGenerator(instance, descriptionGeneratorProvider.get());
    injectTokenManager(instance, tokenManagerProvider.get());
  }

  /**
   * Direct assignment from this class needs the target field to stay visible to this package, so
   * making it private in OsmandBackgroundSyncService breaks compilation here.
   */
  public static void injectLocationRepository(OsmandBackgroundSyncService instance,
      LocationRepository locationRepository) {
    instance.locationRepository = locationRepository;
  }

  public static void injectOsmandSyncService(OsmandBackgroundSyncService instance,
      OsmandLocationSyncService osmandSyncService) {
    instance.osmandSyncService = osmandSyncService;
  }

  public static void injectDescriptionGenerator(OsmandBackgroundSyncService instance,
      LocationDescriptionGenerator descriptionGenerator) {
    instance.descriptionGenerator = descriptionGenerator;
  }

  public static void injectTokenManager(OsmandBackgroundSyncService instance,
      TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }
}

/*
 * Supplies a GeocodingService from NetworkModule.INSTANCE.provideGeocodingService, which takes no
 * inputs. With no providers to hold, the factory has no state, and one shared factory object
 * serves every caller.
 */
package com.a42r.pevplugshare.di;

import com.a42r.pevplugshare.data.remote.GeocodingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies GeocodingService through NetworkModule.INSTANCE.provideGeocodingService.
 */
public final class NetworkModule_ProvideGeocodingServiceFactory implements Factory<GeocodingService> {
  @Override
  public GeocodingService get() {
    return provideGeocodingService();
  }

  public static NetworkModule_ProvideGeocodingServiceFactory create() {
    // Returns the same shared factory each time rather than a new one.
    return InstanceHolder.INSTANCE;
  }

  public static GeocodingService provideGeocodingService() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGeocodingService());
  }

  /**
   * The JVM initialises this holder class once, and thread-safely, on the first read of INSTANCE.
   * The factory is therefore created lazily without any locking.
   */
  private static final class InstanceHolder {
    private static final NetworkModule_ProvideGeocodingServiceFactory INSTANCE = new NetworkModule_ProvideGeocodingServiceFactory();
  }
}

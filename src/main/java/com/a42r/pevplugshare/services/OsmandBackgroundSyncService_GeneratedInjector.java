/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * OsmandBackgroundSyncService.
 */
package com.a42r.pevplugshare.services;

public interface OsmandBackgroundSyncService_GeneratedInjector {
  void injectOsmandBackgroundSyncService(OsmandBackgroundSyncService osmandBackgroundSyncService);
}

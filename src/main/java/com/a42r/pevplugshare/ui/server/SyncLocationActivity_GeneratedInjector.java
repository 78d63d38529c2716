/*
 * Declares the single method through which dependencies are supplied to a SyncLocationActivity
 * instance.
 */
package com.a42r.pevplugshare.ui.server;

public interface SyncLocationActivity_GeneratedInjector {
  void injectSyncLocationActivity(SyncLocationActivity syncLocationActivity);
}

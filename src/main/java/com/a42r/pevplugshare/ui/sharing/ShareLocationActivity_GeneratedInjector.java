/*
 * Declares the single method that injects a ShareLocationActivity's dependencies.
 */
package com.a42r.pevplugshare.ui.sharing;

public interface ShareLocationActivity_GeneratedInjector {
  void injectShareLocationActivity(ShareLocationActivity shareLocationActivity);
}

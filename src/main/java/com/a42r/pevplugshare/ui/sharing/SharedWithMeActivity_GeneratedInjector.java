/*
 * Declares the single method that injects a SharedWithMeActivity's dependencies.
 */
package com.a42r.pevplugshare.ui.sharing;

public interface SharedWithMeActivity_GeneratedInjector {
  void injectSharedWithMeActivity(SharedWithMeActivity sharedWithMeActivity);
}

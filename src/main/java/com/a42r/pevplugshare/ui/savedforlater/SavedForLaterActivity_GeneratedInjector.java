/*
 * Declares the single method through which dependencies are supplied to a SavedForLaterActivity
 * instance.
 */
package com.a42r.pevplugshare.ui.savedforlater;

public interface SavedForLaterActivity_GeneratedInjector {
  void injectSavedForLaterActivity(SavedForLaterActivity savedForLaterActivity);
}

/*
 * Declares the single method that injects a SettingsActivity's dependencies.
 */
package com.a42r.pevplugshare.ui.settings;

public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}

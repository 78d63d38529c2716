/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * SplashActivity.
 */
package com.a42r.pevplugshare.ui.auth;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}

/*
 * Declares the method through which a MainActivity instance receives its injected fields.
 */
package com.a42r.pevplugshare.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

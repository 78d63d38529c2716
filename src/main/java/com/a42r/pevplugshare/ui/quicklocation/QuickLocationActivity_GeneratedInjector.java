/*
 * Declares the method through which a QuickLocationActivity instance receives its injected fields.
 */
package com.a42r.pevplugshare.ui.quicklocation;

public interface QuickLocationActivity_GeneratedInjector {
  void injectQuickLocationActivity(QuickLocationActivity quickLocationActivity);
}

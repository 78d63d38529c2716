/*
 * Declares the method through which an OsmandLogoutActivity instance receives its injected fields.
 */
package com.a42r.pevplugshare.ui.osmand;

public interface OsmandLogoutActivity_GeneratedInjector {
  void injectOsmandLogoutActivity(OsmandLogoutActivity osmandLogoutActivity);
}

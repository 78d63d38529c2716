/*
 * Declares the single method through which dependencies are supplied to a ServerAccountActivity
 * instance.
 */
package com.a42r.pevplugshare.ui.server;

public interface ServerAccountActivity_GeneratedInjector {
  void injectServerAccountActivity(ServerAccountActivity serverAccountActivity);
}

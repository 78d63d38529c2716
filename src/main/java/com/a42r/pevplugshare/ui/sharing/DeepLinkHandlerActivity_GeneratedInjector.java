/*
 * Declares the single method that injects a DeepLinkHandlerActivity's dependencies.
 */
package com.a42r.pevplugshare.ui.sharing;

public interface DeepLinkHandlerActivity_GeneratedInjector {
  void injectDeepLinkHandlerActivity(DeepLinkHandlerActivity deepLinkHandlerActivity);
}

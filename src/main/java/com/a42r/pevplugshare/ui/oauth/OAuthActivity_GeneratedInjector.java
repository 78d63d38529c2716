/*
 * Declares the method through which an OAuthActivity instance receives its injected fields.
 */
package com.a42r.pevplugshare.ui.oauth;

public interface OAuthActivity_GeneratedInjector {
  void injectOAuthActivity(OAuthActivity oAuthActivity);
}

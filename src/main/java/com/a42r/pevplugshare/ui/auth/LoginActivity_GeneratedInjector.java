/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * LoginActivity.
 */
package com.a42r.pevplugshare.ui.auth;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}

/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * AiWelcomeActivity.
 */
package com.a42r.pevplugshare.ui.ai;

public interface AiWelcomeActivity_GeneratedInjector {
  void injectAiWelcomeActivity(AiWelcomeActivity aiWelcomeActivity);
}

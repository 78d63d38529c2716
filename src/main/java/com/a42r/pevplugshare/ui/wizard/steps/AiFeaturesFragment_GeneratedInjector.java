/*
 * Declares the hook through which an AiFeaturesFragment receives its injected dependencies.
 */
package com.a42r.pevplugshare.ui.wizard.steps;

public interface AiFeaturesFragment_GeneratedInjector {
  void injectAiFeaturesFragment(AiFeaturesFragment aiFeaturesFragment);
}

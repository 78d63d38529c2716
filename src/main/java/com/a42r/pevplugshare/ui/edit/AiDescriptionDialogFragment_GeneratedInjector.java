/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * AiDescriptionDialogFragment.
 */
package com.a42r.pevplugshare.ui.edit;

public interface AiDescriptionDialogFragment_GeneratedInjector {
  void injectAiDescriptionDialogFragment(AiDescriptionDialogFragment aiDescriptionDialogFragment);
}

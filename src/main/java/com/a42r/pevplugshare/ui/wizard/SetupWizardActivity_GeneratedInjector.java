/*
 * Declares the hook through which a SetupWizardActivity receives its injected dependencies.
 */
package com.a42r.pevplugshare.ui.wizard;

public interface SetupWizardActivity_GeneratedInjector {
  void injectSetupWizardActivity(SetupWizardActivity setupWizardActivity);
}

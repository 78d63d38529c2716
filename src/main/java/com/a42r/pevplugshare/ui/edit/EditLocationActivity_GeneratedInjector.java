/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * EditLocationActivity.
 */
package com.a42r.pevplugshare.ui.edit;

public interface EditLocationActivity_GeneratedInjector {
  void injectEditLocationActivity(EditLocationActivity editLocationActivity);
}

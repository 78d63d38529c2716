package com.a42r.pevplugshare.ui.import_;

/**
 * Entry point through which a component fills the fields of an existing ImportSharedLocationActivity.
 */
public interface ImportSharedLocationActivity_GeneratedInjector {
  void injectImportSharedLocationActivity(ImportSharedLocationActivity importSharedLocationActivity);
}

package com.a42r.pevplugshare.ui.groups;

/**
 * Injects the dependencies of {@link GroupDetailActivity}.
 */
public interface GroupDetailActivity_GeneratedInjector {
  /**
   * Hilt calls this to fill the injected fields of each GroupDetailActivity instance.
   */
  void injectGroupDetailActivity(GroupDetailActivity groupDetailActivity);
}

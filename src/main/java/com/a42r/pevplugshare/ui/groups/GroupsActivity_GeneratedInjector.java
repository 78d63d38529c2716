package com.a42r.pevplugshare.ui.groups;

/**
 * Injects the dependencies of {@link GroupsActivity}.
 */
public interface GroupsActivity_GeneratedInjector {
  /**
   * Hilt calls this to fill the injected fields of each GroupsActivity instance.
   */
  void injectGroupsActivity(GroupsActivity groupsActivity);
}

package com.a42r.pevplugshare.ui.friends;

/**
 * Injects the dependencies of {@link FriendsActivity}.
 */
public interface FriendsActivity_GeneratedInjector {
  /**
   * Hilt calls this to fill the injected fields of each FriendsActivity instance.
   */
  void injectFriendsActivity(FriendsActivity friendsActivity);
}

package com.a42r.pevplugshare.ui.gallery;

/**
 * Injects the dependencies of {@link FullImageViewerActivity}.
 */
public interface FullImageViewerActivity_GeneratedInjector {
  /**
   * Hilt calls this to fill the injected fields of each FullImageViewerActivity instance.
   */
  void injectFullImageViewerActivity(FullImageViewerActivity fullImageViewerActivity);
}

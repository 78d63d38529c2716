package com.a42r.pevplugshare.ui.gallery;

/**
 * Injects the dependencies of {@link AllImagesGalleryActivity}.
 */
public interface AllImagesGalleryActivity_GeneratedInjector {
  /**
   * Hilt calls this to fill the injected fields of each AllImagesGalleryActivity instance.
   */
  void injectAllImagesGalleryActivity(AllImagesGalleryActivity allImagesGalleryActivity);
}

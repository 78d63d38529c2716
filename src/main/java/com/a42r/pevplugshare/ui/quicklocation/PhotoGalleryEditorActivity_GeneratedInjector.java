/*
 * Declares the method through which a PhotoGalleryEditorActivity instance receives its injected
 * fields.
 */
package com.a42r.pevplugshare.ui.quicklocation;

public interface PhotoGalleryEditorActivity_GeneratedInjector {
  void injectPhotoGalleryEditorActivity(PhotoGalleryEditorActivity photoGalleryEditorActivity);
}

/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * ImageEditorActivity.
 */
package com.a42r.pevplugshare.ui.edit;

public interface ImageEditorActivity_GeneratedInjector {
  void injectImageEditorActivity(ImageEditorActivity imageEditorActivity);
}

/*
 * Declares the method through which a PhotoCaptureActivity instance receives its injected fields.
 */
package com.a42r.pevplugshare.ui.photo;

public interface PhotoCaptureActivity_GeneratedInjector {
  void injectPhotoCaptureActivity(PhotoCaptureActivity photoCaptureActivity);
}

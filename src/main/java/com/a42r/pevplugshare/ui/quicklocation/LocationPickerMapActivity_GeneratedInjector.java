/*
 * Declares the method through which a LocationPickerMapActivity instance receives its injected
 * fields.
 */
package com.a42r.pevplugshare.ui.quicklocation;

public interface LocationPickerMapActivity_GeneratedInjector {
  void injectLocationPickerMapActivity(LocationPickerMapActivity locationPickerMapActivity);
}

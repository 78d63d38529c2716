/*
 * Declares the single hook through which SingletonC injects the application object's fields.
 */
package com.a42r.pevplugshare;

public interface PEVPlugShareApplication_GeneratedInjector {
  void injectPEVPlugShareApplication(PEVPlugShareApplication application);
}

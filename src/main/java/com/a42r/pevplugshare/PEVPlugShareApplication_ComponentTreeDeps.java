/*
 * An empty final class with no fields or methods; it serves only as a named type.
 */
package com.a42r.pevplugshare;

public final class PEVPlugShareApplication_ComponentTreeDeps {
}

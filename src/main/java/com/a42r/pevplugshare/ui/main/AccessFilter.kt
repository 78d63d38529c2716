/*
 * Three-way choice for filtering by access, with ALL meaning no restriction.
 */
package com.a42r.pevplugshare.ui.main

enum class AccessFilter { ALL, PUBLIC, PRIVATE }

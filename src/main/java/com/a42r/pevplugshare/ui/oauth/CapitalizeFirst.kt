/*
 * Uppercases a string's first character, leaving empty strings unchanged.
 */
package com.a42r.pevplugshare.ui.oauth

private val CapitalizeFirst = { it: String -> if (it.isNotEmpty()) it[0].uppercase() + it.substring(1) else it }

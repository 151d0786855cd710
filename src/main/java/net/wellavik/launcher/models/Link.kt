/*
 * Holds an optional title and URL, both null unless given.
 */
package net.wellavik.launcher.models

data class Link(val title: String? = null, val url: String? = null)

/*
 * A titled group of menu items; title and children may be null.
 */
package net.wellavik.launcher.presentation.homescreen.model.menu

data class MenuSection(val title: String?, val children: List<MenuItem>?)

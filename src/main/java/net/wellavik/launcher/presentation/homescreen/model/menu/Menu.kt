/*
 * The home menu: an optional logout button and its titled sections.
 */
package net.wellavik.launcher.presentation.homescreen.model.menu

data class Menu(val logoutButton: MenuItem?, val items: List<MenuSection>?)

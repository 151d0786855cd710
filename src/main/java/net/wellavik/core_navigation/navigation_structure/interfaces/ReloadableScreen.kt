package net.wellavik.core_navigation.navigation_structure.interfaces

/**
 * A screen that can reload its content in place.
 */
interface ReloadableScreen {
    fun reload()
}

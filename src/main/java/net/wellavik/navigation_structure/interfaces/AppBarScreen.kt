package net.wellavik.navigation_structure.interfaces

/**
 * A screen whose app bar scrolls with its content.
 */
interface AppBarScreen

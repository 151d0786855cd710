package net.wellavik.core_navigation.navigation_structure.interfaces

/**
 * A screen that holds navigation state of its own (the inbox home screen).
 */
interface NavigationState

package net.wellavik.core_navigation.navigation_structure.interfaces

/**
 * A screen that holds navigation state of its own (the inbox home screen).
 */
interface NavigationState {
    /** True when the screen took back itself, undoing a step of its own state. */
    fun isHandlingBack(): Boolean = false
}

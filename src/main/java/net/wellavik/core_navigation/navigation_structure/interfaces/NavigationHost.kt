package net.wellavik.core_navigation.navigation_structure.interfaces

import androidx.fragment.app.FragmentManager

/**
 * Host that exposes its fragment manager and can clear its navigation back stack.
 */
interface NavigationHost {

    fun getFragmentManager(): FragmentManager

    /**
     * Returns nothing, so callers cannot tell whether any entries were removed.
     */
    fun clearBackStack()
}

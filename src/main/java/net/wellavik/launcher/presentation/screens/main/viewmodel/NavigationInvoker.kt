/*
 * Clears the navigation host's back stack on every call and ignores the Int argument.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationHost

class NavigationInvoker(
    private val navigationHost: NavigationHost
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        navigationHost.clearBackStack()
    }
}

/*
 * Holds three item sizes, SMALL to LARGE, in declared order.
 */
package net.wellavik.launcher.presentation.screens.providers.categories

object CategoryItem {
    enum class Size { SMALL, NORMAL, LARGE }
}

package net.wellavik.launcher.presentation.screens.providers.categories

/**
 * How the categories screen shows its groups.
 */
object CategoryGroups {
    enum class ViewMode { NORMAL }
}

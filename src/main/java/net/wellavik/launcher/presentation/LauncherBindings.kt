package net.wellavik.launcher.presentation

/**
 * The layout variables of the launcher's data-bound layouts (the ids data binding's BR gives).
 */
object LauncherBindings {
    const val viewModel = 1
    const val menuItem = 2
    const val menuGroup = 3
    const val handler = 4
    const val offer = 5
}

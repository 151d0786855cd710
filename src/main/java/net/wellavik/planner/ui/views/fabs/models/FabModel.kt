package net.wellavik.planner.ui.views.fabs.models

/**
 * What a screen asks of the main screen's floating action button: its icon, what a tap does, and
 * whether it shows and takes taps. A screen keeps one instance and hands it on after each change.
 */
class FabModel(
    val icon: Int,
    val onClick: () -> Unit,
    val isEnabled: Boolean,
    var isVisible: Boolean
)

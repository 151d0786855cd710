package net.wellavik.launcher.data.entities.maintab

/**
 * The planning-tools tab: no URI or pattern of its own, only its path.
 */
class PlannerTab(
    tabId: Int,
    titleRes: Int,
    iconRes: Int,
    pathProvider: () -> String
) : MainTab(tabId, titleRes, iconRes, pathProvider)

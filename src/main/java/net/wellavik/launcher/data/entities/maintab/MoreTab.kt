package net.wellavik.launcher.data.entities.maintab

/**
 * The "more" menu tab, shown in the planning tab's place when that one is off.
 */
class MoreTab(
    tabId: Int,
    titleRes: Int,
    iconRes: Int,
    pathProvider: () -> String
) : MainTab(tabId, titleRes, iconRes, pathProvider)

package net.wellavik.launcher.presentation

import ar.com.casamientos.launcher.R

/**
 * Dimensions of the launcher's home screen widgets.
 */
object LauncherDimens {
    @JvmField val menuItemDividerMargin = R.dimen.home_menu_item_divider_margin
}

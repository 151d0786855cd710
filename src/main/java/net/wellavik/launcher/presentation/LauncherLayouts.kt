/*
 * Exposes layout resource ids as JvmField statics, so Java code reads each one as a plain static
 * field with no getter; the values are the R.layout ids themselves.
 */
package net.wellavik.launcher.presentation

import ar.com.casamientos.launcher.R

/**
 * Layouts of the launcher's home screen widgets.
 */
object LauncherLayouts {
    @JvmField val stateCardErrorLayout = R.layout.state_card_error
    @JvmField val dressDefaultLayout = R.layout.home_dress_item
    @JvmField val dressSelectedLayout = R.layout.home_dress_item_selected
    @JvmField val myVendorItem = R.layout.home_my_vendor_item
    @JvmField val menuItemRow = R.layout.home_menu_item_row
    @JvmField val menuGroupRow = R.layout.home_menu_group_row
    @JvmField val countdown = R.layout.home_countdown
    @JvmField val offer = R.layout.home_offer
}

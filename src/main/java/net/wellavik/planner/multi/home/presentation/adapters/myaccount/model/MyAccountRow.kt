package net.wellavik.planner.multi.home.presentation.adapters.myaccount.model

import android.graphics.drawable.Drawable

/**
 * A row of the my-account list: the user header, a section title, a menu item or the logout
 * button. Items and logout run their block when tapped.
 */
sealed class MyAccountRow {
    data class Header(val userName: String, val badgeCount: Int?, val subtitle: String?) : MyAccountRow()
    data class Section(val title: String) : MyAccountRow()
    data class MyAccountItem(val title: String, val icon: Drawable?, val block: () -> Unit) : MyAccountRow()
    data class Logout(val title: String, val block: () -> Unit) : MyAccountRow()
}

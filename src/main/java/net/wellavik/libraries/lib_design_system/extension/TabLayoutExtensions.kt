package net.wellavik.libraries.lib_design_system.extension

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import ar.com.casamientos.launcher.R
import com.google.android.material.tabs.TabLayout

/** A tab drawn with the design system's view: icon, title and a badge. */
fun TabLayout.newCustomTab(): TabLayout.Tab = newTab().setCustomView(R.layout.gp_tab)

fun TabLayout.Tab.setTabIcon(@DrawableRes icon: Int): TabLayout.Tab = setIcon(icon)

/** A count of 0 or less hides the badge. */
fun TabLayout.Tab.setBadgeCount(count: Int) = setBadgeText(this, count.takeIf { it > 0 }?.toString())

/** Null or empty text hides the badge. Tabs not made by newCustomTab have no badge. */
fun setBadgeText(tab: TabLayout.Tab, text: String?) {
    val badge = tab.customView?.findViewById<TextView>(R.id.gp_tab_badge) ?: return
    badge.text = text
    badge.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

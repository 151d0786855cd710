package net.wellavik.launcher.presentation.homescreen.widget.usermenu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuGroup

/**
 * The user's side menu: its groups, each expanding to its items; a tapped item goes to the
 * listener.
 */
class UserMenuView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    init {
        layoutManager = LinearLayoutManager(context)
    }

    /** Shows [groups], collapsed, with a divider under each row. */
    fun setMenu(groups: List<MenuGroup>, listener: MenuEventListener) {
        while (itemDecorationCount > 0) removeItemDecorationAt(0)
        val menuAdapter = MenuAdapter(groups, listener)
        adapter = menuAdapter
        addItemDecoration(HorizontalDividerItemDecoration(menuAdapter, Color.LTGRAY))
    }

    /** A tapped menu entry: where it leads and its click tracking. */
    interface MenuEventListener {
        fun onMenuEvent(deeplink: String?, analytics: GoogleAnalyticsEvent?)
    }
}

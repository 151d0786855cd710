package net.wellavik.launcher.presentation.homescreen.widget.usermenu

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

/**
 * The user's side menu: its groups, each expanding to its items.
 */
class UserMenuView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /** A tapped menu entry: where it leads and its click tracking. */
    interface MenuEventListener {
        fun onMenuEvent(deeplink: String?, analytics: GoogleAnalyticsEvent?)
    }
}

/*
 * A vertical header view whose setters write event data into the inflated binding: the title, the
 * guest count, and the attending and declined counts. The two status counts are labelled through
 * R.string.analytics_count. The caller installs the click handlers for the close and settings
 * buttons.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.databinding.AnalyticsHeaderBinding

/**
 * The event analytics header: the event's icon and title, its guests, attending and declined.
 */
class AnalyticsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val viewBinding: AnalyticsHeaderBinding? = AnalyticsHeaderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds the last title passed to setEventTitle for callers to read; it is null until set.
     */
    var eventTitle: String? = null
        private set

    init {
        orientation = VERTICAL
    }

    /**
     * The listener is installed even for a null action, so the button reacts to a tap but does
     * nothing.
     */
    fun setOnCloseClick(action: (() -> Unit)?) = viewBinding?.closeButton?.setOnClickListener { action?.invoke() }

    fun setOnSettingsClick(action: () -> Unit) = viewBinding?.settingsButton?.setOnClickListener { action() }

    fun setEventIconUrl(url: String?) = viewBinding?.eventIcon?.loadImage(url)

    fun setEventTitle(title: String?) {
        eventTitle = title
        viewBinding?.titleView?.text = title
    }

    fun setGuestCount(count: Int) {
        // Shown as a plain number, unlike the labelled attending and declined counts.
        viewBinding?.guestCount?.text = count.toString()
    }

    fun setAttendingGuestCount(count: Int) {
        viewBinding?.attendingCount?.text = resources.getString(R.string.analytics_count, resources.getString(R.string.statusAttending), count)
    }

    fun setDeclinedGuestCount(count: Int) {
        viewBinding?.declinedCount?.text = resources.getString(R.string.analytics_count, resources.getString(R.string.statusDeclined), count)
    }
}

package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics

import net.wellavik.libraries.accessibility.extensions.markAsHeading
import net.wellavik.planner.multi.guestlist.GuestlistStrings
import net.wellavik.planner.multi.guestlist.databinding.AnalyticsBinding

internal interface AnalyticsContract {

    // Describes the header title with the event title for screen readers and marks it as a heading.
    fun AnalyticsBinding.playAccessibilityTitleForm() {
        // If the header has no view binding yet, the title gets no description and is not marked
        // as a heading.
        val titleView = analyticsHeader.viewBinding?.titleView ?: return
        titleView.contentDescription = titleView.resources.getString(
            GuestlistStrings.eventAnalyticsTitleDescription,
            analyticsHeader.eventTitle
        )
        titleView.markAsHeading()
    }
}

/*
 * Holds the event analytics payload: a title, an icon URL, attendance info, three item sections
 * and tracking data. @Keep keeps it from being removed or renamed by code shrinking.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model

import androidx.annotation.Keep
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking

@Keep
data class EventAnalyticsResponse(
    val title: String,
    val iconUrl: String,
    val attendanceInfo: AttendanceInfo,
    val guestStatsInfo: EventAnalyticsSection<GuestStatsItem>,
    val menuInfo: EventAnalyticsSection<MenuInfoItem>,
    val groupsInfo: EventAnalyticsSection<GroupsInfoItem>,
    val trackingInfo: NativeDataTracking
)

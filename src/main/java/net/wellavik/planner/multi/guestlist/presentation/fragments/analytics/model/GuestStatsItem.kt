/*
 * One analytics row, shown by GuestStatsAdapter as a title and count.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model

import androidx.annotation.Keep

@Keep
data class GuestStatsItem(val title: String? = null, val count: Int = 0)

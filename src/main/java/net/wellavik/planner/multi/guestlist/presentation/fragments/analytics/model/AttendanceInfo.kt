/*
 * Gson model of an event's attendance counts. The JSON key "confirmed" fills attending, and
 * missing counts default to zero.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AttendanceInfo(
    val total: Int = 0,
    @SerializedName("confirmed") val attending: Int = 0,
    val declined: Int = 0,
    val pending: Int = 0
)

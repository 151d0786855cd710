/*
 * Generic Gson model of a titled analytics section. The JSON key "items" fills itemList, which is
 * empty by default.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EventAnalyticsSection<T>(
    val title: String? = null,
    @SerializedName("items") val itemList: List<T> = emptyList()
)

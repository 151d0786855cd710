/*
 * Holds an analytics event that Gson can read under any of three key spellings per field, and
 * renders it as a ga_trackEventAll call.
 */
package net.wellavik.core.core_domain_tracking.domain.entities.events

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GoogleAnalyticsEvent(
    @SerializedName("data-track-c", alternate = ["dataTrackC", "category"])
    val category: String?,
    @SerializedName("data-track-a", alternate = ["dataTrackA", "action"])
    val action: String?,
    @SerializedName("data-track-l", alternate = ["dataTrackL", "label"])
    val label: String?,
    @SerializedName("data-track-v", alternate = ["dataTrackV", "value"])
    val value: Int?,
    @SerializedName("data-track-ni", alternate = ["dataTrackNi", "nonInteraction"])
    val nonInteraction: Int?,
) : TrackingEvent, Serializable {
    override val javascript: String get() =
        "ga_trackEventAll(${category.toJsString()}, ${action.toJsString()}, ${label.toJsString()}, $nonInteraction, $value);"

    /**
     * toString() runs before Gson, so a null text becomes the quoted string "null" rather than a
     * bare null.
     */
    private fun String?.toJsString(): String = Gson().toJson(this.toString())
}

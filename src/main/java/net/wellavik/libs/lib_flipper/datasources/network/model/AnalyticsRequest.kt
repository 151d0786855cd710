/*
 * Request body carrying one analytics id, which Gson serializes as the analytics_id JSON field.
 */
package net.wellavik.libs.lib_flipper.datasources.network.model

import com.google.gson.annotations.SerializedName

class AnalyticsRequest(
    @SerializedName(
        value = "analytics_id",
        alternate = ["analyticsId"],
    )
    private val analytics_id: String,
)

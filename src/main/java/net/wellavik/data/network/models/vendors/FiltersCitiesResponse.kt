/*
 * Pairs city-filter results with raw JSON tracking info; either may be null.
 */
package net.wellavik.data.network.models.vendors

import com.google.gson.JsonElement

data class FiltersCitiesResponse(
    val results: List<FilterCitiesData>?,
    val trackingInfo: JsonElement?,
)

/*
 * Pairs extended filter results with raw JSON tracking info; either may be null.
 */
package net.wellavik.data.network.models.vendors

import com.google.gson.JsonElement

data class FiltersExtendedResponse(
    val results: FiltersExtendedResults?,
    val trackingInfo: JsonElement?,
)

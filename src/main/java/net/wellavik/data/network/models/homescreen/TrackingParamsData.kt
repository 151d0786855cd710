/*
 * Keeps show and click tracking payloads as optional raw Gson JSON.
 */
package net.wellavik.data.network.models.homescreen

import com.google.gson.JsonElement

data class TrackingParamsData(
    val show: JsonElement?,
    val click: JsonElement?
)

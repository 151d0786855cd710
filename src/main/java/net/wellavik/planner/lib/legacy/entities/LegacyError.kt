/*
 * Gson-mapped error body with a numeric code, default 0, and an optional message.
 */
package net.wellavik.planner.lib.legacy.entities

import com.google.gson.annotations.SerializedName

class LegacyError(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("message")
    val message: String? = null
)

/*
 * Gson-mapped envelope pairing a nullable result of type T with a nullable LegacyError.
 */
package net.wellavik.planner.lib.legacy.entities

import com.google.gson.annotations.SerializedName

class LegacyResult<out T>(
    @SerializedName("result")
    val result: T? = null,
    @SerializedName("error")
    val error: LegacyError? = null
)

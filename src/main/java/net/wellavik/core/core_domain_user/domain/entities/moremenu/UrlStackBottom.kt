/*
 * Wraps one url string. Gson can leave it null despite its non-null type.
 */
package net.wellavik.core.core_domain_user.domain.entities.moremenu

import com.google.gson.annotations.SerializedName

data class UrlStackBottom(
    @SerializedName("url")
    val url: String
)

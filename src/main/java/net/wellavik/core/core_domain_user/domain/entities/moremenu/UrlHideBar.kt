/*
 * Pairs a url with visibilityMode and lockMode strings. The Kotlin types are non-null, but Gson
 * can still leave them null when the JSON omits them.
 */
package net.wellavik.core.core_domain_user.domain.entities.moremenu

import com.google.gson.annotations.SerializedName

data class UrlHideBar(
    @SerializedName("url")
    val url: String,

    @SerializedName("visibilityMode")
    val visibilityMode: String,

    @SerializedName("lockMode")
    val lockMode: String
)

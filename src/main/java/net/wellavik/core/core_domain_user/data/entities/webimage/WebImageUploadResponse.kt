/*
 * Image upload reply: Gson maps its JSON errorCode, callback and message keys onto these
 * properties.
 */
package net.wellavik.core.core_domain_user.data.entities.webimage

import com.google.gson.annotations.SerializedName

class WebImageUploadResponse(
    @SerializedName("errorCode")
    val errorCode: Int = 0,
    @SerializedName("callback")
    val callback: String? = null,
    @SerializedName("message")
    val message: String? = null,
)

/*
 * Cookie-derived user fields read with Gson; each field is written under its uppercase key and
 * also read from a camelCase alternate.
 */
package net.wellavik.core.core_domain_user.data.entities.settings

import com.google.gson.annotations.SerializedName

class RemoteCookiesUserSettings(
    @SerializedName(value = "UC", alternate = ["uc"])
    val uc: String? = null,
    @SerializedName(value = "USER_ID", alternate = ["userId"])
    val userId: Int? = null,
    @SerializedName(value = "USER_TIPO", alternate = ["userType"])
    val userType: String? = null
)

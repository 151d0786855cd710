/*
 * Gson writes each field under its upper-case key and reads either that key or its camel-case
 * alternate, such as USER_ID or userId; an absent key leaves the field null.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

import com.google.gson.annotations.SerializedName

class Cookies(

    @SerializedName(
        value = "UC",
        alternate = ["uc"]
    )
    val uc: String? = null,
    @SerializedName(
        value = "USER_ID",
        alternate = ["userId"]
    )
    val userId: Int? = null,
    @SerializedName(
        value = "USER_TIPO",
        alternate = ["userType"]
    )
    val userType: String? = null
)

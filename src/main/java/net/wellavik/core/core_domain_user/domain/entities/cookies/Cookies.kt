/*
 * Holds session cookie values, mapping Gson's upper-case keys onto Kotlin properties. Every field
 * is nullable and mutable, and the class is Serializable for Java serialization.
 */
package net.wellavik.core.core_domain_user.domain.entities.cookies

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Cookies(
    @SerializedName("PHPSESSID")
    var phpSessionId: String? = null,
    @SerializedName("UC")
    var uC: String?,
    @SerializedName("USER_ID")
    var userId: String?,
    @SerializedName("USER_TIPO")
    var userType: String?
) : Serializable

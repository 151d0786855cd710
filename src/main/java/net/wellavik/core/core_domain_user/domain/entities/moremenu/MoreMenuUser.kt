/*
 * Describes the user shown in the more menu. Gson names such as nombre and rol are kept as the
 * Kotlin names. Every parameter has a default, so Gson builds the object through the no-arg
 * constructor. Fields absent from the JSON keep false, 0 or null, and all of them stay mutable.
 */
package net.wellavik.core.core_domain_user.domain.entities.moremenu

import com.google.gson.annotations.SerializedName

data class MoreMenuUser(

    @SerializedName("isLogged")
    var isLogged: Boolean = false,

    @SerializedName("urlPerfil")
    var urlPerfil: String? = null,

    @SerializedName("avatar")
    var avatar: String? = null,

    @SerializedName("nombre")
    var nombre: String? = null,

    @SerializedName("rol")
    var rol: String? = null,

    @SerializedName("urlMessages")
    var urlMessages: String? = null,

    @SerializedName("numMessages")
    var numMessages: Int = 0,

    @SerializedName("avatarColor")
    var avatarColor: String? = null,

    @SerializedName("isLegacyWebsiteUser")
    var isLegacyWebsiteUser: Boolean = false
)

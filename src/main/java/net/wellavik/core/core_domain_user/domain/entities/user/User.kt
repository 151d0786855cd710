/*
 * Keeps the current user's session and cookie values as mutable fields whose Gson names match the
 * property names; userId defaults to "0" and isLogged to false.
 */
package net.wellavik.core.core_domain_user.domain.entities.user

import com.google.gson.annotations.SerializedName

class User(
    @SerializedName("userAgent") var userAgent: String? = null,
    @SerializedName("uc") var uc: String? = null,
    @SerializedName("userType") var userType: String? = null,
    @SerializedName("userId") var userId: String = "0",
    @SerializedName("phpSessionId") var phpSessionId: String? = null,
    @SerializedName("isLogged") var isLogged: Boolean = false,
    @SerializedName("deviceToken") var deviceToken: String? = null,
    @SerializedName("idCustomUser") var idCustomUser: String? = null,
    @SerializedName("guid") var guid: String? = null
) {

    companion object {
        const val TYPE_ANONYMOUS = "anonymous"
        const val TYPE_USER = "user"
    }

    /**
     * Clears uc, userType and guid and sets userId back to its "0" default, while phpSessionId,
     * isLogged, deviceToken, idCustomUser and userAgent are left unchanged.
     */
    fun resetCookiesInLogout() {
        uc = null
        userType = null
        userId = "0"
        guid = null
    }
}

/*
 * Describes the top-level more-menu payload decoded by Gson.
 */
package net.wellavik.core.core_domain_user.domain.entities.moremenu

import com.google.gson.annotations.SerializedName

/**
 * Every part is nullable with a null default, so callers must handle each one being absent.
 */
data class MoreMenu(

    @SerializedName("menu")
    val menu: List<MoreMenuItem>? = null,

    @SerializedName("user")
    val user: MoreMenuUser? = null,

    @SerializedName("hideBarsUrls")
    val hideBarsUrls : List<UrlHideBar>? = null,

    @SerializedName("stackBottomUrls")
    val stackBottomUrls : List<UrlStackBottom>? = null

)

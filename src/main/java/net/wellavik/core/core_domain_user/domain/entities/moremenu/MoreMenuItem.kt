/*
 * Describes one more-menu entry decoded by Gson.
 */
package net.wellavik.core.core_domain_user.domain.entities.moremenu

import com.google.gson.annotations.SerializedName

/**
 * submenu nests further MoreMenuItem lists, so the menu forms a tree of any depth. badge is the
 * only var field, so it alone can be reassigned after decoding.
 */
data class MoreMenuItem(

    @SerializedName("anchor")
    val anchor: String? = null,

    @SerializedName("link")
    val link: String? = null,

    @SerializedName("icon")
    val icon: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("badge")
    var badge: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("submenu")
    val submenu: List<MoreMenuItem>? = null,

    @SerializedName("tracking")
    val tracking: String? = null
)

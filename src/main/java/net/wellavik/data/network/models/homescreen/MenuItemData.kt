/*
 * Menu entry that can nest child entries through submenu, forming a tree, with trackingParams kept
 * as raw JSON.
 */
package net.wellavik.data.network.models.homescreen

import com.google.gson.JsonElement

data class MenuItemData(
    val title: String,
    val icon: String,
    val url: String,
    val badge: Int,
    val submenu: List<MenuItemData>?,
    val trackingParams: JsonElement?
)

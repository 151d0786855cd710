package net.wellavik.domain.homescreen.main.model

import com.google.gson.JsonElement

/**
 * A menu entry: its deep link, unread badge, sub-entries and the tracking event of a tap (raw
 * JSON).
 */
data class MenuItemEntity(
    val title: String,
    val icon: String?,
    val url: String?,
    val badge: Int,
    val submenu: List<MenuItemEntity>?,
    val trackingParams: JsonElement?,
)

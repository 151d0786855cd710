package net.wellavik.data.network.models.homescreen

import net.wellavik.domain.homescreen.main.model.AvatarEntity
import net.wellavik.domain.homescreen.main.model.MenuEntity
import net.wellavik.domain.homescreen.main.model.UserDataEntity
import net.wellavik.launcher.presentation.homescreen.model.alert.Alert

/** The user part of the home response, read as the domain entity. */
typealias UserDataData = UserDataEntity

/** The side menu of the home response, read as the domain entity. */
typealias MenuData = MenuEntity

/**
 * The wedding part of the home response: the date in epoch seconds, the couple, venue, website,
 * layers, bottom alerts and the pending-messages reminder.
 */
data class MainInfoData(
    val weddingDate: Long?,
    val title: String?,
    val backgroundPhoto: String?,
    val venueName: String?,
    val avatarOwner: AvatarEntity?,
    val avatarPartner: AvatarEntity?,
    val website: WebsiteData?,
    val showGuestLayer: Boolean,
    val alerts: List<Alert>?,
    val pendingMessages: PendingMessagesData?,
    val hasToShowInitPlanner: Boolean,
) {
    data class PendingMessagesData(val title: String, val link: String)
}

/** The special offers layer: the deals the couple may ask for. */
data class MainDealsData(val deals: List<DealData>?) {
    data class DealData(val id: String, val title: String?)
}

/** A card whose content comes with the home response, under the section name it fills. */
data class PreloadedCardsData(val section: String, val content: com.google.gson.JsonElement?)

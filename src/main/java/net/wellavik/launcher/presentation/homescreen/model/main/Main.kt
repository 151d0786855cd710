package net.wellavik.launcher.presentation.homescreen.model.main

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.data.network.models.homescreen.MainInfoData
import net.wellavik.data.network.models.homescreen.WebsiteData
import net.wellavik.data.network.models.homescreen.WhatsNewLayerData
import net.wellavik.launcher.presentation.R
import net.wellavik.launcher.presentation.homescreen.model.alert.Alert
import net.wellavik.launcher.presentation.homescreen.model.avatar.Avatar
import net.wellavik.launcher.presentation.homescreen.model.menu.Menu
import net.wellavik.launcher.presentation.homescreen.model.offer.SpecialOffer
import net.wellavik.launcher.presentation.homescreen.model.preloadedcards.PreloadedCards
import net.wellavik.launcher.presentation.homescreen.model.userdata.UserData

/**
 * The home screen's main data: the user, the wedding and the couple, the sections to show with
 * their preloaded cards, the menu, the layers, the bottom alerts and the page tracking.
 */
class Main(
    val userData: UserData?,
    val weddingDate: Calendar?,
    val title: String?,
    val backgroundPhoto: String?,
    val venueName: String?,
    val sections: List<String>,
    val cards: PreloadedCards,
    val avatarOwner: Avatar?,
    val avatarPartner: Avatar?,
    val website: WebsiteData?,
    val showGuestLayer: Boolean,
    val whatsNewLayer: WhatsNewLayerData?,
    val menu: Menu?,
    val deals: SpecialOffer?,
    val alerts: List<Alert>?,
    val pendingMessages: MainInfoData.PendingMessagesData?,
    val trackingInfo: NativeDataTracking?,
    val hasToShowInitPlanner: Boolean,
) {
    /** The days left to the wedding, a part day counted whole as the countdown widgets count it, never below zero; empty without a date. */
    fun daysToWedding(context: Context): String {
        val date = weddingDate ?: return ""
        val days = TimeUnit.MILLISECONDS.toDays(date.timeInMillis - System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) - 1).coerceAtLeast(0).toInt()
        return context.resources.getQuantityString(R.plurals.home_days_to_wedding, days, days)
    }

    /** The wedding date as a long date in the device's language; empty without a date. */
    fun prettyDate(): String =
        weddingDate?.let { SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG).format(it.time) }.orEmpty()
}

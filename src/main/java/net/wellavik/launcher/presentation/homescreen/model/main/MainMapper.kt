/*
 * Builds the home screen's Main from the network main response through one extension function; it
 * hands avatars, the menu and user data to their own mappers.
 */
package net.wellavik.launcher.presentation.homescreen.model.main

import java.util.Calendar
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.data.network.models.homescreen.MainResponse
import net.wellavik.launcher.presentation.homescreen.model.avatar.map
import net.wellavik.launcher.presentation.homescreen.model.menu.getToMenu
import net.wellavik.launcher.presentation.homescreen.model.offer.Offer
import net.wellavik.launcher.presentation.homescreen.model.offer.SpecialOffer
import net.wellavik.launcher.presentation.homescreen.model.preloadedcards.PreloadedCards
import net.wellavik.launcher.presentation.homescreen.model.userdata.toUserData
import net.wellavik.libraries.base.extensions.fromJson

/**
 * The response as the home screen shows it: the wedding date from epoch seconds, a deals layer
 * only when it has deals, the tracking read as page tracking.
 */
fun MainResponse.getMap(): Main {
    // mainInfo is read once, and every field taken from it is null when it is absent. The two
    // flags read through it, showGuestLayer and hasToShowInitPlanner, become false in that case.
    val info = mainInfo
    // The date is a new Calendar set to seconds times 1000, so 86400 gives 86400000 ms, one day
    // after the epoch. Null sections become an empty list. Cards are keyed by section name, and
    // for a repeated name the later card's content wins. A null or empty deals list gives no
    // SpecialOffer, and a null deal title becomes "".
    return Main(
        userData = userData?.toUserData,
        weddingDate = info?.weddingDate?.let { seconds -> Calendar.getInstance().apply { timeInMillis = seconds * 1000 } },
        title = info?.title,
        backgroundPhoto = info?.backgroundPhoto,
        venueName = info?.venueName,
        sections = sections.orEmpty(),
        cards = PreloadedCards(cards.orEmpty().associate { it.section to it.content }),
        avatarOwner = info?.avatarOwner?.map,
        avatarPartner = info?.avatarPartner?.map,
        website = info?.website,
        showGuestLayer = info?.showGuestLayer == true,
        whatsNewLayer = whatsNewLayer,
        menu = menu?.getToMenu(),
        deals = dealsLayer?.deals?.takeIf { it.isNotEmpty() }?.let { deals -> SpecialOffer(deals.map { Offer(it.id, it.title.orEmpty()) }) },
        alerts = info?.alerts,
        pendingMessages = info?.pendingMessages,
        trackingInfo = trackingInfo?.fromJson(NativeDataTracking::class),
        hasToShowInitPlanner = info?.hasToShowInitPlanner == true,
    )
}

/*
 * Holds the home screen's state as public fields only, with no methods or logic. Most fields are
 * MutableLiveData that any holder may set, holding either a value itself, which LiveData hands to
 * each new observer, or a LiveEvent wrapper. A few are plain vars and one is a plain list, and
 * none of these notifies anyone when it changes. It is a plain class, not an Android ViewModel, so
 * it lives as long as whoever holds it.
 */
package net.wellavik.launcher.presentation.homescreen

import androidx.lifecycle.MutableLiveData
import net.wellavik.data.network.models.homescreen.WhatsNewLayerData
import net.wellavik.domain.homescreen.vendorsearch.model.VendorSearchItemEntity
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.homescreen.model.alert.Alert
import net.wellavik.launcher.presentation.homescreen.model.menu.Menu
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuGroup
import net.wellavik.launcher.presentation.homescreen.model.offer.SpecialOffer
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.lib_events.model.Event
import net.wellavik.libraries.lib_events.model.LiveEvent

/**
 * The home screen's state: what its views bind and the one-shot events they handle.
 * HomeScreenViewModel2 fills it; the home fragment and its dialogs read it.
 */
class HomeScreenViewModel {
    // Load
    val viewState = MutableLiveData<LiveEvent<ViewState>>()
    /**
     * Fields created without a value hold null and call no observer until they are first set.
     */
    val loadEvent = MutableLiveData<LiveEvent<Boolean>>()
    val mainLoadedEvent = MutableLiveData<LiveEvent<Boolean>>()
    /**
     * setValue on any of these fields must run on the main thread; other threads use postValue.
     */
    val refreshRequested = MutableLiveData<Boolean>()
    val retryEvent = MutableLiveData<LiveEvent<Boolean>>()
    val dismissEvent = MutableLiveData<LiveEvent<Boolean>>()
    /**
     * Plain flags: reading one gives its value at that moment, and setting one triggers nothing.
     */
    var isLoading = false
    var initialLoad = false
    var loggedIn = false
    var isPlannerReady = false
    var isInviteFlow = false
    var badgeCount = 0
    val inviteFlow = MutableLiveData<Boolean>()
    val regionInstalled = MutableLiveData<Boolean>()

    // Countdown
    val countdownVisible = MutableLiveData(true)
    /**
     * The countdown fields start as the text "0", so a bound view shows zero before the first
     * value arrives; they hold text, so numbers must be formatted before they are set.
     */
    val countdownDays = MutableLiveData("0")
    val countdownHours = MutableLiveData("0")
    val countdownMinutes = MutableLiveData("0")
    val countdownSeconds = MutableLiveData("0")
    val countdownResetEvent = MutableLiveData<LiveEvent<Boolean>>()
    /**
     * Starts true, so an observer that attaches before any change receives true at once.
     */
    val confettiVisible = MutableLiveData(true)
    val confettiRequest = MutableLiveData<LiveEvent<Boolean>>()

    // Header and the couple
    val headerTitle = MutableLiveData<String>()
    val headerPlaceholderVisible = MutableLiveData<Boolean>()
    val photoBanner = MutableLiveData<Boolean>()
    val daysToWedding = MutableLiveData<String>()
    val weddingTitle = MutableLiveData<String>()
    val weddingDateText = MutableLiveData<String>()
    val backgroundPhoto = MutableLiveData<String>()
    val greeting = MutableLiveData<String>()
    val greetingEvent = MutableLiveData<LiveEvent<Boolean>>()
    val userName = MutableLiveData<String>()
    val userFirstName = MutableLiveData<String>()
    val ownerName = MutableLiveData<String>()
    val ownerRole = MutableLiveData<String>()
    val ownerInitials = MutableLiveData<String>()
    val userAvatarUrl = MutableLiveData<String>()
    val avatarColor = MutableLiveData<Int>()
    val partnerColor = MutableLiveData<Int>()
    val partnerName = MutableLiveData<String>()
    val partnerRole = MutableLiveData<String>()
    val partnerInitials = MutableLiveData<String>()
    val partnerAvatarUrl = MutableLiveData<String>()
    val venueName = MutableLiveData<String>()
    val websiteTitle = MutableLiveData<String>()
    val websiteUrl = MutableLiveData<String>()
    val websiteDisplayUrl = MutableLiveData<String>()
    val websiteHighlighted = MutableLiveData<Boolean>()
    val venueCategoryId = MutableLiveData<String>()
    val venueCategoryDescription = MutableLiveData<String>()
    val venueCategoryIcon = MutableLiveData<String>()
    val venueCategoryUrl = MutableLiveData<String>()
    /**
     * Wrapped in Event rather than the LiveEvent that the other one-shot fields use.
     */
    val profileLoadingEvent = MutableLiveData<Event<Boolean>>()
    var profileUpdated = false
    var coverUpdated = false

    // Photos
    val openTypeEvent = MutableLiveData<LiveEvent<ImageType>>()
    /**
     * The upload flags start false, so observers get false at once rather than waiting for a first
     * value.
     */
    val isUploading = MutableLiveData(false)
    val coverUploading = MutableLiveData(false)
    val avatarLoading = MutableLiveData(false)
    // The partner's avatar upload (uploadAvatar with isOwner true).
    val coverLoading = MutableLiveData(false)
    val progressVisible = MutableLiveData(false)
    val avatarProgressVisible = MutableLiveData(false)
    val avatarUrlEvent = MutableLiveData<LiveEvent<String>>()
    val messageEvent = MutableLiveData<LiveEvent<Pair<Int, Int>>>()

    // Menu, messages and navigation
    val menuEvent = MutableLiveData<LiveEvent<Menu?>>()
    /**
     * A plain list changed in place: adding or removing groups notifies no observer, and readers
     * see the change only when they next read the list.
     */
    val menuGroups = mutableListOf<MenuGroup>()
    val userMenuAvatarUrl = MutableLiveData<String>()
    val messagesUrl = MutableLiveData<String>()
    val profileUrl = MutableLiveData<String>()
    val messageCount = MutableLiveData<Int>()
    /**
     * Starts false, while pendingMessageTitle has no value until it is set.
     */
    val pendingMessagesShown = MutableLiveData(false)
    val pendingMessageTitle = MutableLiveData<String>()
    val deepLink = MutableLiveData<String>()
    val settingsEvent = MutableLiveData<LiveEvent<Boolean>>()
    val loginEvent = MutableLiveData<LiveEvent<Boolean>>()
    val showDialogEvent = MutableLiveData<LiveEvent<Boolean>>()

    // Vendors
    val vendorSearchEvent = MutableLiveData<LiveEvent<VendorSearchDialog.VendorSearchBehavior>>()
    val vendorId = MutableLiveData<String>()
    val vendorName = MutableLiveData<String>()
    val vendorRole = MutableLiveData<String>()
    val vendorImage = MutableLiveData<String>()
    val vendorData = MutableLiveData<VendorSearchItemEntity>()
    val vendorsSelected = MutableLiveData<LiveEvent<Boolean>>()
    /**
     * Null until assigned; a plain var, so nothing is notified when it changes.
     */
    var selectedVendor: Vendor2? = null

    // Layers and alerts
    val specialOfferEvent = MutableLiveData<LiveEvent<SpecialOffer>>()
    val guestLayerEvent = MutableLiveData<LiveEvent<Boolean>>()
    val whatsNewEvent = MutableLiveData<LiveEvent<WhatsNewLayerData?>>()
    /**
     * Unlike the one-shot fields above, this holds the Alert itself, so LiveData keeps the last
     * one and delivers it again to every observer that attaches later.
     */
    val alertEvent = MutableLiveData<Alert>()
}

/*
 * Drives the home screen by loading the main payload through HomescreenMainUseCase, mapping it,
 * and copying its fields into the LiveData of the shared HomeScreenViewModel state object that the
 * view observes. Loading is guarded by state.isLoading: loadMain sets it, and only onMainSuccess
 * or the error callback clear it, so repeated load requests are ignored while one is running.
 * Counters and flags kept in PreferencesStore decide when the deals dialog, the promoted layer and
 * the covid layer appear. User info written after each load is pushed to the countdown widgets by
 * broadcast. Image uploads, concierge status and deals run as Rx subscriptions collected in
 * disposables, and their results are observed on the main thread before they touch state. The
 * countdown presenter calls back into onCountDownTick and onCountDownStateChanged, and it is
 * stopped when the user is logged out or the ViewModel is cleared.
 */
package net.wellavik.launcher.presentation.homescreen

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import net.wellavik.core.core_domain_auth.managers.DeviceIdProvider
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_messages.managers.MessageManagerContract
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusContract
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusInput
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.domain.guest.usecases.guestlayer.showguestlayerlater.GuestLayerLater2
import net.wellavik.core.framework.utils.AppHelper
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.domain.homescreen.deals.usecase.GetDealsUseCase
import net.wellavik.domain.homescreen.main.usecases.HomescreenMainUseCase
import net.wellavik.domain.homescreen.profile.model.ProfileAvatarImageEntity
import net.wellavik.domain.homescreen.profile.model.ProfileCoverImageEntity
import net.wellavik.domain.homescreen.profile.usecases.GetProfileSettingsUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetProfileStatusUseCase
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.R
import net.wellavik.launcher.presentation.base.binding.BindingAdapters
import net.wellavik.launcher.presentation.base.mvvm.BaseViewModel
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.homescreen.model.alert.Alert
import net.wellavik.launcher.presentation.homescreen.model.main.Main
import net.wellavik.launcher.presentation.homescreen.model.main.getMap
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuGroup
import net.wellavik.launcher.presentation.homescreen.model.offer.SpecialOffer
import net.wellavik.launcher.presentation.homescreen.model.preloadedcards.PreloadedCards
import net.wellavik.launcher.presentation.homescreen.widget.ConfettiHelper
import net.wellavik.launcher.presentation.homescreen.widget.usermenu.UserMenuView
import net.wellavik.launcher.presentation.utils.ImageLoader
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.android.classes.addFileToGallery
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.extensions.formatDate
import net.wellavik.libraries.base.extensions.parseDate
import net.wellavik.libraries.base.extensions.toJson
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.features.widgets.providers.countdown.CountdownWidgetProvider
import net.wellavik.planner.features.widgets.providers.countdown.MediumCountdownProvider
import net.wellavik.planner.features.widgets.providers.countdown.SmallCountdownProvider
import net.wellavik.planner.ui.views.alert.AlertTracker
import net.wellavik.planner.ui.views.connectionerror.RetryListener

import org.koin.core.KoinComponent
import org.koin.core.inject

import timber.log.Timber

/**
 * Holds no screen values itself beyond a few counters and flags; every visible value lives in the
 * injected state object. Because of that, resetMainState and resetState must clear those shared
 * LiveData fields before a reload or logout, or stale data from the previous user would stay on
 * screen.
 */
class HomeScreenViewModel2(
    val app: Application,
    private val countdownManager: CountDownPresenter,
    val state: HomeScreenViewModel,
    private val getConciergeStatusUseCase: GetConciergeStatusContract,
    private val getDealsUseCase: GetDealsUseCase,
    private val getMainUseCase: HomescreenMainUseCase,
    private val uploadProfileCoverImageUseCase: GetProfileStatusUseCase,
    private val uploadProfileAvatarImageUseCase: GetProfileSettingsUseCase,
    private val systemUtils: AppHelper,
    private val analyticsUtils: TrackingBridge,
    private val nativeChatManager: ChatWidget,
    private val sharedEvents: SharedEvents,
    private val endpointsConfig: UrlProvider,
    val userProvider: UserProvider,
    private val chatStatusManager: ChatVisibilityManager,
    private val guidGenerator: DeviceIdProvider,
    private val chatEnabled: Boolean,
    private val flagSystemManager: FeatureConfig,
    private val bottomAlertsManager: AlertTracker,
    private val pendingMessagesManager: MessageManagerContract,
    private val preferencesProvider: PreferencesStore,
    private val networkManager: NetworkManager,
) : BaseViewModel(app),
    RetryListener,
    CountDownPresenter.CountDownView,
    UserMenuView.MenuEventListener,
    BindingAdapters.BindingCallbacks,
    KoinComponent {
    /**
     * Pairs the section names of the last main payload with its preloaded cards. loadHomeData also
     * reads the first element to tell whether a payload has already been shown.
     */
    val preloadedCards = MutableLiveData<Pair<List<String>, PreloadedCards>>()

    // The covid layer is shown again once a week has passed since it was last seen
    val covidLayerVisible =
        MutableLiveData<Boolean>().apply {
            // A missing timestamp defaults to 0, which is the epoch, so a layer that was never
            // marked seen counts as older than a week and shows if the flag allows it.
            val lastShownTimestamp =
                preferencesProvider.getLong(key = "covid19HomeLastShownTimestamp", defaultValue = 0L)
            // Example: if the layer was marked seen three days ago, the point one week ago is
            // before that time, so after() is false and the layer stays hidden.
            val oneWeekAgoCalendar =
                Calendar.getInstance().apply {
                    add(Calendar.WEEK_OF_YEAR, -1)
                }
            // Computed once, when the ViewModel is built; after that only markCovidLayerSeen
            // changes it.
            value = flagSystemManager.isCovid19BannerEnabled() &&
                oneWeekAgoCalendar.time.after(Date(lastShownTimestamp))
        }

    private val viewCountKey = "homescreen_view_count_key"
    private val showDealsDialogKey = "show_deals_dialog"

    /**
     * Number of home loads counted so far, read from preferences and incremented by
     * updateHomeViewCount; showSpecialOfferIfReady compares it with 1 and 5.
     */
    private var homeViewCount = 0
    /**
     * Loaded from the show_deals_dialog preference while the stored view count is five or less;
     * resetDealsPrefs sets it back to true.
     */
    private var dealsEnabled: Boolean = true
    /**
     * Kept in memory only, so closing the offer dialog suppresses it for the life of this
     * ViewModel but not after a new instance is created.
     */
    private var dealsShown = false
    /**
     * Link of the pending-messages reminder, set by showPendingMessage and opened by
     * onMessageReminderTap.
     */
    private var pendingUrl: String = ""
    /**
     * Deals from the last main payload; showSpecialOfferIfReady dereferences it with !!, so it
     * must be non-null whenever that method runs.
     */
    private var specialOffer: SpecialOffer? = null
    /**
     * Tracks whether a retry prompt is open, so that loadHomeData and navigation can dismiss it
     * before continuing.
     */
    private var retryPending: Boolean = false

    /**
     * Passed to nativeChatManager.bind when the concierge status arrives; it may still be null at
     * that point.
     */
    var chatTracker: ChatTracker? = null

    /**
     * Resolved lazily through Koin on first use instead of being passed in the constructor.
     */
    private val guestLayerLater by inject<GuestLayerLater2>()
    private val plannerDeepNavigation: PlannerDeepNavigation by inject<PlannerDeepNavigation>()

    /**
     * Shared by the load, upload and deals subscriptions, so all of their failures are logged
     * under the same tag.
     */
    private val errorLogger: (Throwable) -> Unit = { error ->
        Log.e("API_RESULT", error.toString())
    }

    init {
        // Starts the first load as soon as the ViewModel is created; this path skips
        // resetMainState, unlike loadHomeData.
        loadMain()
    }

    override fun onMenuEvent(
        deeplink: String?,
        analytics: GoogleAnalyticsEvent?,
    ) {
        // The analytics event carries a script that runs in the web view before navigation; a null
        // event skips tracking only.
        analytics?.let { analyticsUtils.trackInWebView(it.javascript) }
        // Goes through navigateToDeepLink so that any open retry prompt is dismissed before the
        // link is published.
        navigateToDeepLink(deeplink)
    }

    override fun onCountDownStateChanged(countDownState: CountDownState) {
        when {
            // Confetti handling applies only to a logged-in user on the day the countdown reaches
            // Today; every other state takes the else branch.
            userProvider.user.isLogged &&
                countDownState == CountDownState.Today -> {
                val currentVisibility = state.confettiVisible
                // Compares before posting so that ticks repeating the same state do not queue
                // redundant updates; postValue can be called off the main thread.
                if (currentVisibility.value != false) {
                    currentVisibility.postValue(false)
                }
                // The confetti request is held back while a load is still running and once the
                // preference for this user records it as viewed.
                if (!state.isLoading && !isConfettiViewed(userProvider.user.userId)) {
                    state.confettiRequest.postValue(LiveEvent(true))
                }
            }
            else -> {
                val currentVisibility = state.confettiVisible
                if (currentVisibility.value != true) {
                    currentVisibility.postValue(true)
                }
            }
        }
    }

    override fun onCountDownTick(countDown: CountDownTick) {
        // A logged-out user sees zeros, and the presenter is stopped so that further ticks do not
        // arrive.
        if (userProvider.user.isLogged) {
            state.countdownDays.postValue(countDown.days.toString())
            state.countdownHours.postValue(countDown.hours.toString())
            state.countdownMinutes.postValue(countDown.minutes.toString())
            state.countdownSeconds.postValue(countDown.seconds.toString())
        } else {
            state.countdownDays.postValue("0")
            state.countdownHours.postValue("0")
            state.countdownMinutes.postValue("0")
            state.countdownSeconds.postValue("0")
            countdownManager.stop()
        }
    }

    fun onRefreshRequested() {
        // Only raises the flag; the view reacts to it, and no load starts here.
        state.refreshRequested.postValue(true)
    }

    override fun onRetry() {
        // Uses the default resetState = false, so a retry is not treated as an initial load.
        loadHomeData()
    }

    private fun onMainSuccess(main: Main) {
        // Runs first so that homeViewCount and dealsEnabled are current before
        // showSpecialOfferIfReady checks them further down.
        updateHomeViewCount()

        state.regionInstalled.value = systemUtils.isAppInstalledForRegion()

        // A missing userData counts as logged out and goes to the else branch.
        if (main.userData?.isLogged == true) {
            state.countdownVisible.value = false

            if (main.weddingDate != null) {
                // The countdown starts only when the payload has a wedding date; this ViewModel
                // receives its ticks and state changes.
                countdownManager.start(main.weddingDate, this)
            }

            state.headerTitle.value = main.title
            state.daysToWedding.value = main.daysToWedding(app)
            state.messageCount.value = main.userData.numMessages

            state.backgroundPhoto.value = main.backgroundPhoto

            state.userName.value = main.userData.name
            state.userFirstName.value = state.userName.value!!.first().toString().capitalize()

            state.ownerName.value = main.avatarOwner?.name
            state.ownerRole.value = main.userData.role?.toLowerCase()
            state.userAvatarUrl.value = main.avatarOwner?.urlPhoto

            // Only a present colour string is parsed; when it is absent the previous avatarColor
            // value is kept.
            main.avatarOwner?.colorHex?.let { state.avatarColor.value = Color.parseColor(it) }

            state.partnerName.value = main.avatarPartner?.name
            state.partnerAvatarUrl.value = main.avatarPartner?.urlPhoto

            state.weddingTitle.value = main.title
            state.weddingDateText.value = main.prettyDate()

            state.venueName.value = main.venueName
            state.websiteTitle.value = main.website?.title
            state.websiteUrl.value = main.website?.url
            state.websiteDisplayUrl.value = main.website?.displayUrl
            state.websiteHighlighted.value = main.website?.highlighted

            // Once the user has chosen never to see the guest layer, its event is not raised
            // again, even when the payload asks for it.
            val guestLayerClosed = preferencesProvider.getBoolean(key = "dontShowGuestLayer")
            if (!guestLayerClosed) {
                state.guestLayerEvent.value = LiveEvent(main.showGuestLayer)
            }
            state.whatsNewEvent.value = LiveEvent(main.whatsNewLayer)
            state.menuEvent.value = LiveEvent(main.menu)
        } else {
            // For a logged-out payload, the stored deals counter and flag go back to their
            // defaults, and the screen resets to its logged-out state and invite flow.
            resetDealsPrefs()
            resetState()
            state.inviteFlow.value = true
        }

        // updateLoginState stores the current login state and returns true only when it differs
        // from the previous one, so the greeting shows on a change of login state and not on every
        // reload.
        if (updateLoginState()) state.greetingEvent.value = LiveEvent(true)

        preloadedCards.value = Pair(main.sections, main.cards)

        bindProfile(main)

        // Stored before the check because showSpecialOfferIfReady reads the field rather than
        // taking a parameter.
        specialOffer = main.deals
        if (specialOffer != null) {
            showSpecialOfferIfReady()
        }

        // Cleared here rather than in doOnSuccess, so a second loadMain cannot start until the
        // payload has been applied to state.
        state.isLoading = false
        // Delays are registered for every alert before the first one that the tracker allows is
        // chosen for display.
        registerAlerts(main.alerts)
        findFirstAlert(main.alerts)?.let {
            state.alertEvent.value = it
        }

        // The reminder needs the manager's approval and a payload reminder whose title and link
        // are both non-empty.
        if (pendingMessagesManager.shouldShowPendingMessages() &&
            main.pendingMessages != null &&
            main.pendingMessages.title.isNotEmpty() &&
            main.pendingMessages.link.isNotEmpty()
        ) {
            showPendingMessage(
                main.pendingMessages.title,
                main.pendingMessages.link,
            )
        }
        state.mainLoadedEvent.value = LiveEvent(true)

        // Run tracking js
        main.trackingInfo?.javascript?.let {
            analyticsUtils.trackInWebView(it)
        }

        // Chat is refreshed on every successful load; the concierge status then loads only if the
        // conditions in loadConciergeStatus hold.
        nativeChatManager.refresh()
        loadConciergeStatus(main.trackingInfo?.url)
        if (main.hasToShowInitPlanner) {
            sharedEvents.showInitPlannerEvent.postValue(LiveEvent(true))
        }
        // Runs last so that the widgets are refreshed from the values of this payload.
        saveUserInfo(main)
    }

    fun onUrlClick(url: String) {
        navigateToDeepLink(url)
    }

    fun onSettingsClick() {
        state.settingsEvent.value = LiveEvent(true)
    }

    private fun onAvatarUploaded(
        file: File,
        result: ProfileAvatarImageEntity?,
        isOwner: Boolean,
    ) {
        // A null result counts as a failed upload and shows the generic upload error instead of
        // updating any avatar.
        if (result != null) {
            // The uploaded file is also added to the device gallery.
            addFileToGallery(app.applicationContext, file)

            analyticsUtils.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-profile_settings+i-profile_photo+native', 0, 1);")

            if (isOwner) {
                // isOwner decides which of the two avatar URLs receives the new image; the other
                // one is left unchanged.
                state.partnerAvatarUrl.value = result.imageUrl
            } else {
                state.userAvatarUrl.value = result.imageUrl
            }
        } else {
            state.messageEvent.value = LiveEvent(Pair(R.string.image_upload_error, 1))
        }
    }

    private fun onCoverUploaded(
        file: File,
        result: ProfileCoverImageEntity?,
    ) {
        // The uploading flag is cleared first, on both the success and the null-result path.
        state.coverUploading.postValue(false)
        if (result != null) {
            addFileToGallery(app.applicationContext, file)

            analyticsUtils.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-profile_settings+i-cover_photo+native', 0, 1);")
            state.backgroundPhoto.value = result.imageUrl
            // The new cover URL is also persisted and the widgets are refreshed, so they match the
            // screen.
            saveBackgroundPhoto(result.imageUrl)
        } else {
            state.messageEvent.value = LiveEvent(Pair(R.string.image_upload_error, 1))
        }
    }

    override fun onImageUploaded(
        isCover: Boolean,
        isUploading: Boolean,
    ) {
        // Cover uploads drive progressVisible, and avatar uploads drive avatarProgressVisible.
        if (isCover) {
            state.progressVisible.value = isUploading
        } else {
            state.avatarProgressVisible.value = isUploading
            // Get the avatar url after image has been uploaded.
            if (isUploading && state.userAvatarUrl.value != null && state.userAvatarUrl.value!!.isNotEmpty()) {
                state.avatarUrlEvent.value = LiveEvent(state.userAvatarUrl.value!!)
            }
        }

        // Both loading flags are cleared on every call, whichever image type reported progress.
        state.avatarLoading.postValue(false)
        state.coverLoading.postValue(false)
    }

    fun onRetryRequested() {
        markRetryPending()
    }

    fun onDismissRetry() {
        dismissRetry()
    }

    fun onVendorClick(vendorItem: Vendor2) {
        if (userProvider.user.isLogged) {
            // A vendor that can be added and has no favourites yet opens the add flow; any other
            // vendor opens its URL.
            if (vendorItem.canAdd && vendorItem.numFavorites < 1) {
                onAddVendor(vendorItem)
            } else {
                setDeepLink(vendorItem.url)
            }
        } else {
            showLoginRequired()
        }
    }

    fun onHelpClick() {
        sharedEvents.helpEvent.postValue(LiveEvent(true))
    }

    fun onVendorSearchClick(behavior: VendorSearchDialog.VendorSearchBehavior) {
        // The search dialog is requested only while no venue name is set; when a venue exists the
        // click does nothing.
        if (TextUtils.isEmpty(state.venueName.value)) {
            state.vendorSearchEvent.value = LiveEvent(behavior)
        }
    }

    fun onCovidHelpClick() {
        // The help page URL is built from the configured web base URL and a fixed path.
        setDeepLink("${endpointsConfig.webUrl}/wedding-ideas/covid19-help")
    }

    fun onTypeSelected(type: ImageType) {
        // Only open the picker when no image upload is in progress
        if (state.coverUploading.value == false &&
            state.avatarLoading.value == false &&
            state.coverLoading.value == false
        ) {
            state.openTypeEvent.value = LiveEvent(type)
        }
    }

    fun onTrackedLink(
        url: String?,
        tracking: String,
    ) {
        // The tracking script runs before the link is published; unlike navigateToDeepLink, this
        // does not dismiss the retry prompt.
        analyticsUtils.trackInWebView(tracking)
        setDeepLink(url)
    }

    fun onAddVendor(vendorItem: Vendor2) {
        if (userProvider.user.isLogged) {
            analyticsUtils.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-vendor_manager+dt-add_vendor+native', 0, 1);")

            // The vendor fields are filled before the search event is raised, so the dialog opened
            // from home can read them.
            state.vendorId.value = vendorItem.categoryId
            state.vendorName.value = vendorItem.name
            state.vendorRole.value = vendorItem.categoryDescription
            state.vendorImage.value = vendorItem.image
            state.vendorSearchEvent.value = LiveEvent(VendorSearchDialog.VendorSearchBehavior.FROM_HOME)
        } else {
            showLoginRequired()
        }
    }

    /**
     * Returns null for a null or empty list, and also when the tracker allows none of the alert
     * types.
     */
    fun findFirstAlert(alerts: List<Alert>?): Alert? =
        if (alerts.isNullOrEmpty()) {
            null
        } else {
            alerts.firstOrNull { alert ->
                bottomAlertsManager.canShow(alert.type)
            }
        }

    fun buildConciergeInput(
        user: User,
        deepLink: String?,
    ): GetConciergeStatusInput {
        // Only userType exactly "user" counts as a registered user. Example: "user" gives ("user",
        // userId), and any other type gives ("anonymous", device id).
        val isUser = "user" == user.userType
        val type = if (isUser) "user" else "anonymous"
        val id =
            if (isUser) {
                user.userId
            } else {
                guidGenerator.getDeviceId()
            }
        return GetConciergeStatusInput(
            type,
            id,
            deepLink,
        )
    }

    fun loadConciergeStatus(deepLink: String?) {
        // All four conditions must hold: the chat manager has a user id, the planner's current
        // screen is the home destination, chat is enabled, and a non-empty deep link is given.
        if (
            chatStatusManager.hasUserId(
                app,
                userProvider.user.userId,
                "user" == userProvider.user.userType,
            ) && plannerDeepNavigation.getCurrentScreen() is HomeDestination &&
            chatEnabled &&
            !deepLink.isNullOrEmpty()
        ) {
            val user = userProvider.user
            // Runs on the io scheduler and delivers on the main thread. A success binds chat with
            // the tracker, and a failure is only logged.
            val disposable =
                getConciergeStatusUseCase
                    .execute(buildConciergeInput(user, deepLink), ChatState::class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        when (result) {
                            is Success -> {
                                nativeChatManager.bind(result.value, chatTracker)
                            }
                            is Failure -> {
                                Timber.e(result.error.toString())
                            }
                        }
                    }
            // The subscription is added to disposables so that it is held together with the
            // ViewModel's other subscriptions.
            disposable.addTo(disposables)
        }
    }

    fun isConfettiViewed(userId: String?): Boolean {
        // When no key can be built for this user, the confetti counts as not viewed.
        val key = ConfettiHelper.buildPreferenceKey(true, userId)
        return key != null && ConfettiHelper.hasViewed(key, preferencesProvider)
    }

    fun saveLayerClosedDate() {
        // The date format here must match the one isPromoLayerDue parses, or the stored date could
        // not be read back.
        preferencesProvider.putString(
            "PromotedWWSLayer",
            "layer_closed_at",
            Date().formatDate("ddMMMyyyy"),
        )
    }

    // The deals dialog is only offered on the first and fifth home view
    fun showSpecialOfferIfReady() {
        // Example: on the first load homeViewCount is 1 and the dialog opens; loads 2 to 4 skip
        // it; on load 5 it opens again if it has not been shown or disabled meanwhile.
        if (dealsEnabled && !dealsShown) {
            if (homeViewCount == 1 || homeViewCount == 5) {
                state.specialOfferEvent.value = LiveEvent(specialOffer!!)
            }
        }
    }

    fun markDealsShown() {
        dealsShown = true
    }

    /** The special-offers dialog closed without asking: not offered again by this instance. */
    fun onSpecialOffersClosed() {
        // Only the in-memory flag is set, so a later instance may offer the dialog again.
        markDealsShown()
    }

    /** Offers asked for: the dialog is not offered again until the deals flags are reset. */
    fun onSpecialOffersSent() {
        markDealsShown()
        // Also persists show_deals_dialog = false, which updateHomeViewCount reads into
        // dealsEnabled on later loads.
        hideDealsDialog()
    }

    fun resetMainState() {
        dealsEnabled = true
        // Only the in-memory count is cleared; the stored count is kept, so the next
        // updateHomeViewCount continues from it.
        homeViewCount = 0
        pendingUrl = ""
        specialOffer = null

        state.countdownVisible.value = true
        state.headerTitle.value = ""
        state.daysToWedding.value = ""
        state.photoBanner.value = true
        state.headerPlaceholderVisible.value = true
        // Mirrors the inverse of state.isInviteFlow, as loadMain does before it requests data.
        state.inviteFlow.value = !state.isInviteFlow

        state.countdownDays.value = "0"
        state.countdownHours.value = "0"
        state.countdownMinutes.value = "0"
        state.countdownSeconds.value = "0"

        state.weddingTitle.value = ""
        state.weddingDateText.value = ""

        state.venueName.value = null
        state.websiteTitle.value = null
        state.websiteUrl.value = null
        state.websiteDisplayUrl.value = null
        state.websiteHighlighted.value = false

        state.confettiVisible.value = true

        // Needed because bindProfile appends menu groups with addAll; without clearing them here,
        // each reload would repeat the list.
        state.menuGroups.clear()

        state.greeting.value = ""
        state.messagesUrl.value = ""
        state.profileUrl.value = ""
        state.profileUpdated = false
        state.coverUpdated = false
        state.backgroundPhoto.value = null

        state.userMenuAvatarUrl.value = ""
        state.userName.value = ""
        state.userFirstName.value = ""
        state.ownerName.value = ""
        state.ownerRole.value = ""
        state.avatarProgressVisible.value = false
        state.ownerInitials.value = ""
        state.userAvatarUrl.value = null

        state.partnerName.value = ""
        state.partnerRole.value = ""
        state.progressVisible.value = false
        state.partnerInitials.value = ""
        state.partnerAvatarUrl.value = null

        state.vendorId.value = ""
        state.vendorName.value = ""
        state.vendorRole.value = ""
        state.vendorImage.value = ""
        state.vendorData.value = null

        state.deepLink.value = ""
        state.isUploading.value = false
        state.coverUploading.value = false
        state.avatarLoading.value = false
        state.coverLoading.value = false
        state.selectedVendor = null

        state.pendingMessagesShown.value = false
        state.pendingMessageTitle.value = ""

        // The alert is replaced with an empty Alert instead of null.
        state.alertEvent.value = Alert()
    }

    fun registerAlerts(alerts: List<Alert>?) {
        // A null or empty list registers nothing; otherwise each alert type gets its appearance
        // delay.
        alerts?.takeIf { it.isNotEmpty() }?.forEach { alert ->
            bottomAlertsManager.setDelay(alert.type, alert.appearanceDelay)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The countdown presenter is stopped once the ViewModel is cleared, after the base class
        // has done its own cleanup.
        countdownManager.stop()
    }

    fun saveUserInfo(main: Main) {
        // A missing userData is stored as logged out.
        val isUserLogged = main.userData?.isLogged == true
        preferencesProvider.putBoolean(
            "UserInfo",
            "user_auth",
            isUserLogged,
        )

        // The wedding date is only stored for logged users
        preferencesProvider.putLong(
            "UserInfo",
            "user_wedding_date",
            TimeUnit.MILLISECONDS.toSeconds(main.weddingDate?.timeInMillis?.takeIf { isUserLogged } ?: 0L),
        )
        preferencesProvider.putString(
            "UserInfo",
            "user_background_photo",
            main.backgroundPhoto ?: "",
        )

        // The widgets are asked to update after the new values are written, so they pick up this
        // payload.
        refreshWidgets()
    }

    fun refreshWidgets() {
        // One update broadcast is sent for each widget size, small and medium.
        app.sendBroadcast(
            CountdownWidgetProvider.createUpdateIntent(app, SmallCountdownProvider::class.java),
        )
        app.sendBroadcast(
            CountdownWidgetProvider.createUpdateIntent(
                app,
                MediumCountdownProvider::class.java,
            ),
        )
    }

    fun onMessageReminderTap() {
        analyticsUtils.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-message_reminder+dt-messages+native', 0, 1);")
        // Opens the link stored by showPendingMessage; if no reminder was shown, this is an empty
        // string.
        setDeepLink(pendingUrl)
    }

    fun onMessageReminderDismiss() {
        // The manager records the dismissal, and then the reminder is hidden.
        pendingMessagesManager.dismissPendingMessages()
        state.pendingMessagesShown.value = false
    }

    fun loadHomeData(resetState: Boolean = false) {
        // Without a connection no load starts, and an error view state with the network flag set
        // is emitted.
        if (networkManager.isConnected()) {
            // When both the provider and the state say logged out and a payload with sections is
            // already shown, the screen resets to its logged-out state instead of reloading.
            if (!userProvider.user.isLogged && !state.loggedIn && !preloadedCards.value?.first.isNullOrEmpty()) {
                this.resetState()
                return
            }
            // Ignored while a load is running. Otherwise the steps run in this order: dismiss any
            // retry prompt, record whether this is an initial load, clear the old state, announce
            // the load, and request data.
            if (!state.isLoading) {
                if (retryPending) dismissRetry()
                state.initialLoad = resetState
                resetMainState()
                state.loadEvent.value = LiveEvent(true)
                loadMain()
            }
        } else {
            state.viewState.value = LiveEvent(ViewState.ViewStateError(true, ""))
        }
    }

    fun updateLoginState(load: Boolean = true): Boolean {
        // With load = false this only compares the two values and leaves state.loggedIn unchanged.
        val logged = userProvider.user.isLogged
        val previous = state.loggedIn
        if (load) state.loggedIn = logged
        return logged != previous
    }

    fun saveBackgroundPhoto(path: String?) {
        // A null path is stored as an empty string.
        preferencesProvider.putString("UserInfo", "user_background_photo", path ?: "")
        refreshWidgets()
    }

    fun loadMain() {
        // Uses the same isLoading guard as loadHomeData, so a call from init and one from a
        // refresh cannot run at the same time.
        if (!state.isLoading) {
            state.isLoading = true
            state.viewState.value = LiveEvent(ViewState.ViewStateLoading)
            state.inviteFlow.value = !state.isInviteFlow

            // The request tells the server whether the promoted layer was closed within the last
            // five days, which is the inverse of isPromoLayerDue(5).
            disposables.add(
                getMainUseCase
                    .getMain(
                        mapOf(
                            "promotedWWSLayerClosed" to (!isPromoLayerDue(5)).toJson(),
                        ),
                    ).map { it.getMap() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { state.viewState.postValue(LiveEvent(ViewState.ViewStateIdle)) }
                    .doOnError { error ->
                        val isNetworkError = networkManager.isNetworkException(error)
                        val message = if (error != null) error.localizedMessage else ""
                        state.viewState.postValue(LiveEvent(ViewState.ViewStateError(isNetworkError, message)))
                    }.subscribe(
                        ::onMainSuccess,
                        { error ->
                            state.inviteFlow.value = true
                            errorLogger(error)
                            // Without this reset, isLoading would stay true after a failure and
                            // block every later load.
                            state.isLoading = false
                        },
                    ),
            )
        }
    }

    // Promoted WWS layer is due again once the given number of days has passed since it was closed
    fun isPromoLayerDue(days: Int): Boolean {
        // The date is read in the same ddMMMyyyy format that saveLayerClosedDate writes.
        val closedAt = preferencesProvider.getString("PromotedWWSLayer", "layer_closed_at")
        var due = true
        // A date that is missing or cannot be parsed leaves the layer due.
        if (closedAt != null) {
            val closedDate = closedAt.parseDate("ddMMMyyyy")
            if (closedDate != null) {
                val diffInMillis = Date().time - closedDate.time
                // Whole days are counted by truncation. Example: with days = 5, a layer closed 4
                // days and 23 hours ago gives 4, so it is not yet due.
                if (TimeUnit.MILLISECONDS.toDays(diffInMillis) < days) {
                    due = false
                }
            }
        }
        return due
    }

    fun markCovidLayerSeen() {
        preferencesProvider.putLong(
            key = "covid19HomeLastShownTimestamp",
            value = Date().time,
        )
        // Hidden at once; the stored time keeps the layer hidden for a week when the next
        // ViewModel is created.
        covidLayerVisible.postValue(false)
    }

    fun showPendingMessage(
        text: String,
        url: String,
    ) {
        analyticsUtils.trackInWebView("ga_trackEventAll('HomeTools', 'a-show', 'd-mobile_app+s-home_tools+o-message_reminder+native', 0, 1);")
        state.pendingMessageTitle.value = text
        // The URL is kept for onMessageReminderTap; only the title goes into state.
        pendingUrl = url
        state.pendingMessagesShown.value = true
    }

    fun resetState() {
        state.messageCount.value = 0
        state.pendingMessagesShown.value = false
        // The countdown values are zeroed and the presenter is stopped, so no later tick
        // overwrites the zeros.
        state.countdownResetEvent.value = LiveEvent(true)

        state.countdownVisible.value = true
        state.countdownDays.value = "0"
        state.countdownHours.value = "0"
        state.countdownMinutes.value = "0"
        state.countdownSeconds.value = "0"

        countdownManager.stop()

        state.viewState.value = LiveEvent(ViewState.ViewStateIdle)
        state.badgeCount = 0
    }

    fun uploadAvatar(
        file: File?,
        isOwner: Boolean,
    ) {
        // Clears the flag that launchForResult set before the picker result was handled.
        state.isUploading.postValue(false)

        if (file != null) {
            // When isOwner is true the coverLoading flag is raised, otherwise avatarLoading;
            // onImageUploaded and the error path clear both.
            state.avatarLoading.postValue(!isOwner)
            state.coverLoading.postValue(isOwner)

            // The image is prepared and wrapped as a multipart part, and the type body is built
            // from isOwner before upload.
            val part = ImageLoader.createImagePart(ImageLoader.prepareImage(file))
            val type = ImageLoader.createTypeBody(isOwner)

            disposables.add(
                uploadProfileAvatarImageUseCase
                    .upload(part, type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            onAvatarUploaded(
                                file,
                                it,
                                isOwner,
                            )
                        },
                        {
                            // A failed request clears both loading flags and only logs the error;
                            // no message event is raised, unlike a null result or a null file.
                            state.avatarLoading.postValue(false)
                            state.coverLoading.postValue(false)
                            errorLogger(it)
                        },
                    ),
            )
        } else {
            // A null file shows the generic upload error and starts no request.
            state.messageEvent.value = LiveEvent(Pair(R.string.image_upload_error, 1))
        }
    }

    fun copyToClipboard(text: String) {
        systemUtils.copyToClipboard("Copied", text)
    }

    fun uploadCover(file: File?) {
        state.isUploading.postValue(false)

        if (file != null) {
            // Set only when a file is present; onCoverUploaded and the error callback clear it.
            state.coverUploading.postValue(true)
            val part = ImageLoader.createImagePart(ImageLoader.prepareImage(file))

            disposables.add(
                uploadProfileCoverImageUseCase
                    .upload(part)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            onCoverUploaded(file, it)
                        },
                        {
                            state.coverUploading.postValue(false)
                            errorLogger(it)
                        },
                    ),
            )
        } else {
            state.messageEvent.value = LiveEvent(Pair(R.string.image_upload_error, 1))
        }
    }

    fun launchForResult(
        intent: Intent?,
        type: ImageType,
    ) {
        // Set before ImageLoader handles the result with this ViewModel; uploadAvatar and
        // uploadCover clear it again.
        state.isUploading.postValue(true)
        ImageLoader.handleImageResult(this, intent, type)
    }

    // Counts home views up to five and reloads whether the deals dialog may be shown
    fun updateHomeViewCount(): PreferencesStore {
        // Example: with 0 stored this gives 1. Once the stored count reaches 5 it is no longer
        // written, so every later load computes 6, and the dialog never shows again until
        // resetDealsPrefs.
        homeViewCount =
            preferencesProvider.getInt(key = viewCountKey, defaultValue = 0) + 1

        // Above five the in-memory dealsEnabled keeps its last value and the preferences are not
        // touched.
        if (homeViewCount <= 5) {
            dealsEnabled =
                preferencesProvider.getBoolean(key = showDealsDialogKey, defaultValue = true)
            preferencesProvider.putInt(key = viewCountKey, value = homeViewCount)
        }
        // onMainSuccess ignores this return value.
        return preferencesProvider
    }

    fun showLoginRequired() {
        state.loginEvent.value = LiveEvent(true)
    }

    fun resetDealsPrefs() {
        // Restores both the stored and the in-memory counter and flag, so the first load after
        // logging in counts as view 1 again.
        preferencesProvider.putBoolean(key = showDealsDialogKey, value = true)
        dealsEnabled = true
        preferencesProvider.putInt(key = viewCountKey, value = 0)
        homeViewCount = 0
    }

    fun markRetryPending() {
        retryPending = true
        state.retryEvent.value = LiveEvent(true)
    }

    fun showDialog() {
        state.showDialogEvent.value = LiveEvent(true)
    }

    fun dismissRetry() {
        retryPending = false
        state.dismissEvent.value = LiveEvent(true)
    }

    fun hideDealsDialog() {
        preferencesProvider.putBoolean(key = showDealsDialogKey, value = false)
    }

    fun showDialogIfReady() {
        val logged = userProvider.user.isLogged
        val partnerNameEmpty = state.partnerName.value.isNullOrEmpty()
        // Uses the non-short-circuit and, so every condition is evaluated; the dialog opens only
        // for a logged-in user whose planner is ready and whose partner name is empty.
        if (logged and state.isPlannerReady and partnerNameEmpty) {
            state.showDialogEvent.value = LiveEvent(true)
        }
    }

    fun navigateToDeepLink(deepLink: String?) {
        // The retry prompt is dismissed first, so navigation does not leave it open.
        dismissRetry()
        setDeepLink(deepLink)
    }

    fun setDeepLink(deepLink: String?) {
        // Publishing the link is all that happens here; the screen observing deepLink performs the
        // navigation.
        state.deepLink.value = deepLink
    }

    fun bindProfile(main: Main): HomeScreenViewModel {
        // The greeting uses the text before the first space. Example: "Ana Maria" gives "Ana", and
        // a name without a space is used whole.
        if (!TextUtils.isEmpty(state.userName.value)) {
            state.greeting.value =
                app.getString(
                    R.string.home_greeting,
                    state.userName.value?.substringBefore(" ", state.userName.value!!),
                )
        }
        state.userMenuAvatarUrl.value = main.userData?.avatar?.urlPhoto
        (main.userData?.menu as? List<MenuGroup>)?.let {
            state.menuGroups.addAll(it)
        }
        state.messagesUrl.value = main.userData?.urlMessages
        state.profileUrl.value = main.userData?.profileUrl
        state.ownerInitials.value = main.avatarOwner?.initial
        state.partnerInitials.value = main.avatarPartner?.initial
        // Returns the same shared state object it just updated.
        return state
    }

    fun scheduleGuestLayer() {
        // The result is ignored; the use case runs on the io scheduler and only its side effects
        // matter.
        disposables.add(
            guestLayerLater()
                .subscribeOn(Schedulers.io()) // work off main thread
                .subscribe(),
        )
    }

    /**
     * Returns what CompositeDisposable.add returns: false means the container was already disposed
     * and the request was disposed at once. onSuccess runs on the main thread, and errors are only
     * logged.
     */
    fun loadDeals(
        ids: IntArray,
        onSuccess: (Boolean) -> Unit,
    ): Boolean =
        disposables.add(
            getDealsUseCase
                .getDeals(*ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, errorLogger),
        )
}

package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import ar.com.casamientos.launcher.R
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.net.URL
import java.util.Random
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo.TrackExperimentInfoUseCase
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationHost
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigator
import net.wellavik.launcher.data.entities.maintab.no_content.NoContentState
import net.wellavik.launcher.domain.usecases.MainTabsUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.community.creatediscussion.DiscussionDialog
import net.wellavik.launcher.presentation.community.creatediscussion.model.DiscussionTypeSelector
import net.wellavik.launcher.presentation.core.Screen
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.webview.WebViewFragment
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.utils.ContactsManager
import net.wellavik.launcher.utils.Downloader
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.lib_design_system.extension.setBadgeText
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_pusher.PusherManager
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.interfaces.TabScreen
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.core_surveys.managers.SurveysManager
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.ManageTaskFragment
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.AuthStore
import net.wellavik.planner.ui.views.alert.BaseAlertActivity
import org.json.JSONArray
import org.koin.core.KoinComponent
import timber.log.Timber

/**
 * View model of the main screen: opens URLs and deep links, keeps tab and badge state, and handles
 * chat, contact import, web view fragments and login cookies.
 */
class MainViewModel : ViewModel(), MainViewModelContract, RxDisposable,
    WebViewViewport, LegacyFlagProvider, KoinComponent, JsonConverter {
    //region Properties

    override var noContent: NoContentState? = null

    override var isBlocked = false

    override lateinit var downloadRequest: Downloader.DownloadRequest

    override var pendingCount = 0

    override var tabCount = 0

    override var chatEnabled = false

    private var firstRun = false

    private val rxDisposables = RxDisposableImpl()

    private lateinit var viewContext: Context

    override val chatView: ChatView

    private val contactsManager: ContactsManager

    private val deepNavigator: PlannerDeepNavigator

    private val deepLinkTracker: DeepLinkTracker

    private val trackExperimentInfo: TrackExperimentInfoUseCase

    private val reviewsViewModel: ReviewsViewModelContract

    private val pusherClient: PusherManager

    private val eventBus: SharedEvents

    private val surveyManager: SurveysManager

    private val featureFlags: MainTabsUseCase

    private val baseUrl: String

    private val environmentProvider: UrlProvider

    private val userProvider: UserProvider

    private val chatManager: ChatVisibilityManager

    private val chatHelper: ChatWidget

    private val featureConfig: FeatureConfig

    private val authStore: AuthStore

    private val authDataSource: LegacyAuthDataSource

    private val userManager: UserCookieManager

    private val urlBuilder: WebUtils

    private val appHelper: UrlChecker

    private val preferencesProvider: PreferencesStore

    private val lazyDelegate: Lazy<Any>

    override val mvvmHost: WebViewHost? get() = navigationStructure as? WebViewHost

    /**
     * The viewport mode always equals tabCount.
     */
    override val viewportMode: Int
        get() = tabCount

    //endregion

    //region Methods

    fun openUrlOrFallback(authLink: String, unauthLink: String) {
        // A null badgeCount navigates to index 0.
        deepNavigator.navigateToIndex(badgeCount ?: 0)

        var url: String = authLink
        if (!userStateView.isLogged) {
            // In case is not logged, we use the unauthorized link
            url = unauthLink
        }

        try {
            // Nothing is opened when the target is the page already shown
            val nextURL = urlBuilder.getUrl(url)
            if (!isSameUrl(null, nextURL)) {
                createWebViewFragmentInNativePart(url, viewportMode, true)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            createWebViewFragmentInNativePart(url)
        }
    }

    override fun trackEvent(authLink: String, unauthLink: String) {
        // The deep navigation flag picks between the two open paths; both choose authLink or
        // unauthLink from the login state.
        if (featureConfig.isDeepNavigationEnabled) {
            openUrlOrFallback(authLink, unauthLink)
        } else {
            openLinkOrFallback(authLink, unauthLink)
        }
    }

    fun postEvents(events: JSONArray?) {
        eventBus.liveEvent.postValue(
            LiveEvent(
                events
            )
        )
    }

    /**
     * Subscribes to the given pusher channel.
     * @param channel channel to subscribe
     */
    override fun setTitle(channel: String?) {
        pusherClient.subscribeAnonymous(channel)
            .U(Schedulers.b())
            .G(AndroidSchedulers.mainThread())
            .V(PusherEventsObservable())
            .addTo(disposables)
    }

    fun replaceSchemeWithHttps(link: String?): String? {
        return link?.replace(environmentProvider.mobileHost, environmentProvider.webHost, false)
            ?.replace(environmentProvider.scheme + "://", "https://", false)
    }

    override fun loadImage(nextURL: URL, isDeepScreen: Boolean) {
        // Tracking runs only for deep screens, and only when the URL matches the inbox home or an
        // inbox conversation.
        if (featureConfig.isInboxExperimentTrackingEnabled && isDeepScreen) {
            val isInboxHomeMatched =
                NavigationHandler.isInboxHomeMatched(nextURL, context)
            if (isInboxHomeMatched || NavigationHandler.isInboxConversationMatched(
                    nextURL,
                    context,
                    appHelper
                )
            ) {
                val isActive = featureConfig.isNativeInboxV2Enabled
                val experimentName = "native_inbox_v2"
                // The key is per user and per experiment; for userId 42 it is
                // "inbox_experiment_tracked_native_inbox_v2_42", stored in the "ExperimentInfo"
                // group.
                val preferenceKey = "inbox_experiment_tracked_${experimentName}_${userProvider.user.userId}"
                val saved = preferencesProvider.contains("ExperimentInfo", preferenceKey)
                // A variant counts as changed only when a value was saved before and differs from
                // the current flag; with nothing saved it is false.
                val variantChanged =
                    if (saved) isActive != preferencesProvider.getBoolean("ExperimentInfo", preferenceKey) else false
                // The experiment is tracked once per user, and again only after the flag flips
                // between enabled and disabled.
                if (!saved || variantChanged) {
                    val variant = if (isActive) "enabled" else "disabled"
                    trackExperimentInfo.invoke(experimentName, variant, "android")
                        .n(BooleanErrorMapper)
                        .t(Schedulers.b())
                        .m(Schedulers.b())
                        .q { result ->
                            if (result is Failure<*>) {
                                Timber.a("Error tracking $experimentName experiment")
                            } else if (result is Success<*>) {
                                Timber.a("$experimentName experiment tracked successfully")
                                // The flag is saved only after a Success, so a failed call is
                                // retried the next time a matching inbox screen opens.
                                preferencesProvider.putBoolean("ExperimentInfo", preferenceKey, isActive)
                            }
                        }.addTo(disposables)
                }
            }
        }
    }

    override fun setUserInfo(id: String, send_chat_visibility: Boolean) {
        reviewsViewModel.onChecklistItemClick(id, send_chat_visibility) { showReviewLayer ->
            if (showReviewLayer) {
                mainNavigator.showUser(userProvider.user)
            }
        }
    }

    fun showConnectionError() {
        val screen = navigationStructure
        if (screen is WebViewFragment) {
            (screen as Screen).getWebViewModel()?.onRetry()
        }
    }

    override fun setRefreshing(isClosing: Boolean) {
        // false starts the contact import; true posts null events instead.
        if (!isClosing) {
            importContacts(contactsManager.authLink, contactsManager.unauthLink)
        } else {
            postEvents(null)

            if (TextUtils.isEmpty(contactsManager.authLink)) {
                mvvmHost?.webView?.loadPage(contactsManager.authLink)
            }
        }
    }

    override fun indexOfScreen(screen: Screen?): Int {
        // Returns 0 both for a null screen and when no match is found, the same value as a match
        // at index 0.
        val fragments = deepNavigator.stack
        if (screen != null) {
            // The last item of the stack is not compared
            for (index in 0 until fragments.size - 1) {
                if (fragments[index] as WebViewFragment == screen) {
                    return index
                }
            }
        }
        return 0
    }

    override fun showBanner(args: String?) {
        // args must be non-null JSON for DiscussionTypeSelector; Gson returns null for a null
        // string, and destructuring null throws.
        val (title, items) =
            Gson().fromJson(
                args,
                DiscussionTypeSelector::class.java
            )
        val dialog = DiscussionDialog(context, title, { dialog, message, url ->
            val mainHandler = Handler(context.mainLooper)
            // The message is posted through a Handler on the main looper, so it reaches the web
            // view on the main thread whatever thread the dialog callback runs on.
            mainHandler.post {
                mvvmHost?.postMessage(message)
            }

            url?.let { trackingBridge.track(it) } // in case include a tracking event
            // The dialog is dismissed only after the message is queued and the optional tracking
            // URL is sent.
            dialog.dismiss()
        }, {
                dialog -> if (!dialog.isDismissed) handleWebViewCallback(true, 500, javascriptInterfaceManager)
        })
        dialog.setItems(items)
        dialog.show()
    }

    override fun clearBackStack() {
        deepNavigator.run {
            val currentScreen = getScreen(getCurrentIndex())
            (currentScreen as? NavigationHost)?.let {
                // The task fragment is shown only when the current screen is a NavigationHost,
                // using its fragment manager.
                val taskFragment = ManageTaskFragment().apply { setInvoker(NavigationInvoker(it)) }
                taskFragment.S1(it.fragmentManager, ManageTaskFragment::class.java.simpleName)
            }
        }
    }

    /**
     * Random().nextInt(8999) returns 0..8998, so the code is always four digits, from 1000 to
     * 9998.
     */
    fun generateRandomCode(): Int = Random().nextInt(8999) + 1000

    override fun refreshMenu() {
        // No dialog is built for a finishing activity; the builder is used on the UI thread.
        if (!mainNavigator.getHostActivity().isFinishing()) {
            mainNavigator.getHostActivity().runOnUiThread {
                val dialog =
                    AlertDialog.Builder(context)
                dialog.k(
                    R.string.alert_button_contact_add
                ) { _: DialogInterface?, _: Int ->
                    mvvmHost?.webView?.loadUrl(
                        environmentProvider.webUrl + "/tools/GuestsEdit",
                        networkManager,
                        featureConfig,
                        commonWebUtils,
                        preferencesProvider
                    ) {
                        userProvider.user
                            .setUserAgent(it)
                    }
                }
                dialog.o(
                    R.string.alert_button_contact_import
                ) { _: DialogInterface?, _: Int -> importContactsFromView(null, null) }
                dialog.i(R.string.alert_message_importer)
                dialog.r(R.string.alert_title_importer)
                dialog.u()
            }
        }
    }

    override fun createWebViewFragmentInNativePart(
        url: String?,
        viewportMode: Int,
        addFragmentOnStack: Boolean,
        canLoadRootPage: Boolean
    ) {
        // A null or empty url does nothing; past this check the url!! below cannot throw.
        if (url.isNullOrEmpty().not()) {
            val height = this.mainNavigator.getHostActivity().resources.displayMetrics.heightPixels
            val density = this.mainNavigator.getHostActivity().resources.displayMetrics.density
            // Any non-zero viewportMode gets the search tab icon; 0 gets the home icon.
            val screenIcon = if (viewportMode != 0) R.drawable.prism_ic_tab_search else R.drawable.prism_ic_tab_home
            val screen = WebViewFragment.newInstance(
                url!!,
                0,
                screenIcon,
                height,
                density,
                viewportMode,
                addFragmentOnStack,
                canLoadRootPage,
                this
            )

            (mainNavigator as? BaseAlertActivity)?.dismissAll()

            // Alerts are dismissed before the new screen is pushed.
            deepNavigator.navigateTo(screen, viewportMode, "webViewFragmentCreatedInNativePart")
        }
    }

    val currentUrl: URL?
        get() {
            // Null when there is no host or web view, or when the web view URL cannot be parsed (a
            // null URL also throws here).
            try {
                val webView = mvvmHost?.webView
                return webView?.let { URL(webView.url) }
            } catch (e: Exception) {
                // ignored
            }
            return null
        }

    fun openUrl(
        nextUrl: String,
        viewportMode: Int,
        forceAddFragmentOnStack: Boolean
    ) {
        // With deep navigation enabled the current screen of the stack is used
        var currentScreen: NavigationScreen? = if (featureConfig.isDeepNavigationEnabled) deepNavigator.getCurrentScreen() else null

        // With deep navigation disabled currentScreen is always null, so this branch always runs.
        if (currentScreen == null) {
            // Select the first tab and use the root screen of the stack
            if (currentTab != 0) mainNavigator.tabLayout.G(mainNavigator.tabLayout.getTabAt(0))

            // This assumes the stack holds at least one screen.
            currentScreen = deepNavigator.stack[0]
        }

        try {
            // When the link is the page already shown, only the more menu is closed
            if (!isSameUrl(null, urlBuilder.getUrl(nextUrl))) {
                if (currentScreen is TabScreen) {
                    if (featureConfig.isDeepNavigationEnabled) {
                        // forceAddFragmentOnStack is passed as canLoadRootPage; the non-deep path
                        // below always uses viewport 0.
                        createWebViewFragmentInNativePart(
                            nextUrl,
                            viewportMode,
                            canLoadRootPage = forceAddFragmentOnStack
                        )
                    } else {
                        createWebViewFragmentInNativePart(nextUrl, 0)
                    }
                } else if (isScreenInstance(currentScreen)) {
                    (currentScreen as Screen).getWebViewModel()?.loadUrl(nextUrl)
                }
            } else if (moreMenuView.isMenuVisible) {
                moreMenuView.close()
            }
        } catch (ex: MalformedURLException) {
            // A malformed link is only logged, and nothing is opened.
            Timber.i(ex)
        }
    }

    fun syncCookies() {
        // A stored cookie is copied into the cookie manager before the login check, so a fresh
        // session counts as logged in.
        val cookieData = authStore.getCookie()
        if (cookieData != null) {
            val cookie =
                Cookies(cookieData.phpSessionId, cookieData.uc, cookieData.userId, cookieData.userType)
            userManager.setCookies(environmentProvider.webUrl, environmentProvider.domain, cookie)
        }
        // Update the login state from the stored session cookie
        val isLogged = userManager.hasUserCookie(environmentProvider.domain)
        if (isLogged) {
            userStateView.updateLoginState("true", false, true)
        } else {
            userStateView.updateLoginState("false", false, true)
        }

    }

    override fun updateTabBadge(enable: Boolean, badge: String?, current_tab_index: Int) {
        // The badge is visible only when enabled and the text is non-empty.
        mvvmDelegate.getTabBadgeVisibility().value = enable && !TextUtils.isEmpty(badge)

        val primaryTab = mainNavigator.tabLayout.getTabAt(0)
        if (enable) {
            if (primaryTab != null) {
                setBadgeText(primaryTab, badge)
            }
            if (featureFlags.specialTabPresent) {
                // The given tab is selected only when the special tab is present; otherwise the
                // selection is left as it is.
                selectTabAt(current_tab_index)
            }
        } else {
            if (primaryTab != null) {
                setBadgeText(primaryTab, null)
            }
            // Disabling the badge always clears the first tab's badge and selects tab 0.
            selectTabAt(0)
        }
    }

    /**
     * Examples: "/a" becomes "/a?forceNoChat=1", "/a?b=2" becomes "/a?b=2&forceNoChat=1", and a
     * link that already holds "?forceNoChat=1" or "&forceNoChat=1" is returned unchanged.
     */
    fun appendForceNoChat(nextURL: String): String {
        var nextURL = nextURL
        // Avoid add noChat param in case is already contained by the current link
        if (!nextURL.contains("&forceNoChat=1") && !nextURL.contains("?forceNoChat=1")) {
            if (nextURL.contains("?")) {
                nextURL += "&forceNoChat=1"
            } else if (!nextURL.contains("?")) {
                nextURL += "?forceNoChat=1"
            }
        }
        return nextURL
    }

    override fun openSearch() {
        for (fragment in deepNavigator.stack) {
            if (fragment != navigationStructure && isNativeScreen(navigationStructure)) {
                (fragment as Screen).getWebViewModel()?.onSearchClosed()
            }
        }
    }

    fun showLoadingDialog() {
        // The spinner cannot be cancelled by the user; it stays until dismissed in code.
        progressDialog.apply {
            setMessage(context.getString(R.string.alert_button_contact_loading))
            isIndeterminate = true
            setCancelable(false)
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            show()
        }
    }

    override fun reloadPage() {
        importContacts(null, null)
    }

    fun trackReferrer(schema: String, defaultValue: Bundle?) {
        if (defaultValue != null) {
            try {
                // The referrer is read from the Intent.EXTRA_REFERRER key; a value of another type
                // throws on the cast and is only printed.
                val referrerUri = defaultValue["android.intent.extra.REFERRER"] as Uri?
                referrerUri?.let {
                    // The schema is set before the referrer is stored, and neither is called when
                    // the referrer is missing.
                    deepLinkTracker.setDeepLink(schema)
                    deepLinkTracker.storeDeepLink(it.toString())
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    fun setToolbarVisible(visible: Boolean) {
        mainNavigator.setSlidingEnabled(visible)
    }

    override fun selectTab(index: Int) {
        createProvidersHubFragment().let {
            deepNavigator.navigateTo(it, index, "providersHubFragment")
        }
    }

    override fun openDeepLink(url: String?) {
        (if (surveyManager.isActive) surveyManager else null)?.run {
            showSurvey()
            reviewsViewModel.preventShowingInThisSession()
        } ?: (if (reviewsViewModel.hasToOpenReviewLayer()) this else null)?.run {
            mainNavigator.showUser(
                userProvider.user
            )
        }
    }

    //endregion
}

/*
 * Drives the app's main screen. It builds the bottom tabs from the tabs use case and gives each
 * tab a web page or a native screen in the deep navigator. It routes links from tab taps, launch
 * intents, push extras, page bridge calls and menu entries to a tab's page, a pushed screen, an
 * outside activity or the browser. A MainView must be attached through attachView before start(),
 * because the lateinit mainNavigator and context back every method that touches the view. start()
 * then syncs the login cookies, builds the tabs, screens and menu, and briefly disables the tabs.
 * Tab positions, the deep screen index and the bar offsets link the tab listener, the router and
 * the scroll callbacks; RxJava work is observed on the main thread and whatever is added to
 * disposables ends in onCleared.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ar.com.casamientos.launcher.R
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.leolin.shortcutbadger.ShortcutBadger
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData
import net.wellavik.core.core_domain_auth.managers.TokenManager
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_linkslayer.usecases.LinksUseCase
import net.wellavik.core.core_domain_review.usecases.setappversion.SetAppVersionUseCase
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_tracking.domain.entities.OriginZone
import net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo.TrackExperimentInfoUseCase
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.extensions.loadUrlWithReferer
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core_navigation.navigation_structure.interfaces.NativeNavigationScreen
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationEntry
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationHost
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.data.network.models.vendors.ProvidersCity
import net.wellavik.launcher.data.entities.maintab.HomeLinkTab
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.MoreTab
import net.wellavik.launcher.data.entities.maintab.PlannerTab
import net.wellavik.launcher.data.entities.maintab.SectionTab
import net.wellavik.launcher.data.entities.maintab.TypedTab
import net.wellavik.launcher.data.entities.maintab.no_content.NoContent
import net.wellavik.launcher.data.entities.maintab.no_content.NoContentState
import net.wellavik.launcher.domain.managers.DeepLinkChecker
import net.wellavik.launcher.domain.usecases.MainTabsUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.community.creatediscussion.DiscussionDialog
import net.wellavik.launcher.presentation.community.creatediscussion.model.DiscussionTypeSelector
import net.wellavik.launcher.presentation.core.AppBarWebFragment
import net.wellavik.launcher.presentation.core.Screen
import net.wellavik.launcher.presentation.core.WebScreen
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler2
import net.wellavik.launcher.presentation.customviews.tools.planning.views.PlannerTabView
import net.wellavik.launcher.presentation.homescreen.HomeFragment
import net.wellavik.launcher.presentation.homescreen.HomeScreenFragmentFactory
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.presentation.screens.main.MainScreenView
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.main.model.MainState
import net.wellavik.launcher.presentation.screens.main.moremenu.MoreMenuView
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.filters.FiltersActivity
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsFragment
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsSession
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsView
import net.wellavik.launcher.presentation.screens.webview.WebViewFragment
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JavascriptInterfaceManager
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager
import net.wellavik.launcher.presentation.vendors.filters.expanded.FiltersExpandedActivity
import net.wellavik.launcher.utils.ActivityState
import net.wellavik.launcher.utils.ContactsManager
import net.wellavik.launcher.utils.DownloadHelper
import net.wellavik.launcher.utils.LoadingDownloadAction
import net.wellavik.launcher.utils.NotificationHelper
import net.wellavik.launcher.utils.OpenFileAction
import net.wellavik.launcher.utils.UploadResultHandler
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.UrlManager
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.launcher.views.adapters.MoreMenuAdapter
import net.wellavik.libraries.android.extensions.getAppVersionName
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.openInBrowser
import net.wellavik.libraries.android.extensions.openUri
import net.wellavik.libraries.android.extensions.openUrl
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.libraries.android.extensions.toPx
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.libraries.lib_design_system.extension.newCustomTab
import net.wellavik.libraries.lib_design_system.extension.setBadgeCount
import net.wellavik.libraries.lib_design_system.extension.setBadgeText
import net.wellavik.libraries.lib_design_system.extension.setTabIcon
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_realtime.client.RealtimeChannel
import net.wellavik.libraries.lib_session.usecases.addnewsession.AddNewSessionUseCase
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookLoginError
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleLoginError
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_pusher.PusherManager
import net.wellavik.libs.lib_pusher.exception.ChannelSubscriptionException
import net.wellavik.libs.lib_pusher.model.BaseModel
import net.wellavik.libs.lib_pusher.model.ConciergeModel
import net.wellavik.libs.lib_pusher.model.PusherSubscriptionEventLead
import net.wellavik.libs.lib_pusher.model.RawMessage
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.interfaces.NestedNavigationScreen
import net.wellavik.navigation_structure.interfaces.TabScreen
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.core_surveys.managers.SurveysManager
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.InboxConversationFragment
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.InboxHomeFragment
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.multi.auth.activities.auth.model.AuthInput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthSource
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutputType
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.ChecklistFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.ManageTaskFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.TaskDetailFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.GuestListHomeFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListNavigator
import net.wellavik.planner.multi.home.presentation.fragments.HomeScreenFragment
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.AuthStore
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnboardingCookies
import net.wellavik.planner.ui.views.alert.AlertHostDefaults
import net.wellavik.planner.ui.views.fabs.models.FabModel
import net.wellavik.planner.ui.views.snackbar.Snackbar2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Main-screen view model: tabs and their screens, URL and deep-link routing between the web views,
 * native screens and outside apps, login cookies, pusher events, downloads and contact import.
 * Built from the parts that MainViewModel.2 to .9 held under different constructors.
 */
@Suppress("LongParameterList")
class MainViewModelImpl(
    private val setAppVersionUseCase: SetAppVersionUseCase,
    private val consentManager: ConsentManager,
    private val moreMenuView: MoreMenuView,
    private val userStateView: UserStateManager,
    private val chatView: ChatView,
    private val loginDialog: LoginDialogManager,
    val trackingBridge: TrackingBridge,
    private val webViewFactory: WebViewLocationHelper,
    private val branchManager: DeepLinkChecker,
    private val downloadHelper: DownloadHelper,
    private val contactsManager: ContactsManager,
    private val deepLinkNavigator: NavigationHandler,
    private val deepNavigator: PlannerDeepNavigation,
    private val deepLinkTracker: DeepLinkTracker,
    private val urlManager: UrlManager,
    private val uploadManager: UploadResultHandler,
    private val realtimeClient: RealtimeChannel,
    private val trackExperimentInfo: TrackExperimentInfoUseCase,
    private val reviewsViewModel: ReviewsViewModelContract,
    private val pusherClient: PusherManager,
    private val sharedEvents: SharedEvents,
    private val addNewSession: AddNewSessionUseCase,
    private val surveyManager: SurveysManager,
    private val getMainTabs: MainTabsUseCase,
    private val homeUrl: String,
    val environmentProvider: UrlProvider,
    private val userProvider: UserProvider,
    private val chatVisibility: ChatVisibilityManager,
    private val nativeChatManager: ChatWidget,
    private val featureConfig: FeatureConfig,
    private val authStore: AuthStore,
    private val authManager: TokenManager,
    val authDataSource: LegacyAuthDataSource,
    val userManager: UserCookieManager,
    private val commonWebUtils: CommonWebUtils,
    private val appHelper: UrlChecker,
    private val activityState: ActivityState,
    private val preferencesProvider: PreferencesStore,
    private val networkManager: NetworkManager
) : ViewModel(),
    MainViewModel,
    RxDisposable,
    WebViewViewport,
    LegacyFlagProvider,
    KoinComponent,
    JsonConverter {

    // The parts named some collaborators differently; these names read the same objects.
    private val analyticsUtils get() = trackingBridge
    private val plannerDeepNavigation get() = deepNavigator
    private val navigationHandler get() = deepLinkNavigator
    private val urlProvider get() = environmentProvider
    private val featureFlags get() = featureConfig
    private val flagSystemManager get() = featureConfig
    private val contextProvider get() = appHelper
    private val urlChecker get() = appHelper
    private val webViewHelper get() = commonWebUtils
    private val preferencesStore get() = preferencesProvider
    private val preferences get() = preferencesProvider
    private val baseConfig get() = networkManager
    private val eventBus get() = sharedEvents
    private val mainTabsUseCase get() = getMainTabs

    // region part Impl
    private val rxDisposables = RxDisposableImpl()

    // Set by attachMainView. Any method that reads it before a view is attached throws
    // UninitializedPropertyAccessException, which is why attachView has to run before start() and
    // before any lifecycle callback that reaches the view.
    private lateinit var mainNavigator: MainView

    // Resolved by Koin on first use. The router uses it to turn link strings into URLs (toUrl
    // throws MalformedURLException on a bad link), and handleNewIntentUrl uses it to check a
    // link's HEAD response.
    private val urlBuilder: WebUtils by inject()

    // The page scroll position that setViewportMode last worked from. setMaxPageScale writes it
    // and getMinPageScale reads it back, so each scroll event can be turned into a delta against
    // the previous one.
    private var lastScrollY = 0f

    // Type given with the download in progress; showDownloadCompleted compares it with "countdown"
    // to choose the notification text.
    private var downloadType: String? = null

    // Launch intent handed over by handleLaunchIntent. onResume replays it through onNewIntent and
    // then sets it back to null, so each stored intent is routed once.
    private var pendingIntent: Intent? = null
    // Written by setLoadingVisible and setNeedsRefresh. While it is true, the tab listener treats
    // an unselect as programmatic and only resets the flag, and isFeatureEnabled reports it to the
    // checklist.
    private var hasPendingRefresh: Boolean = false
    private var isLandscape = false
    private var pendingTool: String? = null
    private var isToolsDialogOpen = false

    // Handles the file of the download in progress (notification, opening it ...).
    private var downloadAction: DownloadHelper.DownloadAction? = null
    // Koin lookup that stays deferred until getLinksLayerUseCase is first called by showMessage.
    private val lazyInstance: Lazy<LinksUseCase> = inject()
    // Pusher resubscription attempts, counted by PusherEventObserver.onError. Values 0 to 3 allow
    // a retry and each retry adds one, so at most four retries follow a chain of subscription
    // failures.
    private var retryCount = 0
    // Picked once per view model: nextInt(8999) gives 0 to 8998, so the id is 1000 to 9998.
    // showPushNotification uses it both as notification id and PendingIntent request code, so each
    // push notification replaces the one shown before it.
    private val notificationId = generateRandomCode()

    // When the navigation state is already an inbox home, that screen only opens the conversation
    // and the deep navigation is reset. Otherwise a new inbox home for the current user is pushed
    // on the current tab with the id. Its callbacks hide the header while loading, store the
    // sanitized user agent and select a tab.
    override fun showInboxHome(id: Int?) {
        val screen = plannerDeepNavigation.getNavigationState()
        val inboxHomeScreen = screen as? InboxHomeFragment
        if (inboxHomeScreen != null) {
            inboxHomeScreen.openConversation(id)
            plannerDeepNavigation.resetNavigation()
        } else {
            val userId = userProvider.user.userId

            val newInboxHomeScreen = InboxHomeFragment.newInstance(
                userId = userId,
                conversationId = id,
                onChangeLoadingState = { isLoading ->
                    with(mainNavigator) {
                        // The title and bubble show only when loading has finished and the chat
                        // view reports the inbox home page as shown; the avatar is hidden in both
                        // cases.
                        val isInboxHomePageShow = getChatView().isInboxHomePageShown()

                        titleView.setVisible(!isLoading && isInboxHomePageShow)
                        bubbleLabel.setVisible(!isLoading && isInboxHomePageShow)
                        avatarImage.hide()
                    }
                },
                onChangeUserAgent = { sanitizedAgent ->
                    userProvider.setUserAgent(sanitizedAgent)
                },
                onChangeUrl = { tabIndex ->
                    getMainNavigator().selectTab(tabIndex)
                }
            )

            plannerDeepNavigation.pushFragment(
                newInboxHomeScreen,
                tag = newInboxHomeScreen::class.java.simpleName
            )
        }
    }

    // A missing storage permission becomes a permission request with code 5, the same code
    // handleStoragePermissionError uses. Any other failure, null included, shows the generic error
    // toast.
    private fun handleDownloadError(t: Throwable?) {
        if (t is DownloadHelper.MissingPermissionException) {
            ActivityCompat.requestPermissions(
                mainNavigator.hostActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                5
            )
        } else {
            Toast
                .makeText(
                    mainNavigator.hostActivity, getContext().getString(R.string.onboarding_error_default),
                    Toast.LENGTH_LONG
                )
                .show()
        }
    }

    // Reloads the page of the deep tab at tabIndex. It chooses between an initial load, a reload
    // of the same URL with the page's own address as referer, and the chat view's reloadTab. Tabs
    // whose screen is not both a web navigator and a web host, or whose fragment has no view yet,
    // are left alone.
    override fun refreshTab(tabIndex: Int) {
        // The tab's start page loads unless the deep link tracker reports a deep link loading into
        // this tab, so an incoming link is not overwritten by the start page.
        fun loadUrl(tab: WebViewNavigator) {
            if (!deepLinkTracker.isLoadingDeepLink(tabIndex)) {
                tab.getWebViewModel()?.loadInitialUrl()
            } else {
                Timber.tag("LauncherUsersAndroid")
                    .d("Not loading initial URL because deep link is loading")
            }

            Timber.tag("LauncherUsersAndroid")
                .d("1 - UpdateRefresh - Initial load for all sections")
        }

        val tab = plannerDeepNavigation.getScreens()[tabIndex] as? WebViewNavigator ?: return
        if (tab !is WebViewHost || (tab as? Fragment)?.view == null) return

        // The forceNoChat flag is removed first, so the comparison with the model's last URL and
        // the reload both use the address without it.
        val currentUrl = stripNoChatParam(tab)
        // A blank or missing URL only gets an initial load when the current screen is a
        // Screen with a view model. It never reaches the reload logic below.
        if (currentUrl == null || currentUrl == "about:blank") {
            if (getNavigationStructure() is Screen) {
                val currentFragment = getNavigationStructure() as? Screen
                if (currentFragment?.getWebViewModel() != null) {
                    loadUrl(tab)
                }
            }
            return
        }

        // The referer reload only applies when the current screen is a web screen with a model and
        // this tab still shows the URL its model loaded last. Any other state goes to the chat
        // view's reloadTab.
        if (isNativeScreen(getNavigationStructure()) &&
            (getNavigationStructure() as? Screen)?.getWebViewModel() != null &&
            tab.getWebViewModel()?.lastUrl() != null &&
            currentUrl == tab.getWebViewModel()?.lastUrl()
        ) {
            // Tab 0 and the tab the user selected last reload in place; other tabs go through the
            // chat view.
            if (tabIndex == 0 || tabIndex == currentTabIndex) {
                Timber.tag("LauncherUsersAndroid")
                    .d("2 - UpdateRefresh - Second loading for Community or first Tab")
                (tab as? WebViewHost)?.webView?.let { webView ->
                    webView.loadUrlWithReferer(
                        url = currentUrl,
                        networkManager = baseConfig,
                        referer = (tab as? WebViewHost)?.webView?.url ?: "",
                        flagSystemManager = featureConfig,
                        commonWebUtils = webViewHelper,
                        preferencesProvider = preferencesProvider,
                        onUpdateUserAgent = { userAgent ->
                            userProvider.user.userAgent = userAgent
                        }
                    )
                }
            } else {
                Timber.tag("LauncherUsersAndroid")
                    .d("3 - UpdateRefresh - Second loading for Vendors and Inspiration")
                getChatView().reloadTab(tab)
            }
        } else {
            Timber.tag("LauncherUsersAndroid")
                .d("4 - UpdateRefresh - Else")
            getChatView().reloadTab(tab)
        }
    }

    // Stores the value in lastScrollY, the scroll position that setViewportMode computes its next
    // delta from; getMinPageScale reads it back.
    override fun setMaxPageScale(maxScale: Float) {
        lastScrollY = maxScale
    }

    // Starts downloadHelper's image download. On success showDownloadCompleted receives the type
    // and action that showErrorDialog or showGuidPrompt stored last. downloadAnnouncement calls
    // this once storage access is granted.
    override fun logout() {
        // Work runs on Schedulers.io(), and results are observed on the main thread because they
        // show Toasts. The subscription is added to the disposables so it ends with the view
        // model.
        downloadHelper
            .downloadImage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showDownloadCompleted(it, downloadType, downloadAction) },
                { handleDownloadError(it) }
            ).addTo(disposables)
    }

    // Records the inbox experiment for the target when the user is logged in. It then lets the
    // navigation handler route the move from oldUrl to nextURL with the selected tab, domain,
    // login state and tabs. Callers open the page themselves only when this returns false.
    override fun isSameUrl(oldUrl: URL?, nextURL: URL): Boolean {
        loadImage(nextURL, getUserStateView().isLoggedPreference)
        return deepLinkNavigator.handleNavigationUrl(
            mainNavigator,
            getSelectedTabPosition(),
            this, oldUrl, nextURL, environmentProvider.domain,
            getUserStateView().isLoggedPreference,
            getTabs()
        )
    }

    // Stores a LoadingDownloadAction and the type before subscribing, so the success callback and
    // a later resetAppState see them. The file is then handed to handleFileImport, which opens it
    // only for an OpenFileAction while chat is off.
    override fun showErrorDialog(message: String?, type: String) {
        downloadAction = LoadingDownloadAction()
        downloadType = type
        downloadHelper
            .downloadImageFrom(message)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleFileImport(it, downloadAction) },
                { handleDownloadError(it) }
            )
            .addTo(disposables)
    }

    // The completion toast always shows. Only a NotificationHelper action also posts a
    // notification, with the countdown text when the type is "countdown" and the generic text for
    // any other type, null included.
    private fun showDownloadCompleted(file: File?, mimeType: String?, downloadHelper: DownloadHelper.DownloadAction?) {
        Toast.makeText(mainNavigator.hostActivity, R.string.download_completed, Toast.LENGTH_SHORT).show()
        if (downloadHelper is NotificationHelper) {
            val stringId = if (TextUtils.equals(mimeType, "countdown")) {
                R.string.download_saved_countdown
            } else {
                R.string.download_saved_generic
            }
            downloadHelper.notify(
                "",
                getContext().getString(stringId),
                file,
                null
            )
        }
    }

    private fun isSamePath(url: String?, differentUrl: String?): Boolean {
        return if (TextUtils.isEmpty(url) || TextUtils.isEmpty(differentUrl)) {
            false
        } else {
            val uri = Uri.parse(url)
            val differentUri = Uri.parse(differentUrl)
            uri != null && differentUri != null && !TextUtils.isEmpty(uri.encodedPath) && !TextUtils.isEmpty(
                differentUri.encodedPath
            ) && TextUtils.equals(uri.encodedPath, differentUri.encodedPath)
        }
    }

    // With storage permission the gallery opens at once. Otherwise only the permission is
    // requested, with code 3, and the gallery is not opened here.
    override fun registerReceiver(context: Context) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mainNavigator.openGallery()
        } else {
            ActivityCompat.requestPermissions(
                mainNavigator.hostActivity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 3
            )
        }
    }

    /**
     * Resolves where the URL leads: same path loads it in the app, otherwise it is opened outside.
     */
    private fun handleExternalUrl(externalUrl: String) {
        // Runs on Dispatchers.IO because urlManager.getLocation is called directly inside it;
        // every view call switches back to Dispatchers.Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val url = URL(externalUrl)
                val location = urlManager.getLocation(url)
                try {
                    withContext(Dispatchers.Main) {
                        if (url.path == location?.path) {
                            mainNavigator.openUrl(location?.toString() ?: externalUrl)
                        } else {
                            location?.let { mainNavigator.hostActivity.openUrl(it.toString()) }
                                ?: mainNavigator.openUrl(externalUrl)
                        }
                    }
                } catch (e: Throwable) {
                    // A failure while switching to Main or while opening falls back to opening the
                    // original link in the app.
                    withContext(Dispatchers.Main) { mainNavigator.openUrl(externalUrl) }
                }
            } catch (e: Throwable) {
                // A malformed link or a failing location lookup also ends with the original link
                // opened in the app.
                withContext(Dispatchers.Main) { mainNavigator.openUrl(externalUrl) }
            }
        }
    }

    // Runs the Facebook login and handles the result on the main thread. A cancelled login stays
    // silent, and any other failure shows the Facebook error toast.
    override fun appFacebookLogin() {
        getFacebookAuthManager()
            .login()
            .onErrorResumeNext(StringFailureMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<String, ErrorResponse>> {
                override fun accept(result: Result<String, ErrorResponse>) {
                    when (result) {
                        is Success -> {
                            // The token is loaded only when the current screen is a Screen.
                            // Otherwise the successful login result is dropped.
                            val eventMessage = getNavigationStructure()
                            if (eventMessage is Screen) {
                                eventMessage.getWebViewModel()?.loadUrl(
                                    environmentProvider.webUrl + "/app_facebook.php?access_token=" + result.value
                                )
                            }
                        }
                        is Failure -> {
                            if (result.error != FacebookLoginError.Cancelled) {
                                Toast.makeText(
                                    mainNavigator.hostActivity,
                                    mainNavigator.hostActivity.getString(R.string.toast_error_facebook_login),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            })
    }

    /** The filters screen tracks where it was opened from: the screen on show. */
    private fun filtersSource(): String = mainNavigator.screenTitle

    // The plain filters flag is checked first; with neither flag on, nothing opens. The plain
    // screen reads the group and sector ids from the query keys "id_grupo" and "id_sector". The
    // expanded screen receives the whole query and the city copied field by field into
    // ProvidersCity.
    override fun openVendorsWithCity(query: Map<String, Any>?, cityName: String?, cityProvider: Provider.City) {
        if (featureConfig.isFiltersEnabled()) {
            FiltersActivity.start(
                mainNavigator.hostActivity,
                query?.get("id_grupo") as String?,
                query?.get("id_sector") as String?,
                cityName,
                false
            )
        } else if (featureConfig.isExpandedFiltersEnabled()) {
            val selectedCity = ProvidersCity(
                cityProvider?.home,
                cityProvider?.townId,
                cityProvider?.townName,
                cityProvider?.regionId,
                cityProvider?.regionName,
                cityProvider?.geozoneId,
                cityProvider?.geozoneName,
                cityProvider?.geoPreferencesId,
                cityProvider?.resultType,
                cityProvider?.nearToMe,
                cityProvider?.removeFilters,
                cityProvider?.clickable
            )

            FiltersExpandedActivity.start(
                mainNavigator.hostActivity,
                query,
                filtersSource(),
                false,
                selectedCity
            )
        }
    }
    // endregion part Impl

    // region part 2
    // Both providers are only touched when value is first read, not when the view model is built.
    private val authResultSubject = lazy(AuthSubjectProvider)
    private val lazyPaths = lazy(PathsProvider)

    // Kotlin runs property initialisers and init blocks in declaration order, so rxDisposables and
    // authResultSubject already exist here. Both subscriptions start at construction, before any
    // view is attached.
    init {
        observeConsentJavascript()
        subscribeAuthGateway()
    }

    // Injected on first read; hideLoading and showBanner hand it to handleWebViewCallback for the
    // FAB state.
    private val javascriptInterfaceManager: JavascriptInterfaceManager by inject()
    private val chatManagerLazy: Lazy<ChatManager> = inject()
    // The activity parameter is read when each manager is first requested. Both managers keep the
    // activity that was attached at that moment, even after attachMainView swaps the view.
    private val facebookAuthManager: Lazy<FacebookAuthManager> = inject { parametersOf(getMainNavigator().hostActivity) }
    private val googleAuthManager: Lazy<GoogleAuthManager> = inject { parametersOf(getMainNavigator().hostActivity) }

    var paused = false
        private set
    // Bar offset in pixels. setPageScale writes it through setScrollOffset and getMaxPageScale
    // reads it; setViewportMode keeps it between 0 and the 56 limit.
    private var scrollOffset = 0f
    // isConnected reports this flag and setNavigationEnabled sets it; the connectivity watcher
    // does not write it.
    private var firstLoad = false

    // While true, restoreState does nothing and the More tab does not turn sliding back on.
    // handleNewIntentUrl and onRestoreInstanceState set it, and setUiBlocked(false) clears it 2
    // seconds after onResume.
    private var isBlocked: Boolean = false
    // Set by onPause; restoreState only acts once the screen has been paused at least once.
    private var deferredFlag: Boolean = false

    // Layout position of the tab the listener last reported as unselected (setCurrentTab);
    // restoreState compares it with the More tab's position. The init block starts it at 1.
    private var currentTab: Int = 0
    // Layout position selected last. It is saved and restored with the instance state, and
    // showTabAt falls back to it when there is no planner tab.
    var currentTabIndex: Int = 0
    private var pendingCount: Int = 0

    // Deep navigator tab of the section on show. getViewportMode and getTabCount both return it,
    // and onTabChanged sets it through setSelectedBadge.
    var currentDeepScreenIndex: Int = 0

    var authChecked = false

    // Built once by the tabs use case on first read. setupTabs adds layout tabs in this list's
    // order, so a list index equals the layout position of its tab.
    private val mainTabs: Lazy<List<MainTab>> = lazy { getMainTabs.buildTabs() }

    // Position of the first more tab, or null when there is none
    private val tabPosition: Int? by lazy {
        getTabs().indexOfFirst {
            it is MoreTab
        }.takeIf { it != -1 }
    }

    // Position of the first planner tab, or null when there is none
    val defaultTabPosition: Lazy<Int?> = lazy {
        getTabs().indexOfFirst {
            it is PlannerTab
        }.takeIf { it != -1 }
    }

    // The dialog is created with whatever getContext() returns at first use, and is then reused
    // until another main view is attached.
    private var lazyShareUrl = lazy {
        ProgressDialog(getContext())
    }

    // Set to true by the init below and written by setTabsEnabled. onTabChanged marks the menu
    // pending when it is false, then sets it to false after each no-content pass.
    private var isReady: Boolean = false

    // Runs after the block above and registers this view model with the user state and chat views.
    // Both are constructor arguments, so they are already set.
    init {
        currentTab = 1
        getUserStateView().setViewModel(this)
        getChatView().setViewModel(this)
        isReady = true
    }

    // A null message sends nothing; otherwise the concierge status is requested through the chat
    // manager with a callback that returns false.
    fun sendChatEvent(message: String?) {
        message?.let {
            chatManager.requestConciergeStatus(it, nativeChatManager, getChatView()) { false }
        }
    }

    // Clears the no-content state. Without NavigationV2, it also moves the layout selection back
    // to the last tab with content. It then tracks the planner path and refreshes the tabs.
    fun handleTabAction(tab: PlannerTab) {
        showNoContent(NoContentState.Cleared)

        if (!flagSystemManager.isNavigationV2Enabled()) {
            getMainNavigator().tabLayout.selectTab(getMainNavigator().tabLayout.getTabAt(getSelectedTabPosition()))
        }

        tab.pathProvider?.invoke()?.let { analyticsUtils.trackInWebView(it) }

        getMainNavigator().refreshTabs()
    }

    // Tab 0 shows the count passed here; when the layout has no tab 0 nothing happens.
    override fun setFirstTabBadgeCount(count: Int) {
        getMainNavigator().tabLayout.getTabAt(0)?.let {
            it.setBadgeCount(count)
        }
    }
    // endregion part 2

    // region part 3
    var smoothTabChange: Boolean = false

    // Set to the host activity by attachMainView; getContext, dialogs, toasts and permission
    // checks read it.
    private lateinit var context: Context

    // Builds the vendors list for the group and sector, using the country id from resources. It
    // selects deep tab tabId, pushes the list there, and returns it so callers can drive it as a
    // VendorsView.
    override fun openVendorsPage(
        title: String?,
        groupId: String?,
        sectorId: String?,
        deepLink: String?,
        tabId: Int
    ): VendorsFragment {
        // A null title is passed on as an empty string, since newInstance receives a non-null
        // value here.
        val vendorsTitle = title ?: ""
        val country = getContext().getString(R.string.country_id)
        val vendorsFragment = VendorsFragment.newInstance(vendorsTitle, groupId, sectorId, deepLink, country, getChatView())
        deepNavigator.run { selectTab(tabId); pushFragment(vendorsFragment, "vendorsFragment") }
        return vendorsFragment
    }

    // With feature G the community tab is found by its title resource, and -1 means there is none;
    // without feature G the position is fixed at 3.
    fun getCommunityTabIndex(): Int {
        if (featureConfig.isFeatureG) {
            for ((index, tab) in getTabs().withIndex()) {
                if (tab.titleRes == R.string.page_title_community) {
                    return index
                }
            }
            return -1
        }
        return 3
    }

    // Handles a tap on the tab already selected. A section tab is tracked, then either routed to
    // its home URL (feature G) or scrolled to the top and popped to its root. The planner tab
    // refreshes, and the More tab opens the menu.
    fun onSameTabSelected(index: Int) {
        val selectedTab = getTabs()[index]
        if (selectedTab is SectionTab) {
            selectedTab.pathProvider?.invoke()?.let {
                analyticsUtils.trackInWebView(it)
            }
            // Under feature G the section's home URI is passed as both old and new URL, and the
            // navigation handler decides how to reset the section.
            if (featureConfig.isFeatureG) {
                // user reselected the current section
                navigationHandler.handleNavigationUrl(
                    getMainNavigator(),
                    index,
                    this,
                    urlBuilder.toUrl(selectedTab.homeUri.toString()),
                    urlBuilder.toUrl(selectedTab.homeUri.toString()),
                    urlProvider.domain,
                    getUserStateView().isLoggedPreference,
                    getTabs()
                )

            } else {
                // A home-link tab also scrolls its web view to the top and clears the host's
                // state. Every section tab then gets the scroll-to-top signal and pops its stack
                // to the root.
                if (selectedTab is HomeLinkTab) {
                    getMvvmHost()?.let {
                        if (it.webView != null) {
                            it.webView?.scrollTo(0, 0)
                        }
                        it.clearState()
                    }
                }
                getMvvmDelegate().getScrollToTop().value = true
                deepNavigator.popToRoot()
            }

        } else if (selectedTab is PlannerTab) {
            handleTabAction(selectedTab)
        } else if (selectedTab is MoreTab) {
            getChatView().onPanelStateChanged()
            getMoreMenuView().open()
        }
        // The reselect is logged to Firebase Analytics, with the tab position as a string.
        val bundle = Bundle()
        bundle.putString("tab", index.toString())
        FirebaseAnalytics.getInstance(getContext()).logEvent("manageOnSameTabSelected", bundle)
        // After 100 ms, reselecting the More tab that closed the menu moves the selection back to
        // the tab given by getSelectedTabPosition(); a menu it opened stays open.
        Handler().postDelayed({
            if (selectedTab is MoreTab && !getMoreMenuView().isMenuVisible()) {
                Timber.tag("LauncherUsersAndroid").d(
                    "Reselecting MoreMenu tab. Moving to lastTabWithContent tab: ${getSelectedTabPosition()}"
                )
                getMainNavigator().tabLayout.selectTab(
                    getMainNavigator().tabLayout.getTabAt(getSelectedTabPosition())
                )
            }
        }, 100)
    }

    override fun refreshCurrentPage() {
        // This applies only when the current structure is a Screen that is not at index 2 and is
        // also a WebViewHost.
        if (isScreenInstance(getNavigationStructure()) &&
            indexOfScreen(getNavigationStructure() as Screen) != 2 &&
            getNavigationStructure() is WebViewHost
        ) {
            val webFragment = getNavigationStructure() as? WebViewHost
            // The page reloads its own URL and passes that same URL as referer; the user agent
            // returned by the load is stored on the user.
            webFragment?.webView?.let { view ->
                val currentUrl = webFragment.webView?.url
                val referer = webFragment.webView?.url ?: ""
                view.loadUrlWithReferer(
                    currentUrl,
                    baseConfig,
                    referer,
                    featureConfig,
                    commonWebUtils,
                    preferencesStore
                ) { userAgent ->
                    userProvider.user.userAgent = userAgent
                }
            }
        }
    }

    // Both arguments arrive Base64 encoded and are decoded as UTF-8. The dialog is built on the UI
    // thread, so this can be called from any thread.
    override fun showErrorAlert(errorCallbackBase64: String, paramsBase64: String?) {
        val errorCallback = String(Base64.decode(errorCallbackBase64, Base64.DEFAULT), Charsets.UTF_8)
        val params = paramsBase64?.let {
            String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8)
        }
        getMainNavigator().hostActivity.runOnUiThread {
            showAlertDialog(errorCallback, params)
        }
    }

    /** Tells of the failure; OK calls the page's errorCallback with the params. */
    private fun showAlertDialog(errorCallback: String, params: String?) {
        // Example: callback "onFail" with params "{\"a\":1}" runs onFail({"a":1}) in the current
        // web view, and null params run onFail().
        AlertDialog.Builder(getMainNavigator().hostActivity)
            .setMessage(R.string.onboarding_error_default)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                getMvvmHost()?.webView?.runJavascript("$errorCallback(${params.orEmpty()})")
            }
            .show()
    }

    // Returns the activity set by attachMainView and throws if no view has been attached yet.
    fun getContext(): Context {
        return context
    }

    // Listener entry for a newly selected tab. The chat view's unread count is set to 750. The tab
    // opens unless the generic no-content state is shown, in which case that state is cleared
    // instead. Tab 0 enables navigation while any other tab hides the top view, and the switch is
    // logged with the deep navigator's current tab and the next position.
    fun onTabSelected(position: Int) {
        currentTabIndex = position
        getChatView().setUnreadCount(750)
        if (featureConfig.isFeatureG) {
            openTab(position)
        } else {
            if (noContent != NoContentState.Generic) {
                openTab(position)
            } else {
                showNoContent(null)
            }
        }
        if (position == 0) {
            getMainNavigator().enableNavigation()
        } else {
            getMainNavigator().getTopView().visibility = View.GONE
        }
        val bundle = Bundle()
        bundle.putString("currentTab", deepNavigator.getCurrentTabIndex().toString())
        bundle.putString("nextTab", position.toString())
        FirebaseAnalytics.getInstance(getContext()).logEvent("manageOnTabSelected", bundle)
    }

    override fun shouldShowUserState(): Boolean {
        return featureConfig.isUserStateEnabled() && getUserStateView().isLoggedPreference && getUserStateView().isAvailable()
    }

    // Returns the current URL without the forceNoChat query flag
    fun stripNoChatParam(webFragment: WebViewHost): String? {
        if (webFragment.webView?.url == null) {
            return null
        }
        return webFragment.webView?.url
            ?.replace("?forceNoChat=1", "")
            ?.replace("&forceNoChat=1", "")
    }

    // With reset, the tab's back stack is cleared and the navigator pops to its root. Otherwise a
    // reselectable screen that is still the current one, or a home fragment that is reselectable,
    // is told it was reselected.
    fun resetTabNavigation(
        screen: Any?,
        reset: Boolean,
        previousScreen: NavigationScreen?,
        tabIndex: Int
    ) {
        if (reset) {
            deepNavigator.clearBackStack(tabIndex)
            deepNavigator.popToRoot()
        } else if (screen == previousScreen && screen is DeepNavigationController.ReselectableScreen) {
            screen.onTabReselected(true)
        } else if (screen is HomeFragment) {
            (screen as? DeepNavigationController.ReselectableScreen)?.onTabReselected(true)
        }
    }

    // Pushes the task detail on the current tab; the fragment reports its title back through
    // setScreenName.
    override fun openTaskDetail(taskId: Int): Fragment {
        val taskDetailFragment = TaskDetailFragment.newInstance(taskId) {
            setScreenName(it)
        }
        deepNavigator.pushFragment(taskDetailFragment, tag = "taskDetailFragment")
        return taskDetailFragment
    }

    fun isSmoothTabChange(): Boolean {
        return smoothTabChange
    }

    fun reloadWebScreen(screen: Any?, reset: Boolean, previousScreen: NavigationScreen?) {
        // This is an unchecked cast, so a screen that is not a WebViewHost throws
        // ClassCastException here.
        val webFragment = screen as WebViewHost
        // getProgressDialog creates the dialog on first use. While the spinner that importContacts
        // shows is on screen, a page with a URL has its history and state cleared, and nothing
        // reloads.
        if (getProgressDialog() != null) {
            val dialog = getProgressDialog()
            if (dialog != null && dialog.isShowing) {
                if (webFragment.webView?.url != null) {
                    webFragment.webView?.clearHistory()
                    webFragment.clearState()
                }
                return
            }
        }
        // A reset clears history and reloads through the model, for a Screen only. A different
        // screen without reset reloads its web view's current URL, and the same screen without
        // reset is left as it is.
        if ((reset || screen != previousScreen) && webFragment.webView != null) {
            if (reset) {
                webFragment.webView?.clearHistory()
                if (screen is Screen) {
                    if (screen.getWebViewModel() != null) {
                        screen.getWebViewModel()?.reload()
                    }
                }
            } else if (webFragment.webView?.url != null) {
                webFragment.webView?.let { view ->
                    view.loadUrl(
                        webFragment.webView?.url,
                        baseConfig,
                        featureConfig,
                        commonWebUtils,
                        preferencesStore
                    ) { userAgent ->
                        userProvider.user.userAgent = userAgent
                    }
                }
            }
        }
    }

    // Only stores the flag in hasPendingRefresh; no loader is shown or hidden here.
    override fun setLoadingVisible(isVisible: Boolean) {
        hasPendingRefresh = isVisible
    }

    // Switches the deep navigator to the tapped section's screen. selectedTabPosition keeps the
    // layout position and currentDeepScreenIndex the deep tab (tabId under feature G, sectionIndex
    // otherwise). Example: without feature G, the tab at position 1 with sectionIndex 2 selects
    // deep screen 2 and refreshes tab 2.
    fun onTabChanged(tab: SectionTab, index: Int) {
        selectedTabPosition = index
        val tabWithContent = getTabs()[index] as SectionTab
        tab.pathProvider?.invoke()?.let {
            analyticsUtils.trackInWebView(it)
        }
        setSelectedBadge(tabWithContent.tabId.takeIf { featureConfig.isFeatureG } ?: tabWithContent.sectionIndex)
        // The screen being left is told it is hidden before the switch, and the sliding panel
        // collapses.
        if (isScreenInstance(getNavigationStructure())) {
            if ((getNavigationStructure() as? Screen)?.getWebViewModel() != null) {
                (getNavigationStructure() as? Screen)?.getWebViewModel()?.onScreenHidden()
            }
        }
        val screens = deepNavigator.getScreens()
        getMainNavigator().slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        // Before the switch, the target screen is flagged as not visible to the user, and its
        // model gets onScreenShown.
        if (isScreenInstance(screens[getTabCount()])) {
            val screen = screens[getTabCount()] as Screen
            screen.setVisibleToUser(false)
            if (screen.getWebViewModel() != null) {
                screen.getWebViewModel()?.onScreenShown()
            }
        }
        deepNavigator.selectScreen(getTabCount(), isSmoothTabChange())
        refreshWebView()
        hideLoading()
        // Without a no-content state the tab simply refreshes. With one, the state is cleared
        // first; when the menu has no user yet, the menu is rebuilt and marked pending if the tabs
        // were not ready.
        if (noContent == null) {
            refreshTab(getTabCount())
        } else {
            if (getMoreMenuView().helper.userMenu == null) {
                showNoInternet()
                if (!isReady) {
                    getMoreMenuView().setMenuPending(true)
                }
            }
            showNoContent(null)
            isReady = false
            refreshTab(getTabCount())
        }
        // A model that reports needsRefresh refreshes now, and the menu stops waiting.
        if (isScreenInstance(getNavigationStructure())) {
            (getNavigationStructure() as? Screen)?.getWebViewModel()?.let {
                if (it.needsRefresh()) {
                    it.refresh()
                    getMoreMenuView().setMenuPending(false)
                }
            }
        }
    }

    // Posted to the UI thread; only a current web screen with a model shows its loader.
    override fun showLoading() {
        getMainNavigator().hostActivity.runOnUiThread {
            if (isNativeScreen(getNavigationStructure())) {
                if ((getNavigationStructure() as? Screen)?.getWebViewModel() != null) {
                    (getNavigationStructure() as? Screen)?.getWebViewModel()?.showLoading()
                }
            }
        }
    }

    // Waits 500 ms on a Timer thread, then picks the FAB visibility: visible when the screen's
    // model has a toolbar state and the sliding panel is not expanded. handleWebViewCallback moves
    // the result back to the UI thread. The screen is captured now, so a screen change during the
    // wait still uses the old one.
    override fun hideLoading() {
        if (isScreenInstance(getNavigationStructure())) {
            val screen = getNavigationStructure() as? Screen
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    var isLoaded = false
                    if (screen != null) {
                        val webViewModel = screen.getWebViewModel()
                        if (webViewModel != null &&
                            webViewModel.toolbarState != null &&
                            getMainNavigator().slidingPanel.panelState != SlidingUpPanelLayout.PanelState.EXPANDED
                        ) {
                            isLoaded = true
                        }
                    }
                    handleWebViewCallback(isLoaded, 500, javascriptInterfaceManager)
                }
            }, 500)
        }
    }

    // Sets both the stored offset and the bar's translation to 0, which puts the bottom navigation
    // back in its normal place.
    override fun resetPageOffset() {
        setPageScale(0f)
        applyTranslationY(0f)
    }

    // Reopens filters from the vendors session's stored group, sector and extra filters. The
    // expanded screen gets a map holding the two ids, and no city.
    override fun openFilters() {
        if (featureConfig.isFiltersEnabled()) {
            FiltersActivity.start(
                getMainNavigator().hostActivity,
                VendorsSession.groupId,
                VendorsSession.sectorId,
                VendorsSession.extraFilters,
                true
            )
        } else if (featureConfig.isExpandedFiltersEnabled()) {
            val map = HashMap<String, Any?>()
            map["id_grupo"] = VendorsSession.groupId
            map["id_sector"] = VendorsSession.sectorId
            FiltersExpandedActivity.start(getMainNavigator().hostActivity, map, filtersSource(), true, null)
        }
    }

    override fun share(callbackName: String?, dataEncoded: String) {
        val data = String(Base64.decode(dataEncoded, Base64.DEFAULT), Charsets.UTF_8)
        try {
            val json = JSONObject(data)
            if (TextUtils.equals(json.optString("type"), "FACEBOOK")) {
                val text = if (json.has("text")) json.optString("text") else ""
                var url = ""
                if (json.has("url")) {
                    url = json.optString("url")
                }
                if (!TextUtils.isEmpty(url)) {
                    getMainNavigator().shareOnFacebook(text, url)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Empties the current tab's back stack, pops to its root, and reloads the root when it is a
    // Screen. showHome, onRootScreen, onReady and navigateToPage use it.
    fun clearNavigationStack() {
        deepNavigator.clearBackStack(deepNavigator.getCurrentTabIndex())
        deepNavigator.popToRoot()
        val navigationStructure = deepNavigator.getCurrentScreen()
        if (navigationStructure is Screen) {
            navigationStructure.getWebViewModel()?.reload()
        }
    }

    // While the More tab is the one selected in the layout, the last tab with content answers for
    // it; otherwise the deep navigator's current tab is returned. Example: with Home, Vendors,
    // Planner and More, opening More from Vendors returns 1.
    override fun getCurrentTab(): Int {
        val tabPosition = takeIf { isCurrentTabSelected() }?.getSelectedTabPosition()
        return tabPosition ?: deepNavigator.getCurrentTabIndex()
    }

    override fun isConnected(): Boolean {
        return firstLoad
    }
    // endregion part 3

    // region part 4
    private var selectedTabPosition: Int = 0
    // Pushes the checklist on the current tab. The third argument is true when tab navigation is
    // off or there is no planner tab. Example: tab navigation on with the planner at position 2
    // gives false. The FAB callback shows or hides the menu as the model asks.
    override fun getHomeFragment(): Fragment {
        val homeFragment = ChecklistFragment.create(
            this,
            { title -> setScreenName(title) },
            (if (featureFlags.isTabNavigationEnabled()) this else null)?.getBadgeCount() == null,
            { fab: FabModel ->
                if (fab.isVisible) getMainNavigator().showFabMenu(fab)
                else getMainNavigator().hideFabMenu()
            }
        )
        plannerDeepNavigation.pushFragment(
            homeFragment,
            tag = "checklistFragment"
        )
        return homeFragment
    }

    // Pushes the guest list home. Its last argument is true with tab navigation off; with it on,
    // it is true only when the planner position differs from the current deep screen index.
    // Example: planner at 2 and deep index 2 gives false, and no planner tab gives true.
    override fun getSearchFragment(): Fragment {
        val userId = userProvider.user.userId
        val viewModel = if (featureFlags.isTabNavigationEnabled()) this else null
        val guestListFragment: GuestListHomeFragment =
            GuestListHomeFragment.FACTORY.create(
                userId,
                null,
                this,
                null,
                viewModel?.let { it.getBadgeCount() != it.getViewportMode() } ?: true
            )
        plannerDeepNavigation.pushFragment(
            guestListFragment,
            tag = "guestListFragment"
        )
        return guestListFragment
    }

    // Returns the bridge manager of the current web screen, or null when the current screen is not
    // a web navigator with a model.
    fun getActiveJsInterfaceManager(): JsInterfaceManager? {
        return if (getNavigationStructure() is WebViewNavigator && isCurrentWebViewReady()) {
            (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.jsInterfaceManager
        } else {
            null
        }
    }

    // Consent scripts go to every web view through the tracking bridge, and empty scripts are
    // skipped. Results are observed on the main thread because the view state LiveData is set with
    // value, which LiveData only accepts there.
    fun observeConsentJavascript() {
        consentManager.jsSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { javascript: String ->
                if (javascript.isNotEmpty()) {
                    Log.d("OneTrustPlanner", "Setting Consent Javascript from MainViewModelImpl to all webview: $javascript")
                    trackingBridge.trackInWebView(javascript)
                    trackingBridge.reload()
                    // After a non-empty script is injected, the main screen reloads every web
                    // screen with the new session.
                    getViewState().value = ViewState.Content(MainState.SessionUpdated)
                }
            }
            .addTo(disposables)
    }

    // Rebuilds the More menu. The user callback sets the tab badge visibility, the badge count (0
    // messages without a user) and the legacy-website flag. The second callback selects the tab at
    // layout position 4.
    override fun showNoInternet() {
        moreMenuView.makeMoreMenu(
            { user: MoreMenuUser? ->
                updateTabBadge(user != null && user.isLogged, user?.avatar,
                    user?.numMessages ?: 0
                )
                getMvvmDelegate().badgeCountLiveData.value = user?.numMessages
                userStateView.isLegacyWebsiteUser = user != null && user.isLegacyWebsiteUser
            },
            {
                getMainNavigator().tabLayout.let { tabLayout ->
                    tabLayout.selectTab(tabLayout.getTabAt(4))
                }
            }
        )
    }

    // onTabSelected and onTabChanged read this state to decide whether a tab opens or the menu is
    // rebuilt.
    override fun showNoContent(state: NoContentState?) {
        this.noContent = state
    }

    // Layout position of the last section tab opened. onTabChanged writes it and the saved state
    // restores it; while More is up, getCurrentTab and the delayed reselect use it.
    fun getSelectedTabPosition(): Int = selectedTabPosition

    // Carries auth results from showConfirmation to the screen. Only the first result in each
    // one-second window passes, so a second result 300 ms later is dropped. postValue is used
    // because the chain runs on an io thread, and errors or completion are ignored.
    fun subscribeAuthGateway() {
        getAuthResultSubject()
            .subscribeOn(Schedulers.io())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe(object : Observer<Triple<Boolean, AuthJsGatewayData?, String?>> {
                override fun onNext(triple: Triple<Boolean, AuthJsGatewayData?, String?>) {
                    getMvvmDelegate().authResultLiveData
                        .postValue(
                            LiveEvent(
                                Triple(
                                    triple.first,
                                    triple.second,
                                    triple.third
                                )
                            )
                        )
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}
            })
    }

    override fun isLegacyWebsiteUser(): Boolean = userStateView.isLegacyWebsiteUser

    override fun setScrollOffset(offset: Float) {
        scrollOffset = offset
    }

    // Writes the login cookies for the web domain. With the native menu, it returns to the first
    // tab with an empty back stack and reloads that page; otherwise it loads the app menu page
    // into tab 0.
    fun applyCookies(cookies: Cookies?) {
        cookies?.let { cookieValue ->
            userManager.setCookies(environmentProvider.webUrl, environmentProvider.domain, cookieValue)
        }

        if (featureFlags.isNativeMenuEnabled()) {
            if (getCurrentTab() != 0) {
                getMainNavigator().tabLayout.let { tabLayout ->
                    tabLayout.selectTab(tabLayout.getTabAt(0))
                }
            }
            plannerDeepNavigation.clearBackStack(0)
            refreshCurrentPage()
        } else {
            val menuUrl = "${environmentProvider.webUrl}/app_menu.php"
            getMainNavigator().setTabText(menuUrl, 0)
        }
    }

    override fun openUrl(url: String?, tab: Int, reload: Boolean, pushScreen: Boolean) {
        try {
            val parsedUrl = urlBuilder.toUrl(url)
            val host = parsedUrl.host
            val path = parsedUrl.path
            if (environmentProvider.matchesDomain(host) && TextUtils.isEmpty(path)) {
                // Home loads only when the current screen is a web screen with a model; reload is
                // passed on to loadUrl.
                if (isNativeScreen(getNavigationStructure())) {
                    if ((getNavigationStructure() as? WebViewNavigator)?.getWebViewModel() != null) {
                        loadUrl(homeUrl, reload = reload)
                    }
                }
            } else {
                try {
                    // Play Store links are opened in the browser by the catch below
                    if (host.contains("play.google.com")) {
                        throw MalformedURLException()
                    }
                    if (environmentProvider.matchesDomain(host)) {
                        // With tab navigation, the pushScreen flag decides whether tab matching
                        // comes first; without it, the link opens only when no tab claims it. In
                        // both paths reload is handed on as forceAddFragmentOnStack.
                        if (featureFlags.isTabNavigationEnabled()) {
                            openUrlIfAllowedOrForced(url, parsedUrl, tab, reload, pushScreen)
                        } else {
                            openUrlIfAllowed(url, parsedUrl, tab, reload)
                        }
                    } else {
                        getMainNavigator().openExternalActivity(url)
                    }
                } catch (e: MalformedURLException) {
                    if (url != null) {
                        getMainNavigator().hostActivity.openInBrowser(url)
                    }
                }
            }
        } catch (e: Throwable) {
            // Anything thrown, a malformed link included, is only printed.
            e.printStackTrace()
        }
    }

    // Puts the link into a tab through setTabText: the current deep screen index with tab
    // navigation, otherwise the tab the navigation handler finds for it. A null link does nothing.
    override fun openUrlInTab(url: String?) {
        if (url != null) {
            if (featureFlags.isTabNavigationEnabled()) {
                getMainNavigator().setTabText(url, getViewportMode())
            } else {
                val tab = deepLinkNavigator.findTabIndex(url, getTabs())
                getMainNavigator().setTabText(url, tab)
            }
        }
    }

    fun getLoginDialog(): LoginDialogManager = loginDialog

    // Logs the current web page in by running ensureAppLogin with the user id, user type, PHP
    // session id and uC cookie. The callback also receives a script that moves the page to
    // menuUrl. Nothing happens without cookies or when the current screen has no web view.
    fun injectLoginCookies(cookies: Cookies?, menuUrl: String?) {
        (plannerDeepNavigation.getCurrentScreen() as? WebViewHost)?.webView?.let { webView ->
            if (cookies != null) {
                webView.evaluateJavascript(
                    "ensureAppLogin('${cookies.userId}', '${cookies.userType}', '${cookies.phpSessionId}', '${cookies.uC}');",
                    JavascriptEvaluationCallback(
                        cookies,
                        webView,
                        this,
                        "window.location.href = '$menuUrl';"
                    )
                )
            }
        }
    }

    // Startup sequence that start() runs. Tabs come before screens so positions line up, and the
    // FAB state is reset with a hidden, immediate callback. Device info is read before the token
    // is sent. Then come the More menu actions, the menu itself, session counting and the survey
    // or review prompt.
    override fun clearHomeInterface() {
        setupTabs()
        configureWebView()
        handleWebViewCallback(false, 0L, getActiveJsInterfaceManager())
        initDeviceInfo()

        // The menu gets three suppliers: the current web host (the !! throws when there is none),
        // a link opener on the current tab with tab navigation or on tab 0 without it, and a chat
        // opener that connects the native chat when a token arrives.
        moreMenuView.bindActions(
            { getMvvmHost()!! },
            { url: String?, trackingScript: String? ->
                val tab = plannerDeepNavigation.getCurrentTabIndex()
                    .takeIf { featureFlags.isTabNavigationEnabled() }
                openUrl(url, tab ?: 0)
                trackingScript.takeUnless { it.isNullOrEmpty() }?.let { script ->
                    trackingBridge.trackInWebView(script)
                }
            },
            { chatToken: String?, conversationId: String? ->
                chatView.show()
                chatToken.takeUnless { it.isNullOrEmpty() }?.let { token ->
                    nativeChatManager.connect(token)
                }
                chatView.openConversation(conversationId)
            }
        )
        sendDeviceToken()
        showNoInternet()
        resetPermissionActivityDate()
        reviewsViewModel.handleReviewsNewSession(getContext().getAppVersionName())
        // The start's session is counted above: the first resume does not count another.
        activityState.addNewSession()
        setAppVersionUseCase.execute(getContext().getAppVersionName())
        addNewSession.invoke()
        openDeepLink(null)
    }

    // Removes the current web screen from the location helper when its model says its state and
    // web view need a reset.
    override fun clearEventsInterface() {
        if (isNativeScreen(getNavigationStructure())) {
            (getNavigationStructure() as? WebViewNavigator)?.let { navigator ->
                navigator.getWebViewModel()?.let { webViewModel ->
                    val host = navigator as WebViewHost
                    if (webViewModel.shouldReset(webViewModel.state, host.webView)) {
                        webViewFactory.remove(navigator)
                    }
                }
            }
        }
    }

    fun getPendingIntent(): Intent? = pendingIntent

    fun fabClicked(fab: FabModel) {
        getMainNavigator().onFabClicked(fab)
    }

    override fun setScreenName(name: String) {
        getMainNavigator().setScreenName(name)
    }

    override fun getMainNavigator(): MainView = mainNavigator

    // Pushes the conversation on the current tab. Its callbacks pop to root and refresh tabs on
    // close, refresh tabs on change, select a tab, open links in the main view, and hide the title
    // while loading or while chat is not visible.
    fun openInboxConversation(threadId: Int) {
        val fragment = InboxConversationFragment.FACTORY.create(
            threadId,
            {
                plannerDeepNavigation.popToRoot()
                getMainNavigator().refreshTabs()
            },
            {
                getMainNavigator().refreshTabs()
            },
            { tab: Int ->
                getMainNavigator().selectTab(tab)
                getMainNavigator().refreshTabs()
            },
            { link: String -> getMainNavigator().openUrl(link) },
            { isLoading: Boolean ->
                getMainNavigator().let { main ->
                    val chatVisible = chatView.isChatVisible()
                    val isVisible = !isLoading && chatVisible
                    main.titleView.showIf(isVisible)
                    main.bubbleLabel.showIf(isVisible)
                    main.avatarImage.hide()
                }
            }
        )
        plannerDeepNavigation.pushFragment(
            fragment,
            tag = "inboxConversationFragment"
        )
    }

    // Logged-in users get link and others get fallbackLink; a null link also falls back. When the
    // router takes the target nothing more opens, and a target that fails to parse opens anyway.
    fun openLinkOrFallback(link: String?, fallbackLink: String?) {
        val finalLink = link
            .takeIf { userStateView.isLoggedPreference }
            ?: fallbackLink
        // evitar apertura duplicada (no estamos en la misma)
        try {
            val targetUrl = urlBuilder.toUrl(finalLink)

            if (!isSameUrl(null, targetUrl)) {
                openUrl(finalLink)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            openUrl(finalLink)
        }
    }

    // Built on the UI thread. Tapping the notification brings MainActivity to the top with the
    // link in the "URL" extra, which onNewIntent reads. FLAG_ONE_SHOT lets the intent fire once,
    // and FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
    override fun showPushNotification(title: String?, text: String?, link: String?) {
        getMainNavigator().hostActivity.runOnUiThread {
            val intent = Intent(getContext(), MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("URL", link)
            }
            val pending = PendingIntent.getActivity(
                getContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val builder = NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.ic_stat_heart)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setColor(getContext().getColorCompat(R.color.color_primary))
                .setAutoCancel(true)
                .setSound(sound)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(pending)
            val manager = getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(notificationId, builder.build())
        }
    }
    // endregion part 4

    // region part 5
    //region Properties

    var noContent: NoContentState? = null

    // While true, handleFileImport does not open downloaded files.
    var chatEnabled = false

    private var firstRun = false

    override fun getMvvmHost(): WebViewHost? = getNavigationStructure() as? WebViewHost

    /**
     * The viewport mode always equals the current deep screen index.
     */
    override fun getViewportMode(): Int
        = currentDeepScreenIndex

    //endregion

    //region Methods

    fun openUrlOrFallback(authLink: String, unauthLink: String) {
        // The planner tab is shown first, or tab 0 when there is none. The page is then pushed
        // using the current deep screen index.
        deepNavigator.showTab(getBadgeCount() ?: 0)

        var url: String = authLink
        if (!userStateView.isLoggedPreference) {
            // In case is not logged, we use the unauthorized link
            url = unauthLink
        }

        try {
            // Nothing is opened when the target is the page already shown
            val nextURL = urlBuilder.toUrl(url)
            if (!isSameUrl(null, nextURL)) {
                // true asks for the page to be added to the stack; the fallback below leaves that
                // argument to its default.
                createWebViewFragmentInNativePart(url, getViewportMode(), true)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            createWebViewFragmentInNativePart(url, getViewportMode())
        }
    }

    // Deep navigation pushes a new web page; without it, the link goes through the URL router and
    // its tab matching.
    override fun trackEvent(authLink: String, unauthLink: String) {
        if (featureConfig.isDeepNavigationEnabled) {
            openUrlOrFallback(authLink, unauthLink)
        } else {
            openLinkOrFallback(authLink, unauthLink)
        }
    }

    // postValue lets the import and error paths call this from any thread; a null array is posted
    // as it is.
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
        // Anonymous subscription. Events reach PusherEventObserver on the main thread, and the
        // subscription ends with the view model.
        pusherClient.subscribeAnonymous(channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PusherEventObserver())
            .addTo(disposables)
    }

    fun replaceSchemeWithHttps(link: String?): String? {
        return link?.replace(environmentProvider.mobileHost, environmentProvider.webHost, false)
            ?.replace(environmentProvider.scheme + "://", "https://", false)
    }

    // The flag callers pass here is the login state. Only inbox home or inbox conversation links
    // are tracked, and only while experiment tracking is on.
    override fun loadImage(nextURL: URL, isDeepScreen: Boolean) {
        if (featureConfig.isInboxExperimentTrackingEnabled && isDeepScreen) {
            val isInboxHomeMatched =
                with(NavigationHandler2) { nextURL.isInboxHomeMatched(context) }
            if (isInboxHomeMatched || with(NavigationHandler2) { nextURL.isInboxConversationMatched(context, appHelper) }) {
                val isActive = featureConfig.isNativeInboxV2Enabled
                val experimentName = "native_inbox_v2"
                // One key per experiment and user, e.g. user 42 gives
                // "inbox_experiment_tracked_native_inbox_v2_42" in the ExperimentInfo store.
                val preferenceKey = "inbox_experiment_tracked_${experimentName}_${userProvider.user.userId}"
                val saved = preferencesProvider.contains("ExperimentInfo", preferenceKey)
                val variantChanged =
                    if (saved) isActive != preferencesProvider.getBoolean("ExperimentInfo", preferenceKey) else false
                // Tracks when nothing was saved or the saved variant differs. Example: saved false
                // with the flag now on tracks "enabled" and saves true. The value is saved only on
                // success, so a failed call is retried on the next matching navigation.
                if (!saved || variantChanged) {
                    val variant = if (isActive) "enabled" else "disabled"
                    trackExperimentInfo.invoke(experimentName, variant, "android")
                        .onErrorResumeNext(BooleanErrorMapper)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe { result ->
                            if (result is Failure<*>) {
                                Timber.d("Error tracking $experimentName experiment")
                            } else if (result is Success<*>) {
                                Timber.d("$experimentName experiment tracked successfully")
                                preferencesProvider.putBoolean("ExperimentInfo", preferenceKey, isActive)
                            }
                        }.addTo(disposables)
                }
            }
        }
    }

    // Forwards the checklist item click to reviews; when reviews asks for the review layer, the
    // main view shows it for the current user.
    override fun setUserInfo(id: String, send_chat_visibility: Boolean) {
        reviewsViewModel.onChecklistItemClick(id, send_chat_visibility) { showReviewLayer ->
            if (showReviewLayer) {
                mainNavigator.showUser(userProvider.user)
            }
        }
    }

    // Retries the page only when the current screen is a WebViewFragment.
    fun showConnectionError() {
        val screen = getNavigationStructure()
        if (screen is WebViewFragment) {
            (screen as Screen).getWebViewModel()?.onRetry()
        }
    }

    // false starts a contact import with the manager's stored links. true posts null to the events
    // and loads the stored auth link, when not empty, into the current page.
    override fun setRefreshing(isClosing: Boolean) {
        if (!isClosing) {
            importContacts(contactsManager.authLink, contactsManager.unauthLink)
        } else {
            postEvents(null)

            contactsManager.authLink?.takeIf { it.isNotEmpty() }?.let {
                getMvvmHost()?.webView?.loadPage(it)
            }
        }
    }

    // Example: with screens [A, B, C], B gives 1, while C, an unknown screen or null gives 0, the
    // same as A.
    override fun indexOfScreen(screen: Screen?): Int {
        val fragments = deepNavigator.getScreens()
        if (screen != null) {
            // The last item of the stack is not compared
            for (index in 0 until fragments.size - 1) {
                if (fragments[index] == screen) {
                    return index
                }
            }
        }
        return 0
    }

    // args is JSON for DiscussionTypeSelector, destructured into title and items. Picking an item
    // shows its message in the current web screen on the main looper, tracks the url when present,
    // and dismisses the dialog. Closing it without dismissal asks for the FAB to be shown after
    // 500 ms.
    override fun showBanner(args: String?) {
        val (title, items) =
            Gson().fromJson(
                args,
                DiscussionTypeSelector::class.java
            )
        val dialog = DiscussionDialog(context, title, { dialog, message, url ->
            val mainHandler = Handler(context.mainLooper)
            mainHandler.post {
                getMvvmHost()?.showMessage(message)
            }

            url?.let { trackingBridge.track(it) } // in case include a tracking event
            dialog.dismiss()
        }, {
                dialog -> if (!dialog.isDismissed) handleWebViewCallback(true, 500, javascriptInterfaceManager)
        })
        dialog.setItems(items)
        dialog.show()
    }

    // Opens the manage-task dialog on the fragment manager of the current tab's screen, and only
    // when that screen is a NavigationHost; the back stack is not touched.
    override fun clearBackStack() {
        deepNavigator.run {
            val currentScreen = getScreenAt(getCurrentTabIndex())
            (currentScreen as? NavigationHost)?.let {
                val taskFragment = ManageTaskFragment().apply { setInvoker(NavigationInvoker(it)) }
                taskFragment.show(it.getFragmentManager(), ManageTaskFragment::class.java.simpleName)
            }
        }
    }

    fun generateRandomCode(): Int = Random().nextInt(8999) + 1000

    // Asks how to add guests. The negative button loads the guest edit page into the current web
    // page, and the positive one starts a contact import with no type or grid. Nothing shows while
    // the activity is finishing.
    override fun refreshMenu() {
        if (!mainNavigator.hostActivity.isFinishing()) {
            mainNavigator.hostActivity.runOnUiThread {
                val dialog =
                    AlertDialog.Builder(context)
                dialog.setNegativeButton(
                    R.string.alert_button_contact_add
                ) { _: DialogInterface?, _: Int ->
                    getMvvmHost()?.webView?.loadUrl(
                        environmentProvider.webUrl + "/tools/GuestsEdit",
                        networkManager,
                        featureConfig,
                        commonWebUtils,
                        preferencesProvider
                    ) {
                        userProvider.user
                            .userAgent = it
                    }
                }
                dialog.setPositiveButton(
                    R.string.alert_button_contact_import
                ) { _: DialogInterface?, _: Int -> importContacts(null, null) }
                dialog.setMessage(R.string.alert_message_importer)
                dialog.setTitle(R.string.alert_title_importer)
                dialog.show()
            }
        }
    }

    // Pushes a new web page on deep tab viewportMode after selecting that tab; a null or empty url
    // does nothing. The icon is the home icon for tab 0 and the search icon otherwise, and the
    // screen height and density go to the page. Any alert showing is dismissed first.
    override fun createWebViewFragmentInNativePart(
        url: String?,
        viewportMode: Int,
        addFragmentOnStack: Boolean,
        canLoadRootPage: Boolean
    ) {
        if (url.isNullOrEmpty().not()) {
            val height = this.mainNavigator.hostActivity.resources.displayMetrics.heightPixels
            val density = this.mainNavigator.hostActivity.resources.displayMetrics.density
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

            (mainNavigator as? AlertHostDefaults)?.dismissAlert()

            deepNavigator.run { selectTab(viewportMode); pushFragment(screen, "webViewFragmentCreatedInNativePart") }
        }
    }

    // Null when there is no web host, no web view, or a URL that cannot be parsed, a null URL
    // included.
    val currentUrl: URL?
        get() {
            try {
                val webView = getMvvmHost()?.webView
                return webView?.let { URL(webView.url) }
            } catch (e: Exception) {
                // ignored
            }
            return null
        }

    // Opens nextUrl as a new page or in the current page. Callers outside the router reach it with
    // tab indexes from handleTabUrl and openUrlIfAllowed.
    fun openUrl(
        nextUrl: String,
        viewportMode: Int,
        forceAddFragmentOnStack: Boolean
    ) {
        // With deep navigation enabled the current screen of the stack is used
        var currentScreen: NavigationScreen? = if (featureConfig.isDeepNavigationEnabled) deepNavigator.getCurrentScreen() else null

        if (currentScreen == null) {
            // Select the link's tab; the root screen of the first stack decides how the page opens
            if (mainNavigator.tabLayout.selectedTabPosition != viewportMode) mainNavigator.tabLayout.selectTab(mainNavigator.tabLayout.getTabAt(viewportMode))

            // Index 0 of the screen list is used whichever tab was just selected.
            currentScreen = deepNavigator.getScreens()[0] as NavigationScreen
        }

        try {
            // When the link is the page already shown, only the more menu is closed
            if (!isSameUrl(null, urlBuilder.toUrl(nextUrl))) {
                if (currentScreen is TabScreen) {
                    if (featureConfig.isDeepNavigationEnabled) {
                        // forceAddFragmentOnStack is passed as canLoadRootPage; the non-deep path
                        // below opens the page on the link's tab, selected above.
                        createWebViewFragmentInNativePart(
                            nextUrl,
                            viewportMode,
                            canLoadRootPage = forceAddFragmentOnStack
                        )
                    } else {
                        createWebViewFragmentInNativePart(nextUrl, viewportMode)
                    }
                } else if (isScreenInstance(currentScreen)) {
                    (currentScreen as Screen).getWebViewModel()?.loadUrl(nextUrl)
                }
            } else if (moreMenuView.isMenuVisible()) {
                moreMenuView.close()
            }
        } catch (ex: MalformedURLException) {
            Timber.i(ex)
        }
    }

    // Copies the session the auth store saved into the web cookies. It then sets the login state
    // from whether the domain now has a user cookie, so a missing stored session leaves whatever
    // cookie the web view already had.
    fun syncCookies() {
        val cookieData = authStore.getCookie()
        if (cookieData != null) {
            val cookie =
                Cookies(cookieData.phpSessionId, cookieData.uc, cookieData.userId, cookieData.userType)
            userManager.setCookies(environmentProvider.webUrl, environmentProvider.domain, cookie)
        }
        // Update the login state from the stored session cookie
        val isLogged = userManager.hasUserCookie(environmentProvider.domain)
        if (isLogged) {
            userStateView.isLogged("true", false, true)
        } else {
            userStateView.isLogged("false", false, true)
        }

    }

    // The badge visibility LiveData is on only when enable is set and the badge text is not empty.
    // Example: enable true with a null badge hides it, yet the text and count are still applied.
    override fun updateTabBadge(enable: Boolean, badge: String?, current_tab_index: Int) {
        getMvvmDelegate().getTabBadgeVisibility().value = enable && !TextUtils.isEmpty(badge)

        val primaryTab = mainNavigator.tabLayout.getTabAt(0)
        if (enable) {
            if (primaryTab != null) {
                setBadgeText(primaryTab, badge)
            }
            if (featureFlags.specialTabPresent) {
                // The count goes on the first tab's badge only when the special tab is present.
                setFirstTabBadgeCount(current_tab_index)
            }
        } else {
            if (primaryTab != null) {
                setBadgeText(primaryTab, null)
            }
            // Disabling the badge always clears the first tab's badge and its count.
            setFirstTabBadgeCount(0)
        }
    }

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

    // Tells each web screen other than the current one that search was closed.
    override fun openSearch() {
        for (fragment in deepNavigator.getScreens()) {
            if (fragment != getNavigationStructure() && isNativeScreen(fragment)) {
                (fragment as Screen).getWebViewModel()?.onSearchClosed()
            }
        }
    }

    // Modal spinner that cannot be cancelled, so only postContactsToWebView or handleImportError
    // dismiss it.
    fun showLoadingDialog() {
        getProgressDialog().apply {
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

    // Reads the platform's EXTRA_REFERRER from the extras; only when it is present does the
    // tracker store the link and the referrer. A referrer that is not a Uri fails the cast, which
    // is caught and printed.
    fun trackReferrer(schema: String?, defaultValue: Bundle?) {
        if (defaultValue != null) {
            try {
                val referrerUri = defaultValue["android.intent.extra.REFERRER"] as Uri?
                referrerUri?.let {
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

    // Pushes a new providers hub on deep tab index, or 0 when it is null; openProvidersSection
    // calls this when the vendors tab has no hub.
    override fun selectTab(index: Int?) {
        createProvidersHubFragment().let {
            deepNavigator.run { selectTab(index ?: 0); pushFragment(it, "providersHubFragment") }
        }
    }

    // The url is not read. A due survey is shown and the review prompt is held for the session;
    // when no survey is due, the review layer shows if reviews asks for it.
    override fun openDeepLink(url: String?) {
        (if (surveyManager.shouldShowSurvey()) surveyManager else null)?.run {
            showSurvey()
            reviewsViewModel.preventShowingInThisSession()
        } ?: (if (reviewsViewModel.hasToOpenReviewLayer()) this else null)?.run {
            mainNavigator.showUser(
                userProvider.user
            )
        }
    }

    //endregion
    // endregion part 5

    // region part 6
    lateinit var disposableConnectionChanges: Disposable

    // Shows the message through showTabBadge with 1 as its second argument. Multilead messages
    // also need their flag, messages with any other action always show, and an empty message is
    // ignored.
    override fun showSnackbar(message: String?, action: String?) {
        if (!TextUtils.isEmpty(message)) {
            if (TextUtils.equals(action, "multilead")) {
                if (featureFlags.isMultileadEnabled()) {
                    getMainNavigator().showTabBadge(message.orEmpty(), 1)
                }
            } else {
                getMainNavigator().showTabBadge(message.orEmpty(), 1)
            }
        }
    }

    // With navigation enabled, an address-collector link, plain or URL-encoded, is routed as the
    // fixed list page and nothing else happens. An authsolic link while logged out with an active
    // session opens the auth screen. Anything else, and any exception, loads the link with force
    // so the same-path check is skipped.
    fun handleDeepLink(url: String?) {
        try {
            if (deepLinkNavigator.isNavigationEnabled()) {
                if (url != null && (
                        url.contains(context.getString(R.string.deep_link_pattern_address_collector_list)) ||
                        url.contains("tools%2Faddress-collector%2Flist")
                    )
                ) {
                    isSameUrl(null, urlBuilder.toUrl(environmentProvider.webUrl + "/tools/address-collector/list"))
                    return
                }
            }
            if (deepLinkNavigator.hasActiveSession() && url?.contains("authsolic") == true &&
                !getUserStateView().isLoggedPreference
            ) {
                getMainNavigator().showAuthScreen(ScreenStateAction(this, url), isNewRegister = false, originZone = OriginZone.MENU)
            } else {
                loadUrl(url, force = true)
            }
        } catch (e: Exception) {
            loadUrl(url, force = true)
        }
    }

    override fun getNavigationStructure(): NavigationScreen? = deepNavigator.getCurrentScreen()

    // A 403 whose body says the session cookie is invalid logs the user out locally through
    // onReady.
    override fun setHttpClient(httpCallSummary: HttpCallSummary) {
        if ((httpCallSummary.responseCode == 403) &&
            httpCallSummary.responseBody.contains("Session cookie invalid")
        ) {
            onReady()
        }
    }

    // Stores type and grid for building the import URL; grid, not type, reaches
    // postContactsToWebView. With READ_CONTACTS granted (0 is PERMISSION_GRANTED) the spinner
    // shows and the read runs on the computation scheduler. Otherwise the permission is requested
    // with code 0.
    fun importContacts(type: String?, grid: String?) {
        contactsManager.setImportParams(type, grid)
        val permissionResult = ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS")
        if (permissionResult == 0) {
            showLoadingDialog()
            contactsManager.importContacts()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { arrayObject -> postContactsToWebView(arrayObject, grid) },
                    { error -> handleImportError(error) }
                )
                .addTo(disposables)
        } else {
            ActivityCompat.requestPermissions(
                getMainNavigator().hostActivity,
                arrayOf("android.permission.READ_CONTACTS"), 0
            )
        }
    }

    // Example: offset 20, last position 100 and new position 130 give 20 + 30 = 50, and 130
    // becomes the last position; the offset is clamped between 0 and 56f.toPx() and applied.
    // Scrolling back to 60 gives 50 - 70 = -20, clamped to 0, so the bar returns. Runs only on
    // first launch or without NavigationV2.
    override fun setViewportMode(mode: Int) {
        if (getMainNavigator().isFirstLaunch() || !featureFlags.isNavigationV2Enabled()) {
            setPageScale(getMaxPageScale() + ((mode - getMinPageScale()).toFloat()))
            setMaxPageScale(mode.toFloat())

            val maxScroll = 56f.toPx()

            if (getMaxPageScale() > maxScroll) {
                setPageScale(maxScroll)
            }
            if (getMaxPageScale() < 0) {
                setPageScale(0f)
            }
            applyTranslationY(getMaxPageScale())
        }
    }

    override fun getMinPageScale(): Float = lastScrollY

    // The spinner is dismissed for every error. Empty contacts post an empty array and an import
    // failure posts null, each with its toast; other errors end silently.
    fun handleImportError(th: Throwable) {
        getProgressDialog().dismiss()
        when (th) {
            is ContactsManager.EmptyContactsException -> {
                postEvents(JSONArray())
                Toast.makeText(
                    context,
                    context.getString(R.string.toast_error_import_empty),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            is ContactsManager.ImportContactsException -> {
                postEvents(null)
                Toast.makeText(
                    context,
                    context.getString(R.string.toast_error_importer),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            else -> return
        }
    }

    // Posts the contacts to the events, then, on a web screen with a web view, POSTs them to the
    // GuestsImport URL as a form body. Example: [{"n":"A"}] is sent as
    // contacts=%5B%7B%22n%22%3A%22A%22%7D%5D in UTF-8.
    fun postContactsToWebView(arrayObject: JSONArray, type: String?) {
        getProgressDialog().dismiss()
        postEvents(arrayObject)
        val currentScreen = deepNavigator.getCurrentScreen()
        if (currentScreen is WebViewHost) {
            val url = contactsManager.buildUrl(type, "/tools/GuestsImport")
            val webView = (currentScreen).webView
            if (webView != null) {
                val bArr = ("contacts=" + URLEncoder.encode(arrayObject.toString())).toByteArray(Charsets.UTF_8)
                webView.postUrl(url, bArr)
            }
        }
    }

    // Only LINKING and LINKING_NAVBAR are handled; a null manager, a null id or any other id does
    // nothing. With openInNewWebView, LINKING hides the loader and LINKING_NAVBAR refreshes the
    // tabs, both on the UI thread.
    override fun openWebView(id: String?, script: String?, parameters: String?, openInNewWebView: Boolean, jsInterface: JsInterfaceManager?) {
        if (jsInterface == null) {
            return
        }
        if (id != null) {
            when (id) {
                "LINKING" -> {
                    jsInterface.handleLinking(id, script, parameters)
                    if (openInNewWebView) {
                        getMainNavigator().hostActivity.runOnUiThread {
                            hideLoading()
                        }
                        return
                    }
                    return
                }
                "LINKING_NAVBAR" -> {
                    jsInterface.handleNavbarLinking(id, script, parameters)
                    if (openInNewWebView) {
                        getMainNavigator().hostActivity.runOnUiThread {
                            getMainNavigator().refreshTabs()
                        }
                        return
                    }
                    return
                }
            }
        }
    }

    // setValue requires the main thread, so callers must already be on it.
    override fun setProgress(progress: Int) {
        getMvvmDelegate().getProgressLiveData().setValue(progress)
    }

    override fun setNavigationEnabled(isEnabled: Boolean) {
        firstLoad = isEnabled
    }

    // Opens the link only when no tab claims it. matchesTabUrl navigates to the claiming tab
    // itself, so a true result means the link is already handled.
    fun openUrlIfAllowed(url: String?, nextURL: URL, type: Int, general: Boolean) {
        if (!matchesTabUrl(nextURL)) {
            url?.let { openUrl(it, type, general) }
        }
    }

    // Hands the Facebook token to the page as socialLoginDone('token', '2', callback). Gson writes
    // the callback as a JSON string, e.g. "cb", and a null callback becomes the text null.
    // Cancellations stay silent.
    override fun facebookLoginWithCallback(callback: String?) {
        getFacebookAuthManager().login()
            .onErrorResumeNext(StringFailureMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result is Success) {
                    (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.runJavascript("socialLoginDone('" + result.value + "', '2', " + (callback?.let { Gson().toJson(it) }) + ')')
                } else if (result is Failure && result.error != FacebookLoginError.Cancelled) {
                    Toast.makeText(getMainNavigator().hostActivity, getMainNavigator().hostActivity.getString(R.string.toast_error_facebook_login), Toast.LENGTH_SHORT).show()
                }
            }
    }

    fun refreshWebView() {
        if (isScreenInstance(getNavigationStructure())) {
            (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.refresh()
        }
    }

    override fun popBackStack() {
        deepNavigator.goBack()
    }

    // With force, the tab matcher gets the first chance, as in openUrlIfAllowed; without it, the
    // link opens directly.
    fun openUrlIfAllowedOrForced(
        url: String?,
        parsedUrl: URL,
        type: Int,
        general: Boolean,
        force: Boolean
    ) {
        if (force) {
            if (!matchesTabUrl(parsedUrl)) {
                url?.let { openUrl(it, type, general) }
            }
            return
        }
        url?.let { openUrl(it, type, general) }
    }

    // Sends the Google access token to the app login URL in the current web screen; a cancelled
    // login is silent, and other failures show the login error toast.
    override fun googleLogin() {
        getGoogleAuthManager().login()
            .onErrorResumeNext(UserInfoErrorMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result is Success) {
                    (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.loadUrl(environmentProvider.webUrl + "/auth/google/login/app?idToken=" + result.value.accessToken)
                } else if (result is Failure && result.error !is GoogleLoginError.Cancelled) {
                    Toast.makeText(getMainNavigator().hostActivity, getMainNavigator().hostActivity.getString(R.string.login_error), Toast.LENGTH_LONG).show()
                }
            }
    }

    // Same flow as the Facebook callback, with '1' passed where that path passes '2'.
    override fun googleLoginWithCallback(callback: String?) {
        getGoogleAuthManager().login()
            .onErrorResumeNext(UserInfoFallbackMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result is Success) {
                    (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.runJavascript("socialLoginDone('" + result.value.accessToken + "', '1', " + (callback?.let { Gson().toJson(it) }) + ')')
                } else if (result is Failure && result.error !is GoogleLoginError.Cancelled) {
                    Toast.makeText(getMainNavigator().hostActivity, getMainNavigator().hostActivity.getString(R.string.login_error), Toast.LENGTH_LONG).show()
                }
            }
    }

    override fun showSettings(context: Context) {
        // If both permissions are already granted, this opens the camera. Otherwise it requests
        // just the permissions that are still missing (the activity opens the camera on the grant).
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0 &&
            ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
        ) {
            getMainNavigator().openCamera()
        } else {
            val permissions = ArrayList<String>()
            if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                permissions.add("android.permission.CAMERA")
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            ActivityCompat.requestPermissions(getMainNavigator().hostActivity, permissions.toTypedArray(), 1)
        }
    }

    // Skips when updateFab finds the same icon and visibility as last time. Otherwise it records
    // the new state first and posts BottomMarginRunnable with callTime to the UI thread.
    fun handleWebViewCallback(isVisible: Boolean, callTime: Long, jsInterface: JsInterfaceManager?) {
        if (!updateFab(jsInterface, isVisible)) {
            return
        }
        fabLastState = Pair(jsInterface?.getCallbackId() ?: "", isVisible)
        getMainNavigator().hostActivity.runOnUiThread(BottomMarginRunnable(this, isVisible, jsInterface, callTime))
    }

    // Logs the link to Firebase Analytics, blocks restoreState until the next unblock, and closes
    // the More menu before routing.
    fun handleNewIntentUrl(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        FirebaseAnalytics.getInstance(context).logEvent("handleOnNewIntentUrl", bundle)
        Timber.tag("LauncherUsersAndroid").i("onNewIntent UrlHideBar: %s", url)
        isBlocked = true
        getMoreMenuView().close()
        // External URLs take their own path, and URLs the deep-link checker reports as open are
        // skipped. The rest go through checkUrlHeadResponse, whose callbacks either feed the link
        // back into handleDeepLink or open the uri as text/html; a link that is no URL opens nothing.
        if (contextProvider.isExternalUrl(url)) {
            handleExternalUrl(url)
        } else if (!branchManager.isOpenUrl(url)) {
            try {
                urlBuilder.checkUrlHeadResponse(getMainNavigator().hostActivity, url, { link -> this.handleDeepLink(link) }, { uri -> getMainNavigator().hostActivity.openUri(uri, "text/html") })
            } catch (e: MalformedURLException) {
                Timber.i(e)
            }
        }
    }

    // Tabs stay disabled for 750 ms, then the chat view's unread count is set and a pending chat
    // opens.
    override fun init() {
        temporarilyDisableTabs()
        getChatView().setUnreadCount(750)
        getChatView().openIfPending()
    }

    // Data that cannot be parsed still passes the success flag and origin on, with null data;
    // throttling happens in subscribeAuthGateway.
    override fun showConfirmation(success: Boolean, data: String?, origin: String) {
        var authData: AuthJsGatewayData? = null
        if (data != null) {
            try {
                authData = convertFromJson(data, AuthJsGatewayData::class)
            } catch (e: Throwable) {
                // An unreadable payload is reported without data
            }
        }
        getAuthResultSubject().onNext(Triple(success, authData, origin))
    }

    // Progress is ignored while the screen title contains "authsolic=" followed by title.
    fun updateProgress(progress: Int, title: String?) {
        if (!hasAuthSolicParam(getMainNavigator().screenTitle, title)) {
            setProgress(progress)
        }
    }

    fun handleStoragePermissionError(th: Throwable) {
        if (th is DownloadHelper.MissingPermissionException) {
            ActivityCompat.requestPermissions(
                getMainNavigator().hostActivity,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 5
            )
            return
        }

        Toast.makeText(
            getMainNavigator().hostActivity,
            context.getString(R.string.onboarding_error_default),
            Toast.LENGTH_LONG
        ).show()
    }

    // True only when the first deep screen is current and the URL path fully matches the home
    // pattern resource.
    override fun isHomeUrl(url: String?): Boolean {
        val screens = deepNavigator.getScreens()
        val pattern = Pattern.compile(context.getString(R.string.pattern_home_tab_home))
        var isHome = false
        try {
            val parsedUrl = URL(url)
            if (getNavigationStructure() == screens[0] && pattern.matcher(parsedUrl.path).matches()) {
                isHome = true
            }
        } catch (e: Exception) {
            // A malformed URL is never the home page
        }
        return isHome
    }

    // Pushes the guest list home under the same tag as getSearchFragment; its last argument
    // follows the NavigationV2 flag.
    override fun getVendorsFragment(): Fragment {
        val vendorsFragment = GuestListHomeFragment.newInstance(
            userProvider.user
                .userId,
            GuestListNavigator.Home,
            this,
            null,
            this.takeIf { featureFlags.isNavigationV2Enabled() }
                ?.let { it.getBadgeCount() != it.getViewportMode() }
                ?: true
        )
        deepNavigator.pushFragment(
            vendorsFragment,
            tag = "guestListFragment"
        )
        return vendorsFragment
    }

    override fun getVendorsPage(broadSearch: String?): VendorsFragment {
        val fragment: VendorsFragment =
            VendorsFragment.newInstance(
                broadSearch,
                context.getString(R.string.country_id),
                getChatView()
            )
        deepNavigator.pushFragment(fragment, tag = "vendorsFragment")
        return fragment
    }

    // Puts scrollY on the first tab's badge unless the screen title carries "authsolic=" followed
    // by title.
    fun updateScroll(scrollY: Int, title: String?) {
        if (!hasAuthSolicParam(getMainNavigator().screenTitle, title)) {
            setFirstTabBadgeCount(scrollY)
        }
    }

    // Opens the file only for an OpenFileAction while chat is off; setBottomBarVisible(true) first
    // sets authChecked.
    fun handleFileImport(fileUri: File?, fileManager: DownloadHelper.DownloadAction?) {
        if (fileManager is OpenFileAction && !chatEnabled) {
            setBottomBarVisible(true)
            fileManager.open(getMainNavigator().hostActivity, fileUri)
        }
    }
    // endregion part 6

    // region part 7
    var isPaused: Boolean = false

    // Walks every deep screen: web hosts go through reloadWebScreen and the rest through
    // resetTabNavigation, with show acting as the reset flag. Example: true clears each tab's
    // stack and reloads each page. false reloads the pages that are not current and reselects the
    // current screen.
    override fun showLoggedOutOverlay(show: Boolean) {
        if (show) {
            (mainNavigator as? AlertHostDefaults)?.showAlert()
        }
        deepNavigator.getScreens().forEachIndexed { index, screen ->
            when (screen) {
                is WebViewHost ->
                    reloadWebScreen(screen, show, getNavigationStructure())

                is NestedNavigationScreen ->
                    resetTabNavigation(screen, show, getNavigationStructure(), index)

                else ->
                    resetTabNavigation(screen, show, getNavigationStructure(), index)
            }
        }

        if (mainNavigator.dialogManager?.isShowing == false) {
            mainNavigator.dialogManager?.resetWebView(show)
        }
    }

    // Launcher icon count through ShortcutBadger: a positive value sets it, and 0 or below removes
    // it.
    fun updateShortcutBadge(value: Int, url: String) {
        val isAuthRequired = hasAuthSolicParam(mainNavigator.screenTitle, url)
        if (!isAuthRequired) {
            if (value > 0) ShortcutBadger.applyCount(
                context,
                value
            ) else ShortcutBadger.removeCount(context)
        }
    }

    // Dispatches by tab type: section tabs switch the deep screen, the planner tab refreshes, and
    // the More tab opens the panel. While the activity finishes nothing is dispatched, but the
    // current screen is still returned.
    override fun openTab(tabIdx: Int): Fragment? {
        if (!mainNavigator.hostActivity.isFinishing) {
            when (val tab = getTabs()[tabIdx]) {
                is SectionTab -> onTabChanged(tab, tabIdx)
                is PlannerTab -> handleTabAction(tab)
                is MoreTab -> updateMainTabs(tab)
                else -> {}
            }
        }
        return deepNavigator.getCurrentScreen() as? Fragment
    }

    // Runs the links-layer use case on io; errors are only logged.
    override fun showMessage(action: String) {
        getLinksLayerUseCase()(action)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { Timber.e(it) })
            .addTo(disposables)
    }

    override fun getUserStateView(): UserStateManager
        = userStateView

    // Pushes a new default home screen on deep tab showSecondCalcFrag; a null screen from
    // createDefaultTabFragment makes the cast throw.
    override fun showPage(showSecondCalcFrag: Int) {
        val screen = createDefaultTabFragment()
        deepNavigator.run { selectTab(showSecondCalcFrag); pushFragment(screen as Fragment, "homeScreenFragment") }
    }

    /**
     * Updates the unread messages count shown in the more menu.
     */
    fun updateMessagesBadge(
        value: Int,
        url: String
    ) {
        // Example: a title containing "authsolic=" + url blocks the update. updateMenuBadge and
        // updateInboxBadge pass an empty url, so any title containing "authsolic=" blocks them.
        val isAuthRequired =
            hasAuthSolicParam(mainNavigator.screenTitle, url)
        if (!isAuthRequired) {
            val helper = moreMenuView.helper
            helper.userMenu?.numMessages = value
            helper.refresh()
        }
    }

    // Callback id and visibility last sent to the view, null until the first send.
    var fabLastState: Pair<String?, Boolean>? = null
    // Returns false only when an icon key exists, equals the stored first value, and show equals
    // the stored visibility. Example: stored ("fab1", true) with icon "fab1" and show true gives
    // false, while show false gives true.
    fun updateFab(jsInterfaceManager: JsInterfaceManager?, show: Boolean): Boolean {
        val currentFabCreatorKey = jsInterfaceManager?.fabIcon
        var hasToUpdateFab = true
        if (fabLastState != null) {
            if (currentFabCreatorKey != null && currentFabCreatorKey == fabLastState?.first && show == fabLastState?.second) {
                hasToUpdateFab = false
                Timber.tag("LauncherUsersAndroid")
                    .d("Don't update FAB --> Last visibility for FAB " + currentFabCreatorKey + " is the same (Show: " + show + ").")
            } else {
                Timber.tag("LauncherUsersAndroid")
                    .d("Update FAB --> fabLastState: " + fabLastState?.first + ", " + fabLastState?.second + ", icon: " + currentFabCreatorKey + ", show: " + show)
            }
        } else {
            Timber.tag("LauncherUsersAndroid")
                .d("Update FAB --> fabLastState is null. icon: " + currentFabCreatorKey + " and show: " + show)
        }

        return hasToUpdateFab
    }

    // Stores the upload parameters on the upload handler, the last two URI-encoded, and hides the
    // splash. Runs on the UI thread and does nothing while the activity finishes.
    override fun showShareDialog(imageUri: String?, action: String?, actionObj: String?) {
        mainNavigator.hostActivity.runOnUiThread {
            if (!mainNavigator.hostActivity.isFinishing) {
                val encodeAction: (String) -> String = { Uri.encode(it) }
                uploadManager.apply {
                    mimeType = imageUri
                    filePath = action?.let(encodeAction)
                    fileName = actionObj?.let(encodeAction)
                }
                mainNavigator.hideSplash()
            }
        }
    }

    override fun setSelectedBadge(deepScreensCount: Int) {
        currentDeepScreenIndex = deepScreensCount
    }

    override fun setBottomBarVisible(authValue: Boolean) {
        authChecked = authValue
    }

    // Logging out also resets the stored wedding date to 0 and the background photo to empty.
    override fun setUserAuthenticated(authenticated: Boolean) {
        preferences.putBoolean("UserInfo", "user_auth", authenticated)
        if (!authenticated) {
            preferences.putLong("UserInfo", "user_wedding_date", 0L)
            preferences.putString("UserInfo", "user_background_photo", "")
        }
    }

    // any stops at the first tab that claims the URL. handleTabUrl navigates when it matches, so
    // this check has side effects.
    fun matchesTabUrl(url: URL): Boolean {
        var hasUrl = false
        val screens = deepNavigator.getScreens()
        getTabs().any { tab ->
            hasUrl = handleTabUrl(tab, screens, url)
            hasUrl
        }
        return hasUrl
    }

    // Claims the URL for the tab when the tab's URI rule matches. It then selects that tab in the
    // layout and opens the link in the way the layout position calls for.
    fun handleTabUrl(tab: MainTab, screens: List<Any>, url: URL): Boolean {
        val processedUrl = Uri.parse(url.toString())
        return if (tab.matchesUri(processedUrl)) {
            // realIndex is the deep tab: tabId with native tabs, otherwise sectionIndex, and 0 for
            // tabs that are not section tabs.
            val realIndex = if (tab is SectionTab) {
                val sectionIndex = tab.tabId?.takeIf { featureFlags.isNativeTabsEnabled } ?: tab.sectionIndex
                // Only while a deep link origin is recorded, the tracker notes the section as its
                // step.
                if (!TextUtils.isEmpty(deepLinkTracker.getDeepLinkOrigin())) {
                    deepLinkTracker.setTrackingStep(sectionIndex)
                }
                sectionIndex
            } else {
                0
            }

            val index = getTabs().indexOf(tab)

            if (mainNavigator.tabLayout.selectedTabPosition != index) {
                mainNavigator.tabLayout.selectTab(
                    mainNavigator.tabLayout.getTabAt(index)
                )
            }

            // Position 0 loads through openUrl without forcing the stack. Position 1 pops to root,
            // then opens natively or as a page over the list. Later positions push a page only
            // from a web screen with a model, and each path that opens shows the splash.
            when (index) {
                0 -> {
                    deepNavigator.selectTab(realIndex)
                    openUrl(url.toString(), realIndex, false)
                    mainNavigator.showSplash()
                }

                1 -> {
                    deepNavigator.selectTab(realIndex)
                    deepNavigator.popToRoot()

                    if (featureFlags.isNativePlannerEnabled) {
                        deepLinkNavigator.openDeepLink(url, realIndex, this, getViewportMode())
                    } else if (isNativeScreen(screens[realIndex])) {
                        // The page goes over the section's list, so back returns to the list.
                        createWebViewFragmentInNativePart(url.toString(), realIndex)
                    }
                    mainNavigator.showSplash()
                }

                else -> {
                    val currentHost = getNavigationStructure() as? WebViewHost
                    if (currentHost != null && currentHost.getWebViewModel() != null) {
                        // The page goes over the section's first page, so back returns to it.
                        createWebViewFragmentInNativePart(url.toString(), realIndex)
                        mainNavigator.showSplash()
                    }
                }
            }

            true
        } else {
            false
        }
    }

    /** "1" or "0" for the stored vendors flag, or null when it was never set. */
    fun vendorsAcceptedParam(): String? {
        val session = VendorsSession
        return if (session.accepted != null) (if (session.accepted == true) "1" else "0") else null
    }

    // Each network change posts a connectivity event, and a connected state reconnects pusher; the
    // subscription handle is kept for onStop. Errors and completion are ignored.
    override fun observeConnectivity() {
        try {
            ReactiveNetwork.observeNetworkConnectivity(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Connectivity> {
                    override fun onNext(connectivity: Connectivity) {
                        val isConnected = connectivity.state() == NetworkInfo.State.CONNECTED
                        getMvvmDelegate().connectivityEvent.value = LiveEvent(isConnected)
                        if (isConnected) {
                            pusherClient.reconnect()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposableConnectionChanges = d
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            // Connectivity updates are optional; failures are ignored.
        }
    }

    // Marks the user logged in and shows any notice. A redirect with a URL logs the page in
    // through injectLoginCookies, and any other result writes the cookies through applyCookies.
    override fun onAuthResult(authOutput: AuthOutput) {
        userStateView.isLogged("true", false)
        if (authOutput.hasNotice) {
            mainNavigator.showToastMessage(authOutput.notice, Toast.LENGTH_LONG)
        }
        if (authOutput.type is AuthOutputType.Redirect && !authOutput.redirectUrl.isNullOrEmpty()) {
            injectLoginCookies(authOutput.cookies, authOutput.redirectUrl ?: "")
            return
        }
        applyCookies(authOutput.cookies)
    }

    fun isScreenInstance(screen: Any?): Boolean {
        return screen is Screen
    }

    /** Resumes or pauses the web views of all navigation screens. */
    fun setWebViewsResumed(resume: Boolean) {
        for (screen in deepNavigator.getScreens()) {
            if (screen is WebViewHost) {
                // Screens whose view is not created yet are skipped.
                if (screen.view != null) {
                    if (resume) {
                        screen.webView?.onResume()
                    } else {
                        screen.webView?.onPause()
                    }
                }
            }
        }
    }

    // Back is handled in this order: an open menu closes, then the current web screen, then the
    // navigation state may take it. Only if neither does, the navigator goes back or the activity
    // gets the platform's back.
    override fun onBackPressed() {
        if (moreMenuView.isMenuVisible()) {
            /* If the menu is opened, we should close it */
            moreMenuView.close()
        } else if ((deepNavigator.getCurrentScreen() as? WebViewNavigator)?.isHandlingBack() != true &&
            deepNavigator.getNavigationState()?.isHandlingBack() != true
        ) {
            val nativeTabsEnabled = featureFlags.isNativeTabsEnabled
            val isOnBadgeTab = nativeTabsEnabled && deepNavigator.getCurrentTabIndex() == getBadgeCount()
            // When no back step is possible, the loader is hidden and back leaves the screen as
            // the platform's back does.
            if (deepNavigator.shouldShowBackButton(nativeTabsEnabled, isOnBadgeTab)) {
                deepNavigator.goBack()
            } else {
                mainNavigator.hideLoader()
                (mainNavigator as? MainScreenView)?.superOnBackPressed()
            }
        }
    }

    // Disposes every subscription added to disposables before the view model goes away.
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Sets the GUID on the user and passes it to [setTitle].
     */
    override fun onGUIDReceived(guid: String?) {
        userProvider.user.guid = guid
        setTitle(guid)

    }

    // The "URL" extra wins over ACTION_VIEW data. Either is rewritten to https on the web host and
    // its referrer tracked before routing, and an intent with neither routes nothing.
    override fun onNewIntent(intent: Intent?) {
        var url: String? = null
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("URL")) {
                url = replaceSchemeWithHttps(bundle.getString("URL"))
                trackReferrer(url, bundle)
            } else if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
                if (!intent.dataString.isNullOrEmpty()) {
                    url = replaceSchemeWithHttps(intent.dataString)
                    trackReferrer(url, bundle)
                }
            }
        }

        if (url != null) {
            handleNewIntentUrl(url)
        }
    }

    //region Lifecycle

    override fun onResume() {
        // The UI unblocks 2 seconds after resume, from a Timer thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                setUiBlocked(false)
            }
        }, 2000)
        setTabLayoutEnabled(true)
        setWebViewsResumed(true)

        // handleDeepLink(intent = null) clears the stored intent right after it is replayed, so it
        // runs once.
        if (pendingIntent != null) {
            onNewIntent(pendingIntent)
            handleDeepLink(intent = null)
        }

        // When the activity state says a session starts, the reviews' session count also goes up.
        activityState.run {
            if (shouldStartNewSession()) {
                reviewsViewModel.increaseNumAppSessions()
                addNewSession()
            }
            onResumed()
        }

        downloadHelper.register()

    }

    // deferredFlag lets restoreState act from now on. Cookies are flushed and the download
    // receiver is unregistered while paused.
    override fun onPause() {
        isPaused = true
        setTabLayoutEnabled(false)
        setWebViewsResumed(false)
        deferredFlag = true
        userManager.flushCookies()

        activityState.onPaused()
        downloadHelper.unregister()

    }

    // Keys mirror onSaveInstanceState. The stored intent is cleared, restoreState is blocked, and
    // positions are restored. The upload state is taken back unless an image URI is already set,
    // and the saved page (the app menu when none) reloads with forceNoChat unless no-internet
    // errors are shown.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        isBlocked = true
        handleDeepLink(intent = null)
        currentTabIndex = savedInstanceState.getInt("SavedCurrentTabIndex", 0)
        selectedTabPosition = savedInstanceState.getInt("SavedLastTabWithContentIndex", 0)
        setSelectedBadge(savedInstanceState.getInt("SavedCurrentDeepScreenIndex", 0))
        uploadManager.imageUri = uploadManager.imageUri ?: savedInstanceState.getParcelable("SavedFileUriInstance")
        uploadManager.mimeType = savedInstanceState.getString("SavedUploaderTypeInstance")
        uploadManager.filePath = savedInstanceState.getString("SavedUploaderBeforeCallbackInstance")
        uploadManager.fileName = savedInstanceState.getString("SavedUploaderErrorCallbackInstance")
        mainNavigator.tabLayout.selectTab(
            mainNavigator.tabLayout.getTabAt(
                selectedTabPosition
            )
        )

        if (!featureFlags.showNoInternetError) {
            val url = savedInstanceState.getString("SavedUrlInstance", environmentProvider.webUrl + "/app_menu.php")
            loadUrl(appendForceNoChat(url))
        } else {
            showNoInternet()
        }
    }

    // The web view's URL is saved only when it parses. Otherwise the model's current URL is saved
    // when the current screen is a web screen with a model.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("SavedCurrentTabIndex", currentTabIndex)
        outState.putInt("SavedLastTabWithContentIndex", selectedTabPosition)
        outState.putInt("SavedCurrentDeepScreenIndex", currentDeepScreenIndex)

        outState.putParcelable("SavedFileUriInstance", uploadManager.imageUri)
        outState.putString("SavedUploaderTypeInstance", uploadManager.mimeType)
        outState.putString("SavedUploaderBeforeCallbackInstance", uploadManager.filePath)
        outState.putString("SavedUploaderErrorCallbackInstance", uploadManager.fileName)

        val host = getMvvmHost()
        if (host?.webView != null) {
            try {
                urlBuilder.toUrl(host.webView?.url) //This is made with the purpose to get the exception
                outState.putSerializable(
                    "SavedUrlInstance",
                    host.webView?.url
                )
            } catch (e: MalformedURLException) {
                if (isScreenInstance(getNavigationStructure()) && (getNavigationStructure() as? Screen)?.getWebViewModel() != null) {
                    outState.putSerializable("SavedUrlInstance", host.getWebViewModel()?.currentUrl)
                }
            }
        }
    }
    //endregion

    //region Push
    override fun openConcierge(chatUrl: String?, event: String?) {
        // A non-empty event is queued on the chat view before the chat opens.
        if (!event.isNullOrEmpty()) {
            chatView.setPendingEvent(event)
        }
        chatView.openChat(chatUrl)
    }
    //endregion

    //region UI changes
    override fun setPanelExpanded(expanded: Boolean) =
        mainNavigator.hostActivity.runOnUiThread {
            // The panel is changed only for web screens that have a web view model.
            if (isNativeScreen(getNavigationStructure())) {
                (getNavigationStructure() as? Screen)?.getWebViewModel()?.setPanelExpanded(expanded)
            }
        }
    //endregion
    // endregion part 7

    // region part 8
    private var savedTabIndex: Int = 0

    // Runs on the UI thread. Only for a valid tab index whose entry is a web navigator with a
    // model, and only when the area is "reduced", is the section tree marked as the opened chat.
    override fun openChat(
        inboxMarketArea: String?,
        sectionTree: String?,
        targetTab: Int,
    ) {
        mainNavigator.hostActivity.runOnUiThread {
            val entries = deepNavigator.getNavigationEntries()
            if (targetTab >= 0 && targetTab < entries.size) {
                val navigationEntry = deepNavigator.getNavigationEntries()[targetTab]
                if (navigationEntry is WebViewNavigator) {
                    val webViewNavigator = navigationEntry as? WebViewNavigator
                    if (webViewNavigator?.getWebViewModel() != null &&
                        TextUtils.equals(
                            inboxMarketArea,
                            "reduced",
                        )
                    ) {
                        (navigationEntry as WebViewNavigator).getWebViewModel()?.setOpenedChat(sectionTree)
                    }
                }
            }
        }
    }

    // Only stores the intent; onResume replays it.
    override fun handleDeepLink(intent: Intent?) {
        pendingIntent = intent
    }

    fun setLoadingState(enabled: Boolean) {
        mainNavigator.setBottomBarEnabled(enabled)
    }

    // True for a current screen that is a Screen and a WebViewNavigator with a model;
    // isNativeScreen runs the same check for any screen.
    fun isCurrentWebViewReady(): Boolean {
        val screen = getNavigationStructure()
        if (isScreenInstance(screen)) {
            val webViewNavigator = screen as? WebViewNavigator
            if (webViewNavigator?.getWebViewModel() != null) {
                return true
            }
        }
        return false
    }

    override fun getMvvmDelegate(): HomeScreenViewModel
        = mainNavigator.baseViewModel

    // Example: category 7 builds "<webUrl>/tools/VendorsCateg?id_categ=7". With planner navigation
    // it opens on the planner tab or, without one, on currentTabIndex; otherwise it opens on tab
    // 1. A URL the router takes opens nothing more.
    override fun showTabAt(categoryId: Int) {
        val toolsUrl =
            "${environmentProvider.webUrl}/tools" + if (categoryId != null) "/VendorsCateg?id_categ=$categoryId" else "/Vendors"
        val url: URL = urlBuilder.toUrl(toolsUrl)
        if (!isSameUrl(null, url)) {
            val targetTabIndex = if (featureFlags.isPlannerNavigationEnabled) {
                null
            } else {
                1
            }
            val intValue = targetTabIndex ?: (getBadgeCount() ?: this.currentTabIndex)
            openUrl(toolsUrl, intValue)
        }
    }

    fun isNativeScreen(screen: Any?): Boolean {
        if (isScreenInstance(screen)) {
            val webViewNavigator = screen as? WebViewNavigator
            if (webViewNavigator?.getWebViewModel() != null) {
                return true
            }
        }
        return false
    }

    override fun dismissDialogs() {
        mainNavigator.dismissDialogs()
    }

    // With planner navigation the bar moves only on first launch; without it, every call moves it.
    override fun setMinPageScale(offset: Float) {
        if (featureFlags.isPlannerNavigationEnabled) {
            if (mainNavigator.isFirstLaunch()) {
                applyTranslationY(offset)
            }
        } else {
            applyTranslationY(offset)
        }
    }

    // The factory's screen is used unless multi-home is on, which switches to HomeScreenFragment;
    // a null from the factory also switches.
    fun createDefaultTabFragment(): NavigationScreen? =
        (HomeScreenFragmentFactory.create(this.chatView)
            .takeUnless { featureFlags.isMultiHomeEnabled })
            ?: HomeScreenFragment.newInstance(
                this.chatView,
            )

    // True only when a More tab exists and it is the one selected in the layout.
    fun isCurrentTabSelected(): Boolean {
        tabPosition?.let {
            return tabPosition == mainNavigator.tabLayout.selectedTabPosition
        } ?: run {
            return false
        }
    }

    private fun saveCountryCode(jsonString: String) {
        preferencesProvider.putString(key = "countryCode", value = jsonString)
    }

    override fun setCountryCode(jsonString: String) {
        // Writes on a new thread, so the caller does not wait for the store.
        Thread {
            saveCountryCode(jsonString)
        }.start()
    }

    // The hub's login request shows the login dialog. A successful login runs on the main looper:
    // it marks the user logged in, refreshes the hub, and dismisses the dialog.
    fun createProvidersHubFragment(): HubScreen =
        HubScreen.newInstance(
            this.chatView,
        ) { hubScreen ->
            val cancelListener = CancelDelayListener(hubScreen)
            loginDialog.show(
                {
                    Handler(Looper.getMainLooper()).post {
                        this@MainViewModelImpl.userStateView.isLogged(
                            "true",
                            true,
                        )
                        hubScreen.refreshContent()
                        loginDialog.dismiss()
                    }
                },
                null,
                cancelListener,
                false,
            )
        }

    fun isRefreshPending(): Boolean = hasPendingRefresh

    // Signed subscription. Raw messages with data are republished on the realtime channel on the
    // io thread before the observer sees them on the main thread.
    override fun openWithBrowser(channelName: String?) {
        val subscription = pusherClient
            .subscribeSigned(channelName)
            .subscribeOn(Schedulers.io())
            .doOnNext { event ->
                if (event is RawMessage) {
                    event.data?.let { realtimeClient.publish(it) }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PusherEventObserver())
        subscription.addTo(this.disposables)
    }

    // A NotificationHelper is stored as the action, so completion posts a notification as well as
    // the toast.
    override fun showGuidPrompt(url: String?, type: String) {
        this.downloadAction = NotificationHelper(this.context)
        downloadType = type
        (
            downloadHelper
                .downloadItem(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { file -> showDownloadCompleted(file, type, this.downloadAction) },
                    { error -> handleDownloadError(error) },
                )
            ).addTo(this.disposables)
    }

    // Downloads everything and passes each file, with the stored action, to handleFileImport.
    override fun resetAppState() {
        (
            downloadHelper
                .downloadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { file -> handleFileImport(file, this.downloadAction) },
                    { error -> handleDownloadError(error) },
                )
            ).addTo(this.disposables)
    }

    // Stores the push token, the device's ANDROID_ID and the default web user agent on the user
    // provider.
    fun initDeviceInfo() {
        val string: String? =
            preferencesProvider.getString(key = "sharedPreferencesToken", defaultValue = null)
        userProvider.setIdCustomUser(
            Settings.Secure.getString(
                mainNavigator.hostActivity.contentResolver,
                "android_id",
            ),
        )
        userProvider.setDeviceToken(string)
        // A throwaway WebView gives the default user agent and is destroyed right after; creating
        // it needs the main thread.
        val view = WebView(mainNavigator.hostActivity)
        val settings: WebSettings = view.settings
        val userAgentString = settings.userAgentString
        userAgentString?.let { userProvider.setUserAgent(it) }
        view.destroy()
    }

    fun hasAuthSolicParam(url: String?, value: String?): Boolean =
        url != null && url.contains(
            "authsolic=" + value,
        )

    // Handles the page's bridge commands: the two JavaScript types run their script and, with
    // notify, refresh the tabs or hide the loader. The floating button types show or hide the FAB
    // after 500 ms only with notify. Other types, a null type or a null manager do nothing.
    override fun openWebViewWithCallback(
        type: String?,
        jsFunction: String?,
        jsParams: String?,
        notify: Boolean,
        jsInterfaceManager: JsInterfaceManager?,
    ) {
        if (jsInterfaceManager != null && type != null) {
            when (type) {
                "JAVASCRIPT_NAVBAR" -> {
                    jsInterfaceManager.executeNavbarJavascript(type, jsFunction, jsParams)
                    if (notify) {
                        mainNavigator.hostActivity.runOnUiThread {
                            this@MainViewModelImpl.getMainNavigator().refreshTabs()
                        }
                    }
                }

                "HIDE_FLOATING_BUTTON" -> {
                    if (notify) {
                        this.handleWebViewCallback(false, 500L, jsInterfaceManager)
                    }
                }
                "SHOW_FLOATING_BUTTON" -> {
                    if (notify) {
                        this.handleWebViewCallback(true, 500L, jsInterfaceManager)
                    }
                }
                "JAVASCRIPT" -> {
                    jsInterfaceManager.executeJavascript(type, jsFunction, jsParams)
                    if (notify) {
                        mainNavigator.hostActivity.runOnUiThread {
                            this@MainViewModelImpl.hideLoading()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    // Example: a badge of 5 minus 2 sets 3; a tab without a badge counts as 0.
    fun decrementTabBadge(count: Int) {
        (
            (
                (
                    this.mainNavigator.tabLayout.getTabAt(0)?.badge?.number ?: 0
                    ) -
                    count
                )
            ).also(this::setFirstTabBadgeCount)
    }

    // Sends the stored push token only when Play Services is available and the token is not empty.
    fun sendDeviceToken() {
        if (authManager.isPlayServicesAvailable()) {
            val token: String? =
                preferencesProvider.getString(key = "sharedPreferencesToken")
            if (token != null && token.isNotEmpty()) {
                Timber.tag("DEVICE_TOKEN").d(
                    "Calling handleToken from MainActivity",
                )
                authManager.onToken(token, authDataSource.getApi())
            }
        }
    }

    // Moves the bar out by its full height, under the same planner-navigation rule as
    // setMinPageScale.
    override fun hideMenu() {
        if (featureFlags.isPlannerNavigationEnabled) {
            if (mainNavigator.isFirstLaunch()) {
                applyDefaultTabHeight()
            }
        } else {
            applyDefaultTabHeight()
        }
    }

    // With planner navigation on tab 0, and no inbox home in that tab's list, the stack is cleared
    // before the conversation is pushed.
    override fun navigateToPage(page: Int) {
        if (featureFlags.isPlannerNavigationEnabled) {
            with(deepNavigator) {
                if (!isInboxHomeScreenInTheList(getCurrentTabIndex()) && getCurrentTabIndex() == 0) {
                    this@MainViewModelImpl.clearNavigationStack()
                }
            }
        }

        openInboxConversation(page)
    }

    // Disables the tab layout and the container's clicks; a Timer brings both back on the UI
    // thread after 750 ms.
    fun temporarilyDisableTabs() {
        setTabLayoutEnabled(false)
        mainNavigator.containerLayout.isClickable = false
        Timer().schedule(
            object : TimerTask() {
                override fun run() {
                    mainNavigator.hostActivity.runOnUiThread {
                        this@MainViewModelImpl.setTabLayoutEnabled(true)
                        mainNavigator.containerLayout.isClickable = true
                    }
                }
            },
            750L,
        )
    }

    // Writes -1 only when the key is missing, so an existing date is kept.
    fun resetPermissionActivityDate() {
        (
            preferencesProvider.takeUnless {
                it.contains(
                    key = "permissionActivityDateAppearance",
                )
            }
            )?.putLong(
            key = "permissionActivityDateAppearance",
            value = -1L,
        )
    }

    // Logs out locally: cookies cleared, user state logged out, badge off, and the current tab
    // back at its root.
    override fun onReady() {
        val url = environmentProvider.webUrl
        val domain = environmentProvider.domain

        userManager.clearCookies(url, domain)
        userStateView.logout()

        this.updateTabBadge(false, "", 0)
        this.clearNavigationStack()
    }

    override fun getMaxPageScale(): Float {
        return scrollOffset
    }

    fun setTabLayoutEnabled(enabled: Boolean) {
        mainNavigator.tabLayout.isEnabled = enabled
    }

    // Registers a screen for each tab with the deep navigator, after binding it to the activity's
    // fragment manager and the container layout.
    fun configureWebView() {
        val appInfo = mainNavigator.hostActivity.applicationInfo
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE, so page debugging is turned on only in debuggable
        // builds.
        val debuggableFlag = appInfo.flags and 2
        if (debuggableFlag != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val heightPixels = mainNavigator.hostActivity.resources.displayMetrics.heightPixels
        val density =
            mainNavigator.hostActivity.resources.displayMetrics.density
        deepNavigator.init(mainNavigator.hostActivity.supportFragmentManager, R.id.containerLayout)

        // With planner navigation a home-link page's section index is its layout position,
        // otherwise the tab's sectionIndex. Typed tabs get a hub or the default home, and the
        // planner tab gets its native view only under planner navigation.
        for (index in 0 until getTabs().size) {
            val tab = getTabs()[index]
            val sectionIndex: Int?
            val screen: NavigationScreen? = when (tab) {
                is HomeLinkTab -> {
                    sectionIndex = if (featureFlags.isPlannerNavigationEnabled) {
                        index
                    } else {
                        null
                    } ?: tab.sectionIndex
                    WebViewFragment.newInstance(
                        tab.homeUri.toString(),
                        tab.titleRes,
                        tab.iconRes,
                        heightPixels,
                        density,
                        sectionIndex,
                    )
                }
                is TypedTab -> {
                    val navigationScreen =
                        when {
                            tab.tabType === TypedTab.TabType.VENDORS -> this.createProvidersHubFragment()
                            tab.tabType === TypedTab.TabType.HOME -> this.createDefaultTabFragment()
                            else -> null
                        }
                    sectionIndex = tab.sectionIndex
                    navigationScreen
                }
                else -> {
                    if (tab is PlannerTab && featureFlags.isPlannerNavigationEnabled) {
                        sectionIndex = null
                        PlannerTabView()
                    } else {
                        sectionIndex = null
                        null
                    }
                }
            }

            // With planner navigation each tab registers at its layout position, null screens
            // included. Otherwise only tabs with a section index register, at that index, so a
            // home-link tab at position 0 with sectionIndex 1 lands on deep tab 1.
            if (featureFlags.isPlannerNavigationEnabled) {
                deepNavigator.setTabScreen(index, screen)
            } else if (sectionIndex != null) {
                deepNavigator.setTabScreen(sectionIndex, screen)
            }
        }
    }

    // Once paused, not blocked and with no chat dialog up, this looks at the stack of the tab last
    // left, unless that is the More tab. Example: after leaving tab 2, a single web page there
    // whose model path differs from the web view's has its state cleared; other stacks are left as
    // they are.
    override fun restoreState() {
        if (!isBlocked &&
            deferredFlag &&
            !chatView.isDialogShowing
        ) {
            val currentTabPosition = currentTab
            val selectedPosition = tabPosition
            if (selectedPosition == null || currentTabPosition != selectedPosition) {
                @Suppress("UNCHECKED_CAST")
                val list = deepNavigator.getTabScreens(currentTabPosition) as ArrayList<NavigationScreen>?
                if (list != null) {
                    if (list.size == 1) {
                        val screen = list[0]
                        if (screen is WebViewHost) {
                            if (screen.webView != null && screen.getWebViewModel() != null) {
                                val currentUrl = screen.getWebViewModel()?.currentUrl
                                val webViewUrl = screen.webView?.url
                                if (!isSamePath(currentUrl, webViewUrl)) {
                                    screen.getWebViewModel()?.clearState()
                                }
                            }
                        } else {
                            screen is NavigationEntry
                        }
                    } else {
                        list.size
                    }
                }
            }
        }
    }

    // Runs on the UI thread. The count goes on the first tab only when the menu user's login state
    // matches the current user's. A null menu user takes the current user's state, so it always
    // matches and sets 0.
    override fun updateMoreMenu(moreMenuUser: MoreMenuUser?) {
        mainNavigator.hostActivity.runOnUiThread {
            val user = moreMenuUser
            val isLogged = user?.isLogged ?: userProvider.user.isLogged
            if (userProvider.user.isLogged == isLogged) {
                setFirstTabBadgeCount(moreMenuUser?.numMessages ?: 0)
            }
        }
    }

    // Moves the bottom navigation down by offset pixels and sizes the panel and overlay from the
    // same value; a ready web model also receives the offset.
    fun applyTranslationY(offset: Float) {
        mainNavigator.bottomNavigationView.translationY = offset
        mainNavigator.setPanelHeight(offset)
        mainNavigator.setOverlayAlpha(offset)

        if (this.isCurrentWebViewReady()) {
            val webViewModel = (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()

            if (webViewModel != null && webViewModel.isReady) {
                webViewModel.setScrollOffset(offset)
            }
        }
    }
    // endregion part 8

    // region part 9
    var programmaticTabSelection: Boolean = false

    // Adds a layout tab for each main tab in list order, then wires the listener.
    fun setupTabs() {
        for (mainTab in getTabs()) {
            val tab = getMainNavigator().tabLayout.newCustomTab()
            tab.setTabIcon(mainTab.iconRes)
            tab.setText(mainTab.titleRes)
            getMainNavigator().tabLayout.addTab(tab)
        }
        // Reselect, select and unselect are forwarded; each select also sets the tabs ready again.
        getMainNavigator().tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tabs: TabLayout.Tab) {
                onSameTabSelected(tabs.position)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelected(tab.position)
                setTabsEnabled(true)
            }

            // With selection tracking on, a pending refresh marks the change as programmatic and
            // only clears the flag; otherwise the left tab is recorded for restoreState.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (flagSystemManager.isTabSelectionTrackingEnabled()) {
                    if (!isRefreshPending()) {
                        Timber.tag("LauncherUsersAndroid")
                            .d("onTabSelected: ${tab.position}")
                        setCurrentTab(tab.position)
                    } else {
                        Timber.tag("LauncherUsersAndroid")
                            .d("onTabSelected: ${tab.position} (programatically)")
                        setLoadingVisible(false)
                    }
                    setTabsEnabled(true)
                } else {
                    setCurrentTab(tab.position)
                }
            }
        })
        deepNavigator.initialize()
    }

    override fun getMoreMenuView(): MoreMenuView = moreMenuView

    override fun setTabsEnabled(enabled: Boolean) {
        this.isReady = enabled
    }

    // Example: at density 2.75 the height is 56 × 2.75 = 154 px, stored as the offset and used to
    // move the bar down.
    fun applyDefaultTabHeight() {
        val displayUtils = getMainNavigator().hostActivity.resources.displayMetrics
        val tabHeight = 56f * displayUtils.density
        setPageScale(tabHeight)
        applyTranslationY(tabHeight)
    }

    // Both JavaScript types run the data in the current web view. The linking types run it through
    // the model only when the current web view is ready. Upload types and any other action do
    // nothing.
    fun dispatchJavascriptToWebView(action: String?, data: String?) {
        when (action) {
            "JAVASCRIPT",
            "JAVASCRIPT_NAVBAR",
            -> {
                data?.let { getMvvmHost()?.webView?.runJavascript(it) }
            }

            "LINKING",
            "LINKING_NAVBAR",
            -> {
                if (this.isCurrentWebViewReady()) {
                    val navigator = getNavigationStructure() as? WebViewNavigator
                    data?.let { navigator?.getWebViewModel()?.runJavascript(it) }
                }
            }

            "UPLOAD",
            "UPLOAD_NAVBAR",
            -> {
                // Uploads are not dispatched to the web view
            }
        }
    }

    // Only top, bottom, both or none are accepted (case-insensitive)
    override fun showPopup(data1: String?, data2: String?) {
        val parameter1 = when {
            "top".equals(data1, true) -> "top"
            "bottom".equals(data1, true) -> "bottom"
            "both".equals(data1, true) -> "both"
            "none".equals(data1, true) -> "none"
            else -> null
        }
        val parameter2 = when {
            "top".equals(data2, true) -> "top"
            "bottom".equals(data2, true) -> "bottom"
            "both".equals(data2, true) -> "both"
            "none".equals(data2, true) -> "none"
            else -> null
        }
        // Example: ("TOP", "none") applies ("top", "none") on the UI thread, while ("up", "none")
        // does nothing.
        if (parameter1 != null && parameter2 != null) {
            getMainNavigator().hostActivity.runOnUiThread {
                if (isNativeScreen(getNavigationStructure())) {
                    (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.run {
                        applyToolbar(parameter1, parameter2)
                    }
                }
            }
        }
    }

    override fun showRegionPicker(appVersion: String) {
        setAppVersionUseCase.execute(appVersion)
    }

    // Replays the pending action of the current web screen's manager; nothing happens when the
    // action or data is missing.
    override fun clearUserData() {
        if (isScreenInstance(getNavigationStructure())) {
            (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.run {
                jsInterfaceManager.let { manager ->
                    manager.getJsAction()?.let { action ->
                        manager.getJsData()?.let { data ->
                            dispatchJavascriptToWebView(action, data)
                        }
                    }
                }
            }
        }
    }

    override fun onRetry() {
    }

    // Opens the More panel. It refreshes the menu's list, sets the NoInternetRetry state, rebuilds
    // the menu when there is no user yet, and tracks the tab's path.
    fun updateMainTabs(tab: MoreTab) {
        getChatView().onPanelStateChanged()
        hideLoading()
        // Expand the panel only when it is collapsed and the menu has groups
        val panelState = if (getMainNavigator().slidingPanel.panelState === SlidingUpPanelLayout.PanelState.COLLAPSED && getMainNavigator().drawerList.getExpandableListAdapter() != null) {
            if (getMainNavigator().drawerList.getExpandableListAdapter().getGroupCount() != 0) {
                SlidingUpPanelLayout.PanelState.EXPANDED
            } else {
                SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        } else {
            SlidingUpPanelLayout.PanelState.COLLAPSED
        }
        // A collapsed panel also removes the floating buttons' padding.
        getMainNavigator().slidingPanel.panelState = panelState
        if (getMainNavigator().slidingPanel.panelState === SlidingUpPanelLayout.PanelState.COLLAPSED) {
            getMainNavigator().getFloatingButtonsLayout().setPadding(0, 0, 0, 0)
        }
        // When the list has an adapter, pusher items for the current URL are removed from it
        // before it redraws.
        getMainNavigator().drawerList.run {
            if (getExpandableListAdapter() != null) {
                (getExpandableListAdapter() as MoreMenuAdapter).removePusherItems(currentUrl)
                (getExpandableListAdapter() as MoreMenuAdapter).notifyDataSetChanged()
            }
        }
        showNoContent(NoContent.NoInternetRetry)
        if (getMoreMenuView().helper.userMenu == null) {
            showNoInternet()
            if (!isBlocked)
                getMainNavigator().setSlidingEnabled(true)
        }
        tab.pathProvider?.invoke()?.also {
            analyticsUtils.trackInWebView(it)
        }
    }

    override val disposables: CompositeDisposable get() = rxDisposables.disposables
    override fun clearDisposables() { rxDisposables.clearDisposables() }

    val chatManager: ChatManager get() = chatManagerLazy.value

    // The LiveData comes from PathsProvider on first read.
    override fun getViewState(): MutableLiveData<ViewState> = lazyPaths.value

    // Position of the first planner tab, or null when there is none; openUrlOrFallback and
    // getPlannerTabIndex treat it as the planner tab.
    override fun getBadgeCount(): Int? = defaultTabPosition.value

    fun getInitialTabPosition(): Int? = tabPosition

    fun getFacebookAuthManager(): FacebookAuthManager = facebookAuthManager.value
    fun getGoogleAuthManager(): GoogleAuthManager = googleAuthManager.value
    fun getLinksLayerUseCase(): LinksUseCase = lazyInstance.value

    fun getAuthResultSubject() = authResultSubject.value
    // Returns the spinner built for the context of the last attached view.
    fun getProgressDialog(): ProgressDialog = lazyShareUrl.value

    override fun getTabs(): List<MainTab> = mainTabs.value

    // Receives pusher events on the main thread: leads update badges, tracking and pages, and
    // concierge messages update the chat view.
    inner class PusherEventObserver : DisposableObserver<BaseModel>() {
        override fun onNext(pusherSubscriptionEvent: BaseModel) {
            // Two separate checks, so a model that is both a lead and a concierge model goes to
            // both handlers.
            when (pusherSubscriptionEvent) {
                is PusherSubscriptionEventLead -> handleLeadEvent(pusherSubscriptionEvent)
            }
            when (pusherSubscriptionEvent) {
                is ConciergeModel -> handleChatEvent(pusherSubscriptionEvent)
            }
        }

        override fun onError(e: Throwable) {
            if (e is ChannelSubscriptionException) {
                // Only ChannelSubscriptionException retries. After 2 seconds on a new thread,
                // setTitle subscribes again, with the exception's message as the channel.
                if (retryCount <= 3) {
                    Timber.tag("PUSHER_USERS").d("SUBSCRIBING -> There was an error. Retrying subscription %d", retryCount)
                    retryCount = retryCount + 1
                    // Retry the subscription after a short delay
                    Thread(Runnable {
                        try {
                            Thread.sleep(2000)
                            setTitle(e.message)
                        } catch (clientError: Throwable) {
                            clientError.printStackTrace()
                        }
                    }).start()
                } else {
                    Timber.tag("PUSHER_USERS").d("SUBSCRIBING -> Unrecoverable error. Reached maximum retries!")
                }
            }
        }

        // Strips HTML tags and truncates to 105 characters
        fun sanitizeMessage(mensaje: String): String {
            // Example: "<b>Ana</b>" becomes "Ana", and 110 characters become the first 105 plus
            // "...".
            return "(<([^>]+)>)".toRegex().replace(mensaje, "").let {
                if (it.length > 105) it.substring(0, 105) + "..." else it
            }
        }

        /**
         * The message itself is checked as a URL: it is shown unless it points at the page on
         * screen, and a null message goes straight to showSnackbar. The event script goes to every
         * web view in both cases.
         */
        fun showNotification(title: String?, message: String?, eventToSend: String?) {
            message?.let {
                if (!isUrlOnCurrentPage(it))
                    showSnackbar(title, message)
            } ?: kotlin.run { showSnackbar(title, message) }
            sendToAllWebViews(eventToSend)
        }

        fun showMessageAndBroadcast(title: String?, message: String?, eventToSend: String?) {
            showSnackbar(title, message)
            sendToAllWebViews(eventToSend)
        }

        fun showSnackbar(title: String?, message: String?) {
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                if (!isPaused) getMainNavigator().showSnackBar(title, message, Snackbar2.SnackbarType.DEFAULT, "")
            }
        }

        /**
         * On a web host, the notification matches only when the current URL is an authsolic URL
         * and is the same authsolic URL. On a native screen, any authsolic notification URL
         * matches. Any other screen gives false.
         */
        fun isUrlOnCurrentPage(urlFromNotification: String): Boolean {
            var urlAreEquals: Boolean? = null
            when (getNavigationStructure()) {
                is WebViewHost -> {
                    getMvvmHost()?.webView?.run {
                        val currentUrl = getUrl()
                        if (urlChecker.isAuthSolicUrl(currentUrl)) {
                            urlAreEquals = urlChecker.isSameAuthSolicUrl(currentUrl, urlFromNotification)
                        }
                    }
                }
                is NativeNavigationScreen -> urlAreEquals = urlChecker.isAuthSolicUrl(urlFromNotification)
            }
            return urlAreEquals ?: false
        }

        /**
         * True only for leads whose type is "leadRead" or "newLead"; a null event or lead gives
         * false.
         */
        fun isLeadEvent(appLeadEvent: PusherSubscriptionEventLead?): Boolean {
            return appLeadEvent?.let { event ->
                event.lead?.let { leadEvent ->
                    when (leadEvent.type) {
                        "leadRead", "newLead" -> true
                        else -> false
                    }
                }
            } == true
        }

        /**
         * Only acts before Lollipop is excluded and only for an agent while an AppBarWebFragment
         * is current. A closed or hidden chat is marked pending with the minimized status. The
         * agent's description is read as a number for the unread and count values.
         */
        fun handleChatEvent(baseModel: BaseModel) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
            val concierge = baseModel as? ConciergeModel
            val agent = concierge?.concierge as? ChatState.ChatAgent
            if (agent != null && this@MainViewModelImpl.getNavigationStructure() is AppBarWebFragment) {
                val name = sanitizeMessage(agent.name ?: "")
                val view = getChatView()
                if (chatVisibility.isClosed() || chatVisibility.isHidden()) {
                    view.markPending()
                    val minimizedStatus = chatVisibility.getMinimizedStatus()
                    agent.kind
                    view.updateCount(minimizedStatus, null, agent.rating ?: 0, agent.description)
                }
                view.updateUnread(name, agent.rating ?: 0, agent.description?.toInt() ?: 0)
                view.onCountChanged(agent.description?.toInt() ?: 0)
            }
        }

        /**
         * Each lead is tracked as opened, closed and sent, plus the special-tab event when that
         * tab is present. Read or new leads show a notification and set the shared lead event;
         * others always show the snackbar. The menu badge takes the lead count either way.
         */
        fun handleLeadEvent(baseModel: BaseModel) {
            val event = baseModel as PusherSubscriptionEventLead
            trackEventOpened(event.lead.count, event.lead.section)
            trackEventClosed(event.lead.count, event.lead.section)
            trackEventSent(event.lead.count, event.lead.section)
            if (featureFlags.specialTabPresent) {
                trackAnalytics(event.lead.count, event.lead.section)
            }
            val title = event.lead.title
            val message = event.lead.message
            val eventToSend = event.lead.eventToSend
            if (isLeadEvent(event)) {
                showNotification(title, message, eventToSend)
            } else {
                showMessageAndBroadcast(title, message, eventToSend)
            }
            getMoreMenuView().updateMessagesBadge(event.lead.count)
            if (isLeadEvent(event)) {
                sharedEvents.leadEvent.value = LiveEvent(true)
            }
        }

        private fun trackEventOpened(count: Int, section: String?) = trackLead("leadOpened", count, section)

        private fun trackEventClosed(count: Int, section: String?) = trackLead("leadClosed", count, section)

        private fun trackEventSent(count: Int, section: String?) = trackLead("leadSent", count, section)

        private fun trackAnalytics(count: Int, section: String?) = trackLead("leadSpecialTab", count, section)

        /**
         * Sends the event name with the count and the section, which defaults to empty.
         */
        private fun trackLead(name: String, count: Int, section: String?) =
            trackingBridge.track(name, mapOf<String, java.io.Serializable>("count" to count, "section" to section.orEmpty()))

        /**
         * Runs the script in every navigation entry that is a web host; an empty script is
         * skipped.
         */
        fun sendToAllWebViews(eventToSend: String?) {
            if (!TextUtils.isEmpty(eventToSend)) {
                deepNavigator.getNavigationEntries().forEach {
                    if (it is WebViewHost) (it as WebViewHost).webView?.runJavascript(eventToSend.orEmpty())
                }
            }
        }

        override fun onComplete() = Unit
    }
    // endregion part 9

    companion object {
        /** Whether deep navigation is on; the screen itself is not consulted. */
        fun isNavigationAllowed(viewModel: MainViewModelImpl, screen: NavigationScreen?): Boolean =
            viewModel.deepLinkNavigator.isNavigationEnabled()
    }

    // region members the interface declares and no part implemented
    /**
     * Loads the URL in the current web screen. Without reload or force, a URL whose path is the page
     * already shown is not loaded again.
     */
    fun loadUrl(url: String?, reload: Boolean = false, force: Boolean = false) {
        if (url == null || (!reload && !force && isSamePath(url, getMvvmHost()?.webView?.url))) return
        // The router opens a link's own screen; a link it leaves loads in the current web page, or,
        // on a screen without one (the home), in a new web page on the current tab.
        if (!isSameUrl(null, urlBuilder.toUrl(url))) (getNavigationStructure() as? Screen)?.getWebViewModel()?.loadUrl(url)
            ?: createWebViewFragmentInNativePart(url, deepNavigator.getCurrentTabIndex())
    }

    /** Opens the providers page in the given tab. */
    override fun getFragmentAt(position: Int): Fragment = openVendorsPage(null, null, null, null, position)

    override fun showHome() = clearNavigationStack()

    /** Only the app's own domain is loaded in its web views. */
    override fun isAllowedUrl(url: String): Boolean = environmentProvider.matchesDomain(Uri.parse(url).host)

    override fun setPageScale(scale: Float) = setScrollOffset(scale)

    /** The checklist asks this whether it has to reload: true while a refresh is pending. */
    override fun isFeatureEnabled(): Boolean = hasPendingRefresh

    // Also rebuilds the lazy progress dialog, so the next spinner uses the new activity.
    override fun attachMainView(next: MainView) {
        mainNavigator = next
        context = next.hostActivity
        lazyShareUrl = lazy { ProgressDialog(getContext()) }
    }

    override fun getChatView(): ChatView = chatView

    override fun getTabCount(): Int = currentDeepScreenIndex

    override fun setUiBlocked(blocked: Boolean) {
        isBlocked = blocked
    }

    override fun setCurrentTab(id: Int) {
        currentTab = id
    }

    /** Clears the first tab's badge. */
    override fun hideBadge() = setFirstTabBadgeCount(0)
    // endregion

    // region members MainActivity calls (the G2 names), each on the part that does the work
    override fun attachView(view: MainScreenView) {
        // The view model drives the screen through MainView; the activity provides both.
        (view as? MainView)?.let { attachMainView(it) }
    }

    override fun attachNavigator(navigator: MainScreenView) = attachView(navigator)

    /**
     * Takes the session a sign-in saved into the cookies and the login state, then builds the tabs,
     * the screens and the menu and lets the tabs be used.
     */
    override fun start() {
        syncCookies()
        clearHomeInterface()
        init()
    }

    /** Kept until onResume, which replays it. */
    override fun handleLaunchIntent(intent: Intent) = handleDeepLink(intent)

    // Clears the subscriptions through the RxDisposable helper when the screen is destroyed.
    override fun onDestroy() = clearDisposables()

    /** Connectivity is watched while the screen is started. */
    override fun onStart() = observeConnectivity()

    // onStart makes a new subscription each time, so each stop disposes the one made since.
    override fun onStop() {
        if (::disposableConnectionChanges.isInitialized) disposableConnectionChanges.dispose()
    }

    /** Camera and storage permissions (request 1); once granted the page scrolls to the uploader. */
    override fun requestCameraUpload(activity: Activity) = showSettings(activity)

    /** Storage permission (request 3) before the gallery is opened. */
    override fun requestGalleryUpload(activity: Activity) = registerReceiver(activity)

    override fun getPendingDownload(): Any? = downloadAction

    override fun loadUrl(url: String?) = loadUrl(url, reload = false)

    // replace is passed on as reload and fromDeepLink as pushScreen.
    override fun loadUrl(url: String?, tabIndex: Int, replace: Boolean, fromDeepLink: Boolean) =
        openUrl(url, tabIndex, replace, fromDeepLink)

    override fun openTabUrl(fromEvent: Boolean, url: String, tabIndex: Int) = openUrl(url, tabIndex)

    /** Tracks the inbox experiment for a navigation to the URL. */
    override fun trackNavigation(url: URL, isLogged: Boolean) = loadImage(url, isLogged)

    override fun shouldShowLogin(): Boolean = !getUserStateView().isLoggedPreference

    override fun getCurrentUser(): User = userProvider.user

    override fun onMoreMenuUserSelected(user: MoreMenuUser?) = updateMoreMenu(user)

    override fun onLoginStateChanged(isLogged: Boolean) = setUserAuthenticated(isLogged)

    override fun getSelectedTabIndex(): Int = getCurrentTab()

    override fun setSelectedTab(index: Int) = getMainNavigator().selectTab(index)

    /** The last tab with content that was selected. */
    override fun getPreviousTabIndex(): Int? = selectedTabPosition

    override fun getPlannerTabIndex(): Int = getBadgeCount() ?: 0

    override fun openPlanningTool(authLink: String, unauthLink: String) = trackEvent(authLink, unauthLink)

    override fun updateNotificationsBadge(count: Int?) = setFirstTabBadgeCount(count ?: 0)

    override fun updateMenuBadge(count: Int?) = updateMessagesBadge(count ?: 0, "")

    override fun getCurrentScreen(): NavigationScreen? = getNavigationStructure()

    override fun getCurrentWebScreen(): WebScreen? = getNavigationStructure() as? WebScreen

    override fun reloadCurrentScreen() = refreshCurrentPage()

    override fun setNeedsRefresh(needsRefresh: Boolean) = setLoadingVisible(needsRefresh)

    override fun onRootScreen() = clearNavigationStack()

    override fun onSnackBarClicked(url: String?) = openUrl(url)

    override fun onHttpCallSummary(httpCallSummary: HttpCallSummary) = setHttpClient(httpCallSummary)

    /** A favourite's or message's link opens in the given tab. */
    override fun showTabAt(message: String?, position: Int) = message?.let { openUrl(it, position) } ?: showTabAt(position)

    override fun openUrl(url: String, tab: Int) = openUrl(url, tab, false, false)

    override fun navigateUp() = popBackStack()

    /** A link (a vendor's or a spotlight's page) opens in the tab; without one, the vendors list. */
    override fun openScreen(groupId: String?, sectorId: String?, title: String?, url: String?, tab: Int) {
        url?.let { openUrl(it, tab) } ?: openVendorsPage(title, groupId, sectorId, null, tab)
    }

    /** Reloads every tab's web page (the session changed). */
    override fun reloadAllFragments(forceShowWizard: Boolean) = getTabs().indices.forEach { refreshTab(it) }

    /** With a city the vendors list opens there; without one, the filters screen. */
    override fun openFilters(filters: Map<String, Any>, title: String?, city: Provider.City?) {
        city?.let { openVendorsWithCity(filters, title, it) } ?: openFilters()
    }

    /** The favourites live in the providers hub of the vendors tab. */
    override fun openFavorites(categoryId: String?) = openProvidersSection(HubScreen.FAVOURITES)

    override fun setLandscape(landscape: Boolean) {
        isLandscape = landscape
    }

    override fun onAppBackgrounded() = setWebViewsResumed(false)

    override fun preloadUrl(url: String) = loadUrl(url)

    /** The login dialog hands its native sign-in data on to the native auth screen. */
    override fun onLoginNative(json: String) = openAuth(false, json, AuthSource.Builder().build())

    override fun openAuth(forceSignUp: Boolean, signUpInfo: String?, source: AuthSource) {
        // Sign-up info that cannot be parsed becomes null data; the launch happens only when the
        // host activity is MainActivity.
        val data = signUpInfo?.let { runCatching { convertFromJson(it, AuthJsGatewayData::class) }.getOrNull() }
        (mainNavigator.hostActivity as? MainActivity)?.authLauncher?.launch(AuthInput(forceSignUp, data, source))
    }

    /** Once the login feature has been shown, the review prompt waits for the next session. */
    override fun onLoginFeatureShown() = reviewsViewModel.preventShowingInThisSession()

    override fun setPendingTool(tool: String?) {
        pendingTool = tool
    }

    override fun setToolsDialogOpen(open: Boolean) {
        isToolsDialogOpen = open
    }

    override fun isVendor(): Boolean = userProvider.user.userType == "vendor"

    // true also deletes disk files, so each page's cache is emptied fully.
    override fun clearCache() = deepNavigator.getScreens().forEach { (it as? WebViewHost)?.webView?.clearCache(true) }

    /** The planner data shows on the first tab. */
    override fun onPlannerUpdated() = refreshTab(0)

    /** The floating button runs the action the page asked for with it. */
    override fun onFloatingButtonClicked() {
        getActiveJsInterfaceManager()?.let { dispatchJavascriptToWebView(it.getJsAction(), it.getJsData()) }
    }

    override fun onPusherClicked() = chatView.show()

    override fun onEnvironmentChanged(fromSettings: Boolean) = reloadAllFragments(fromSettings)

    /** Request 0 is importContacts' READ_CONTACTS request: once granted, the import it asked for runs. */
    override fun onLocationPermissionResult(denied: Boolean) {
        if (!denied) setRefreshing(false)
    }

    /** Once storage access is granted: logout() and resetAppState() run the pending downloads again. */
    override fun downloadFile() = resetAppState()

    override fun downloadAnnouncement() = logout()

    override fun openVendorsList(title: String?, groupId: String?, sectorId: String?, query: String?, tabIndex: Int): VendorsView =
        openVendorsPage(title, groupId, sectorId, null, tabIndex)

    override fun searchVendors(broadSearch: String): VendorsView = getVendorsPage(broadSearch)

    override fun searchProviders(query: Map<String, Any>, location: String?, city: Provider.City?) =
        openFilters(query, location, city)

    // Opens the planner tab by its position, or tab 0 when there is none.
    override fun openTools(): Fragment? = openTab(getPlannerTabIndex())

    override fun openVendors(): Fragment? = openTab(deepNavigator.getVendorsTabIndex())

    // Shows the inbox home and returns the screen that is current afterwards.
    override fun openInbox(): Fragment? {
        showInboxHome(null)
        return deepNavigator.getCurrentScreen() as? Fragment
    }

    override fun openFavorites() = openFavorites(null)

    override fun openInvitations() = loadUrl(environmentProvider.webUrl + getContext().getString(R.string.post_signup_link_invitation))

    /** The vendors tab shows its hub (a new one when the tab has none) on [section]. */
    override fun openProvidersSection(section: Int) {
        // When the tab's first screen is already a hub, only the layout tab is selected; otherwise
        // a new hub is pushed. The section is then shown on the current hub, if it is one.
        val tab = deepNavigator.getVendorsTabIndex()
        if (deepNavigator.getTabScreens(tab)?.firstOrNull() is HubScreen) selectVendorsTab(tab) else selectTab(tab)
        (deepNavigator.getCurrentScreen() as? HubScreen)?.showSection(section)
    }

    override fun selectProvidersTab(tabIndex: Int) = openProvidersSection(tabIndex)

    override fun selectVendorsTab(tabIndex: Int) = mainNavigator.selectTab(tabIndex)

    override fun reloadProviders() = refreshTab(deepNavigator.getVendorsTabIndex())

    /** A null count hides the badge. */
    override fun updateVendorsBadge(count: Int?) {
        mainNavigator.tabLayout.getTabAt(deepNavigator.getVendorsTabIndex())?.let { setBadgeText(it, count?.toString()) }
    }

    override fun updateInboxBadge(count: Int?) = updateMessagesBadge(count ?: 0, "")

    override fun updateCurrentTabIndex(tabIndex: Int) {
        currentTabIndex = tabIndex
    }

    override fun updateIsTabSwitching(isTabSwitching: Boolean) {
        smoothTabChange = isTabSwitching
    }
    // endregion
}


package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.managers.FacebookAuthManager
import net.wellavik.core.core_domain_auth.managers.GoogleAuthManager
import net.wellavik.core.core_domain_auth.managers.TokenManager
import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_review.usecases.setappversion.SetAppVersionUseCase
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo.TrackExperimentInfoUseCase
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.MoreTab
import net.wellavik.launcher.data.entities.maintab.PlannerTab
import net.wellavik.launcher.data.entities.maintab.no_content.NoContentState
import net.wellavik.launcher.domain.managers.DeepLinkChecker
import net.wellavik.launcher.domain.usecases.MainTabsUseCase
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.main.moremenu.MoreMenuView
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JavascriptInterfaceManager
import net.wellavik.launcher.utils.ActivityTransitionManager
import net.wellavik.launcher.utils.ContactsManager
import net.wellavik.launcher.utils.DeepLinkManager
import net.wellavik.launcher.utils.DownloadHelper
import net.wellavik.launcher.utils.UploadResultHandler
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.UrlManager
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_design_system.extension.setBadgeCount
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_realtime.client.RealtimeChannel
import net.wellavik.libraries.lib_session.usecases.addnewsession.AddNewSessionUseCase
import net.wellavik.libs.lib_pusher.PusherManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.core_surveys.managers.SurveysManager
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnboardingCookies
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

@Suppress("LongParameterList")
class MainViewModel(
    private val setAppVersionUC: SetAppVersionUseCase,
    private val consentManager: ConsentManager,
    private var context: Context,
    private var mView: MainView,
    private val moreMenuManager: MoreMenuView,
    private val userStateManager: UserStateManager,
    private val chatManager: ChatView,
    private val loginDialogManager: LoginDialogManager,
    private val analyticsUtils: TrackingBridge,
    private val geolocationManager: WebViewLocationHelper,
    private val branchManager: DeepLinkChecker,
    private val downloadHelper: DownloadHelper,
    private val contactsManager: ContactsManager,
    private val innerNavigationDispatcher: NavigationHandler,
    private val plannerDeepNavigationController: PlannerDeepNavigation,
    private val deepLinkTracker: DeepLinkTracker,
    private val deepLinkManager: DeepLinkManager,
    private val urlManager: UrlManager,
    private val uploadManager: UploadResultHandler,
    private val realtimeClient: RealtimeChannel,
    private val trackExperimentInfoUC: TrackExperimentInfoUseCase,
    private val reviewsViewModel: ReviewsViewModelContract,
    private val pusherClient: PusherManager,
    private val sharedEvents: SharedEvents,
    private val addNewSessionUC: AddNewSessionUseCase,
    private val surveyManager: SurveysManager,
    private val getMainTabs: MainTabsUseCase,
    private val homeTabUrl: String,
    private val endpointsConfig: UrlProvider,
    private val userProvider: UserProvider,
    private val chatStatusManager: ChatVisibilityManager,
    private val nativeChatManager: ChatWidget,
    private val flagSystemManager: FeatureConfig,
    private val activityTransitionManager: ActivityTransitionManager,
    private val onboardingCookies: OnboardingCookies,
    private val firebaseTokenManager: TokenManager,
    private val serviceUtils: LegacyAuthDataSource,
    private val cookiesManager: UserCookieManager,
    private val webUtils: WebUtils,
    private val commonWebUtils: CommonWebUtils,
    private val ureqUtils: UrlChecker,
    private val preferencesProvider: PreferencesStore,
    private val networkManager: NetworkManager,
) : ViewModel(),
    MainViewModelContract,
    RxDisposable by RxDisposableImpl(),
    WebViewViewport,
    LegacyFlagProvider,
    KoinComponent,
    JsonConverter {

    // Both providers are only touched when value is first read, not when the view model is built.
    private val authResultSubject = lazy { AuthSubjectProvider }
    private val lazyPaths = lazy { PathsProvider }

    // This block runs before the properties declared below it are initialized, so the two calls
    // must not reach the injected managers, the tab lists or the state fields further down.
    init {
        observeConsentJavascript()
        subscribeAuthGateway()
    }

    private val javascriptInterfaceManager: JavascriptInterfaceManager by inject()
    private val chatManager2: ChatManager by inject()
    // The parameters lambda runs on first access, not at construction, so the navigator must
    // already have an activity when the Facebook or Google manager is first used.
    private val facebookAuthManager: FacebookAuthManager by inject { parametersOf(getMainNavigator().getActivity()) }
    private val googleAuthManager: GoogleAuthManager by inject { parametersOf(getMainNavigator().getActivity()) }

    // Readable from outside, but only this class can change it.
    var paused = false
        private set
    private var scrollOffset = 0f
    private var lastScrollY = 0f
    private var firstLoad = false

    private var noContentState: NoContentState? = null
    private var isBlocked: Boolean = false
    private var deferredFlag: Boolean = false

    private var downloadRequest: DownloadHelper.Listener? = null
    private lateinit var downloadType: String
    private var pendingIntent: Intent? = null

    var currentTab: Int = 0
    var currentTabIndex: Int = 0
    private var pendingCount: Int = 0

    var currentDeepScreenIndex: Int = 0

    private var disposableConnectionChanges: io.reactivex.disposables.c? = null

    var authChecked = false
    private var fabLastState: Pair<String, Boolean>? = null

    private var hasPendingRefresh = false

    // Tabs are built once, on first access; later changes in what buildTabs would return are not
    // picked up.
    private val mainTabs: List<MainTab> by lazy { getMainTabs.buildTabs() }

    // Position of the first more tab, or null when there is none
    private val tabPosition: Int? by lazy {
        // Computed once from the tab list. For example, with tabs [Planner, X, More] this is 2 and
        // defaultTabPosition is 0.
        getTabs().indexOfFirst {
            it is MoreTab
        }.takeIf { it != -1 }
    }

    // Position of the first planner tab, or null when there is none
    val defaultTabPosition: Int? by lazy {
        getTabs().indexOfFirst {
            it is PlannerTab
        }.takeIf { it != -1 }
    }

    // The dialog is created with whatever getContext() returns at first use, and is then reused
    // for the life of this view model.
    private val lazyShareUrl by lazy {
        ProgressDialog(getContext())
    }

    private var isReady: Boolean = false

    // Runs after every property above has its initial value, and isReady is set last, so it
    // becomes true only once both views hold this view model.
    init {
        // Overrides the initial 0, so a freshly built view model always reports tab 1 as current.
        currentTab = 1
        getUserStateView().setViewModel(this)
        getChatView().setViewModel(this)
        isReady = true
    }

    fun sendChatEvent(message: String?) {
        // A null message is ignored, and no event is sent.
        message?.let {
            getChatManager().sendEvent(it, nativeChatManager, getChatView()) { false }
        }
    }

    fun handleTabAction(tab: PlannerTab) {
        // The no-content state is cleared before the tab list is refreshed below, so the new tab
        // never shows a stale empty state.
        showNoContent(NoContentState.Cleared)

        // Tab selection is only forced on the tab layout with the older navigation.
        if (!flagSystemManager.isNavigationV2Enabled()) {
            getMainNavigator().getTabLayout().G(getMainNavigator().getTabLayout().getTabAt(getSelectedTabPosition2()))
        }

        // Tracking is skipped when the tab has no screen-name provider or the provider returns
        // null.
        tab.getScreenName()?.invoke()?.let { analyticsUtils.trackInWebView(it) }

        getMainNavigator().refreshTabs()
    }

    override fun selectTab2(position: Int) {
        // The argument is used as the badge count of the tab at index 0, and nothing happens if
        // there is no such tab.
        getMainNavigator().getTabLayout().getTabAt(0)?.let {
            it.setBadgeCount(position)
        }
    }
}

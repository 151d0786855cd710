/*
 * The activity hosts the app's main screen: tab bar, bottom navigation, floating buttons, sliding
 * menu panel and a fragment container driven by a deep navigation controller. The injected
 * MainViewModel does most of the work; the activity exposes its views and callbacks to it through
 * the MainView and ProvidersNavigator interfaces and forwards every lifecycle call to it. Events
 * from MainEventsViewModel, HomeScreenViewModel, EventsInterface and SharedEvents are observed in
 * setObservers and turned into navigation, login, alerts, snackbars, toasts and tracking. Activity
 * results and permission results are routed by request code to the view model or to event streams.
 * URLs pass through openURL, which picks an app launch, the store, the navigation handler, an
 * in-app tab load or an external handler.
 */
package net.wellavik.launcher.presentation.screens.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import ar.com.casamientos.launcher.R
import com.cpiz.android.bubbleview.BubbleTextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import io.branch.roots.Roots
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.makeramen.roundedimageview.RoundedImageView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.MalformedURLException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData
import net.wellavik.core.core_domain_tracking.domain.entities.OriginZone
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrlWithReferer
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.utils.FacebookSdkInitializer
import net.wellavik.core.framework.utils.ScreenInfoProvider
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.planner.android.managers.media.getMediaFileName
import net.wellavik.core.framework.webview.WebViewManager
import net.wellavik.core_navigation.navigation_structure.interfaces.ReloadableScreen
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.databinding.ActivityMainBinding
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.helpers.AnimatedExpandableListView
import net.wellavik.launcher.presentation.base.mvvm.MainEventsViewModel
import net.wellavik.launcher.presentation.core.Screen
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.customviews.tools.planning.PlanningTool
import net.wellavik.launcher.presentation.customviews.tools.planning.views.PlanningToolsDialog
import net.wellavik.launcher.presentation.homescreen.model.alert.Alert
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager2
import net.wellavik.launcher.presentation.screens.main.model.MainState
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpContract
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpInput
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpPayload
import net.wellavik.launcher.presentation.screens.main.postsignup.model.PostSignUpTracking
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.reviews.ReviewsHandler
import net.wellavik.launcher.presentation.screens.main.updateappalert.UpdateAppAlertHandler
import net.wellavik.launcher.presentation.screens.main.updateappalert.UpdateAppAlertManager
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewHolder
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsView
import net.wellavik.launcher.presentation.screens.webview.BottomBarInterface
import net.wellavik.launcher.presentation.screens.webview.WebViewFragment
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.utils.DeviceUtils
import net.wellavik.launcher.presentation.utils.ForegroundBackgroundListener
import net.wellavik.launcher.presentation.utils.PictureType
import net.wellavik.launcher.tracking.nonfatalerrors.NonFatalErrorReporter
import net.wellavik.launcher.utils.AnnouncementDownloadAction
import net.wellavik.launcher.utils.FileDownloadAction
import net.wellavik.launcher.utils.PermissionResultHandler
import net.wellavik.launcher.utils.UploadResultHandler
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.launcher.utils.WindowInsetsHelper
import net.wellavik.launcher.views.dialogs.ChatDialog
import net.wellavik.launcher.views.dialogs.ChatDialogBridge
import net.wellavik.libraries.accessibility.extensions.excludeFromAccessibility
import net.wellavik.libraries.accessibility.extensions.isAccessibilityEnabled
import net.wellavik.libraries.accessibility.extensions.requestAccessibilityFocus
import net.wellavik.libraries.android.classes.MediaStoreHelper
import net.wellavik.libraries.android.classes.MediaType
import net.wellavik.libraries.android.extensions.dpToPx
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.getDrawableCompat
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.hasDeniedPermissions
import net.wellavik.libraries.android.extensions.isLandscape
import net.wellavik.libraries.android.extensions.isLargeScreen
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.openInBrowser
import net.wellavik.libraries.android.extensions.openInExternalApp
import net.wellavik.libraries.android.extensions.setLocale
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.Converter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.constants.AppLinks
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.libraries.lib_design_system.views.gptoast.GPToast
import net.wellavik.libraries.lib_design_system.views.gptoast.model.ToastAction
import net.wellavik.libraries.lib_design_system.views.gptoast.model.ToastStyle
import net.wellavik.libraries.lib_events.interfaces.EventsInterface
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.Event
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_events.model.ToastConfig
import net.wellavik.libraries.lib_events.model.ToastType
import net.wellavik.libs.lib_oauth.managers.callback.OAuthCallbackManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_pusher.PusherManager
import net.wellavik.libs.lib_tracking.extensions.logAnalyticsEvent
import net.wellavik.libs.lib_tracking.utils.TrackingUtils
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.android.utils.KeyboardManager
import net.wellavik.planner.core_surveys.managers.SurveysManager
import net.wellavik.planner.features.external.activities.ExternalActivity
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModel
import net.wellavik.planner.features.widgets.providers.countdown.CountdownWidgetProvider
import net.wellavik.planner.features.widgets.providers.countdown.MediumCountdownProvider
import net.wellavik.planner.features.widgets.providers.countdown.SmallCountdownProvider
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.libs.lib_debug_settings.DebugSettingsHolder
import net.wellavik.planner.multi.auth.activities.auth.contract.AuthContract
import net.wellavik.planner.multi.auth.activities.auth.model.AuthInput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthSource
import net.wellavik.planner.multi.onboarding.presentation.activities.home.OnBoardingActivity
import net.wellavik.planner.ui.fragments.modalwebview.ModalWebViewFragment
import net.wellavik.planner.ui.fragments.modalwebview.UserAgentListener
import net.wellavik.planner.ui.fragments.modalwebview.WebViewListener
import net.wellavik.planner.ui.views.alert.AlertHostDefaults
import net.wellavik.planner.ui.views.alert.AlertTracker
import net.wellavik.planner.ui.views.alert.AlertView
import net.wellavik.planner.ui.views.fabs.models.FabModel
import net.wellavik.planner.ui.views.notification.NotificationDisplay
import net.wellavik.planner.ui.views.snackbar.SnackBarConfig
import net.wellavik.planner.ui.views.snackbar.Snackbar2
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * The activity implements several host interfaces at once, so many members here only hand views or
 * calls to the view model. Everything that reads viewBinding, including the lazy viewModel whose
 * MainViewHolder receives the menu list, panel, pusher views and badge, must run after viewBinding
 * is assigned in onCreate.
 */
class MainActivity : AppCompatActivity(),
    MainScreenView,
    MainView,
    ChatDialogBridge,
    ProvidersNavigator,
    ReviewsHandler,
    UpdateAppAlertHandler,
    AlertHostDefaults,
    Converter {

    // ***************************************
    // region view variables
    // ***************************************
    override var alertView: AlertView? = null
    /**
     * Assigned in openModalWebView right after the fragment is shown, and read by
     * modalWebViewListener to dismiss it. Reading it before any modal has been opened throws,
     * because the property is lateinit.
     */
    internal lateinit var modalWebViewDialogFragment: ModalWebViewFragment
    /**
     * Set to true by hideFloatingButtonsEvent and back to false by showFloatingButtonsEvent. While
     * it is true, translateFloatingButtons ignores scroll-driven translations, so the animated
     * hide is not undone.
     */
    var isFloatingButtonsHidden = false
    /**
     * The last tab index accepted by isNewTab; it starts at 0, so a first selected-tab event for
     * tab 0 is treated as no change.
     */
    var currentTabIndex = 0
    /**
     * Created by createMenuDialog and set back to null by clearMenuDialog; it stays null until the
     * view model asks for a dialog, so every reader goes through a null check.
     */
    private var menuDialog: ChatDialog? = null
    /**
     * Set to true by onRootScreenShown through setRootScreen and read back through isRootScreen.
     * Nothing in this class sets it back to false.
     */
    private var rootScreen = false
    /**
     * Kept so that onDestroy can remove the observer from ProcessLifecycleOwner, whose lifecycle
     * spans the whole process and would otherwise keep a reference to this activity.
     */
    private var foregroundBackgroundListener: ForegroundBackgroundListener? = null
    lateinit var viewBinding: ActivityMainBinding
    /**
     * Holds the snackbar shown for lost connectivity, so a second offline event re-shows the same
     * snackbar instead of creating another. hideNoInternetSnackBar clears it.
     */
    var noInternetSnackBar: Snackbar2? = null

    /**
     * The first child of the platform content frame, which is the root of the inflated layout once
     * setContentView has run.
     */
    val rootContainer: ViewGroup by lazy {
        (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
    }
    /**
     * Read once on first access and cached by lazy, so it reflects the panel state at that moment,
     * not later changes.
     */
    val panelState: SlidingUpPanelLayout.PanelState by lazy { getSlidingPanelLayout().panelState }
    //endregion

    // ***************************************
    // region interfaces
    // ***************************************

    val loginDialog: LoginDialogManager by lazy {
        // The web-based login dialog, built on first use. Its two trailing callbacks pass
        // native-login JSON to the view model and a signed-up user name to onUserSignedUp, the
        // same routes the web events use in setObservers.
        LoginDialogManager2(
            this,
            urlUtils,
            sessionProvider,
            userProviderFromActivity,
            environmentConfig,
            userProvider,
            webViewManager,
            urlParser,
            preferencesProvider,
            keyboardManager,
            { jsonString -> viewModel.onLoginNative(jsonString) },
            { name -> onUserSignedUp(name) }
        )
    }
    /**
     * Scoped to this activity through ViewModelProvider, so fragments that ask for
     * MainEventsViewModel from the activity share this instance and its LiveData.
     */
    override val mainEventsViewModel: MainEventsViewModel by lazy {
        ViewModelProvider(this).get(MainEventsViewModel::class.java)
    }
    val isMenuDialogShowing: Boolean
        get() = getMenuDialog()?.isShowing == true
    /**
     * Casts the view model, so MainViewModel must implement BottomBarInterface;
     * resetBottomBarTranslation and showNoInternetSnackBar make the same cast.
     */
    val bottomBarInterface: BottomBarInterface by lazy { viewModel as BottomBarInterface }
    val launchIntent: Intent by lazy { intent }
    /**
     * Koin builds the view model with a MainViewHolder made of this activity's views and
     * callbacks. The lambdas call back into viewModel, which is safe because they only run after
     * injection has finished. Both URL callbacks route to viewModel.loadUrl.
     */
    override val viewModel: MainViewModel by inject {
        parametersOf(
            MainViewHolder(
                this,
                getMenuItemsListView(),
                getSlidingPanelLayout(),
                { user: MoreMenuUser? -> viewModel.onMoreMenuUserSelected(user) },
                { url: String? -> viewModel.loadUrl(url) },
                { url: String? -> viewModel.loadUrl(url) },
                {
                    // This callback starts the login flow. With native sign-up enabled it moves to
                    // tab 0 if needed, clears tab 0's back stack and closes the menu. It then asks
                    // the web layer for sign-up info and opens native auth with that JSON, which
                    // may be null. Without native sign-up it closes the menu and opens the web login
                    // page under the web URL over the current tab.
                    showFloatingCenterView()
                    if (environmentConfig.isNativeAuthEnabled()) {
                        if (viewModel.getSelectedTabIndex() != 0) {
                            getTabBar().selectTab(getTabBar().getTabAt(0))
                        }
                        deepNavigationController.clearBackStack(0)
                        viewModel.getMoreMenuView().close()
                        getNativeSignUpInfo { json ->
                            viewModel.openAuth(false, json, AuthSource.Builder().build())
                        }
                    } else {
                        viewModel.getMoreMenuView().close()
                        createWebViewFragmentInNativePart(urlUtils.webUrl + "/com-SimpleLogin.php", deepNavigationController.getCurrentTabIndex(), true, false)
                    }
                },
                getBubblePusher(),
                getPusherImageView(),
                getBadgePusher(),
                { jsonString: String -> viewModel.onLoginNative(jsonString) },
                { name: String -> onUserSignedUp(name) }
            )
        )
    }
    override val tracker: TrackingUtils by inject()
    val webViewUploadHandler: WebViewLocationHelper by inject()
    val eventsInterface: EventsInterface by inject()
    val sharedEvents: SharedEvents by inject()
    val navigationHandler: NavigationHandler by inject()
    val deepNavigationController: PlannerDeepNavigation by inject()
    val nonFatalErrorsTracker: NonFatalErrorReporter by inject()
    val uploadResultHandler: UploadResultHandler by inject()
    override val reviewsViewModel: ReviewsViewModel by inject()
    override val updateAppAlertManager: UpdateAppAlertManager by inject()
    val consentManager: ConsentManager by inject()
    val pusher: PusherManager by inject()
    val oauthCallbackManager: OAuthCallbackManager by inject()
    val surveysManager: SurveysManager by inject()
    val urlUtils: UrlProvider by inject()
    val userProviderFromActivity: UserProvider by inject()
    val environmentConfig: FeatureConfig by inject()
    val planningToolsProvider: PlanningTool by inject()
    val facebookSdkInitializer: FacebookSdkInitializer by inject()
    override val alertTracker: AlertTracker by inject()
    val permissionsHelper: PermissionResultHandler by inject()
    val userProvider: MoreMenuProvider by inject()
    override val notificationHelper: NotificationDisplay by inject()
    val urlParser: WebUtils by inject()
    override val webViewManager: WebViewManager by inject()
    val preferencesProvider: PreferencesStore by inject()
    val keyboardManager: KeyboardManager by inject()
    val sessionProvider: NetworkManager by inject()
    /**
     * The debug settings holder gets this activity as its parameter and listens only between
     * onResume and onPause.
     */
    val debugSettings: DebugSettingsHolder by inject { parametersOf(this) }

    /**
     * Intercepts navigation inside the modal WebView opened by openModalWebView. A URL containing
     * "/tools/Main" posts a modal-closed event and dismisses the modal, and returning true stops
     * the WebView from loading it; any other URL returns false and loads normally.
     */
    internal val modalWebViewListener = object : WebViewListener {
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            var handled = false
            if (url.contains("/tools/Main")) {
                eventsInterface.modalClosedEvent.postValue(Event(true))
                modalWebViewDialogFragment.dismiss()
                handled = true
            }
            return handled
        }
    }

    /**
     * Passed to ModalWebViewFragment with the listener above and called before each URL load.
     */
    internal val modalWebViewConfigurator = object : UserAgentListener {
        override fun onBeforeLoadUrl(webView: WebView) {
            // Every page of the modal WebView loads with the session's user agent.
            webViewManager.refreshUserAgent(webView, sessionProvider.connectionType())
        }
    }

    val screenInfoProvider by lazy { ScreenInfoProvider(this) }

    /**
     * Launchers are registered as property initializers, which run while the activity is
     * constructed and so before it starts, as the Activity Result API requires. A null auth result
     * is ignored; any other result goes to the view model.
     */
    val authLauncher: ActivityResultLauncher<AuthInput> = registerForActivityResult(AuthContract()) { authResult ->
        if (authResult != null) {
            viewModel.onAuthResult(authResult)
        }
    }

    /**
     * The post-signup screen returns a URL that is loaded through the view model; a null result
     * loads nothing. showPostSignUp is the only caller that launches this.
     */
    val postSignupLauncher: ActivityResultLauncher<PostSignUpInput> =
        registerForActivityResult(PostSignUpContract()) { result ->
            if (result != null) {
                viewModel.loadUrl(result.url)
            }
        }

    /**
     * Every system back press is emitted here and handled in setObservers, where presses are
     * throttled before they reach the view model.
     */
    val backPressedSubject: PublishSubject<Boolean> by lazy { PublishSubject.create<Boolean>() }

    override val activity: AppCompatActivity
        get() = this

    override val container: FrameLayout
        get() = getSnackBarContainer()

    override val chatManager: ChatView
        get() = viewModel.getChatView()

    override val userStateManager: UserStateManager
        get() = viewModel.getUserStateView()

    /**
     * Always null here, so no native tracking callback is offered to the interface's users.
     */
    override val onTrackNative: ((event: String) -> Unit)? = null

    //endregion

    // ***************************************
    // region view elements
    // ***************************************

    override fun getRootLayout(): FrameLayout = viewBinding.root

    override fun getMenuLayout(): LinearLayout = viewBinding.includeMenuMore.menuLayout

    override fun getBubblePusher(): BubbleTextView = viewBinding.includeFloatingButtonsSection.bubblePusher

    override fun getBottomNavigation(): BottomNavigationView =
        viewBinding.includeFloatingButtonsSection.bottomNavigation

    override fun getPusherImageView(): RoundedImageView =
        viewBinding.includeFloatingButtonsSection.roundedImageViewPusher

    override fun getMenuItemsListView(): AnimatedExpandableListView = viewBinding.includeMenuMore.menuItems

    override fun getTabBar(): TabLayout = viewBinding.includeFloatingButtonsSection.tabBar

    override fun getBadgePusher(): TextView = viewBinding.includeFloatingButtonsSection.badgePusher

    override fun getSlidingPanelLayout(): SlidingUpPanelLayout = viewBinding.slidingUpPanelLayout

    override fun getSnackBarContainer(): FrameLayout = viewBinding.includeFloatingButtonsSection.flBottomSnackBar

    override fun getFloatingButtonsLayout(): RelativeLayout = viewBinding.includeFloatingButtonsSection.rlFloatingButtons

    fun getMenuDialog(): ChatDialog? = menuDialog

    // region MainView: the main view model drives the screen through these
    override val hostActivity: AppCompatActivity
        get() = this

    override val drawerList: AnimatedExpandableListView
        get() = getMenuItemsListView()

    override val slidingPanel: SlidingUpPanelLayout
        get() = getSlidingPanelLayout()

    override val tabLayout: TabLayout
        get() = getTabBar()

    override val bottomNavigationView: BottomNavigationView
        get() = getBottomNavigation()

    override val bubbleLabel: BubbleTextView
        get() = getBubblePusher()

    override val profileImage: RoundedImageView
        get() = getPusherImageView()

    /**
     * Assumes the floating buttons layout sits directly inside a LinearLayout in the XML; any
     * other parent type would throw a ClassCastException here.
     */
    override val tabsContainer: LinearLayout
        get() = getFloatingButtonsLayout().parent as LinearLayout

    override val containerLayout: View
        get() = findViewById(R.id.containerLayout)

    override val dialogManager: ChatDialog?
        get() = menuDialog

    override val loginDialogManager: LoginDialogManager
        get() = loginDialog

    /**
     * Returns an empty string when no title is set, and otherwise what setScreenName stored.
     */
    override val screenTitle: String
        get() = title?.toString().orEmpty()

    override fun getTopView(): View = viewBinding.includeFloatingButtonsSection.floatingCenterTextView

    override fun showAuthScreen(
        loginCompleteLambda: () -> Unit,
        cancelLambda: (() -> Unit)?,
        onDialogCancelDismissListener: DialogInterface.OnCancelListener?,
        isNewRegister: Boolean,
        originZone: OriginZone
    ) = showLogin(loginCompleteLambda, cancelLambda, onDialogCancelDismissListener, isNewRegister, originZone)

    override fun openUrl(url: String) = openURL(url)

    override fun setSlidingEnabled(enabled: Boolean) {
        getSlidingPanelLayout().setTouchEnabled(enabled)
    }

    override fun collapsePanel() {
        getSlidingPanelLayout().panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    override fun setPanelHeight(height: Float) {
        getSlidingPanelLayout().panelHeight = height.toInt()
    }

    override fun setBottomBarEnabled(enabled: Boolean) {
        getBottomNavigation().isEnabled = enabled
    }

    override fun isNavigationVisible(): Boolean = getBottomNavigation().visibility == View.VISIBLE

    override fun onFabClicked(fab: FabModel) = fab.onClick()

    /** The screen name is the activity title, which screenTitle reads back. */
    override fun setScreenName(name: String) {
        title = name
    }

    override fun showError(error: String) = showToastMessage(error, Toast.LENGTH_LONG)

    override fun dismissDialogs() {
        getMenuDialog()?.dismiss()
        loginDialog.dismiss()
    }

    override val avatarImage: FrameLayout
        get() = viewBinding.includeFloatingButtonsSection.floatingAction

    override val titleView: TextView
        get() = viewBinding.includeFloatingButtonsSection.floatingCenterTextView

    override val baseViewModel: HomeScreenViewModel by lazy {
        ViewModelProvider(this).get(HomeScreenViewModel::class.java)
    }

    override fun refreshTabs() = getTabBar().requestLayout()

    override fun setOverlayAlpha(alpha: Float) {
        getTopView().alpha = alpha
    }

    override fun showSplash() = showFloatingButtons()

    override fun hideSplash() = hideFloatingButtons()

    override fun showLoader() = showFloatingCenterView()

    override fun hideLoader() = getTopView().gone()

    override fun showFabMenu(selectedFabModel: FabModel?) {
        selectedFabModel?.let { configureFab(it) }
        setFloatingActionVisible(true)
        showFloatingButtons()
    }

    override fun hideFabMenu() = setFloatingActionVisible(false)

    override fun openDeepLink(link: String) = openURL(link)

    override fun onNewUserVerification() = showSuccessSnackBar()

    override fun showTutorial() = startActivity(Intent(this, OnBoardingActivity::class.java))

    /** A new session: every web tab reloads with it. */
    override fun startSession() = reloadDeepNavigationWebs()

    /**
     * Looks for a tab whose text equals tabName exactly. Null comes back when none matches or when
     * the matching tab has no view yet.
     */
    override fun findTabView(tabName: String): View? =
        (0 until getTabBar().tabCount).mapNotNull { getTabBar().getTabAt(it) }.firstOrNull { it.text == tabName }?.view

    override fun enableNavigation() {
        setBottomBarEnabled(true)
        showBottomNavigation()
    }

    /** The user's pending reviews are shown. */
    override fun showUser(user: User) = showPendingReviews(user)

    /** The first launch is the one before the tutorial was shown. */
    override fun isFirstLaunch(): Boolean = !preferencesProvider.getBoolean(key = "TutorialActivity\$Show", defaultValue = false)

    override fun showLoginOverlay() = showLogin({}, null, null, false, OriginZone.MENU)

    override fun showUserProfile(userId: String, userName: String) = openURL(urlUtils.userUrl)

    /**
     * Only the first tab whose label equals tabSlug gets the badge, created if missing; when no
     * label matches, nothing changes.
     */
    override fun showTabBadge(tabSlug: String, count: Int) {
        (0 until getTabBar().tabCount).mapNotNull { getTabBar().getTabAt(it) }
            .firstOrNull { it.text == tabSlug }?.orCreateBadge?.number = count
    }

    /** Callers hand a URL and the tab to load it in. */
    override fun setTabText(tabName: String, count: Int) = loadUrlInTab(tabName, count)
    // endregion

    // region ProvidersNavigator: the main view model navigates the vendors screens
    override fun getHomeFragment(): Fragment = viewModel.getHomeFragment()

    override fun getSearchFragment(): Fragment = viewModel.getSearchFragment()

    override fun getVendorsFragment(): Fragment = viewModel.getVendorsFragment()

    override fun getVendorsPage(providerId: String?): Fragment? = viewModel.getVendorsPage(providerId)

    override fun openVendorsPage(
        vendorName: String?,
        vendorId: String?,
        vendorProvSlug: String?,
        vendorUrl: String?,
        tabIndex: Int
    ): Fragment? = viewModel.openVendorsPage(vendorName, vendorId, vendorProvSlug, vendorUrl, tabIndex)

    override fun openVendorsWithCity(analyticsParams: Map<String, Any>?, categoryId: String?, city: Provider.City) =
        viewModel.openVendorsWithCity(analyticsParams, categoryId, city)

    override fun getFragmentAt(position: Int): Fragment = viewModel.getFragmentAt(position)

    override fun showHome() = viewModel.showHome()

    override fun showInboxHome(position: Int?) = viewModel.showInboxHome(position)

    override fun showPage(position: Int) = viewModel.showPage(position)

    override fun showTabAt(position: Int) = viewModel.showTabAt(position)

    override fun showTabAt(message: String?, position: Int) = viewModel.showTabAt(message, position)

    override fun refreshTab(position: Int) = viewModel.refreshTab(position)

    override fun openUrl(url: String, tab: Int) = viewModel.openUrl(url, tab)

    override fun openScreen(groupId: String?, sectorId: String?, title: String?, url: String?, tab: Int) =
        viewModel.openScreen(groupId, sectorId, title, url, tab)

    override fun openFilters(filters: Map<String, Any>, title: String?, city: Provider.City?) =
        viewModel.openFilters(filters, title, city)

    override fun openFavorites(categoryId: String?) = viewModel.openFavorites(categoryId)

    override fun navigateUp() = viewModel.navigateUp()

    override fun navigateToPage(position: Int) = viewModel.navigateToPage(position)

    override fun selectTab(position: Int?) = viewModel.selectTab(position)

    override fun popBackStack() = viewModel.popBackStack()

    override fun clearBackStack() = viewModel.clearBackStack()

    override fun createWebViewFragmentInNativePart(url: String?, position: Int, saveToBackStack: Boolean, hasLoggedIn: Boolean) =
        viewModel.createWebViewFragmentInNativePart(url, position, saveToBackStack, hasLoggedIn)
    // endregion

    override fun isViewBindingInitialized(): Boolean = ::viewBinding.isInitialized

    // end region

    // ***************************************
    // region lifecycle override
    // ***************************************

    override fun attachBaseContext(base: Context) {
        // The locale comes from string resources of the incoming context and is applied before
        // super, so the activity's resources use it from the start.
        val language = base.getString(R.string.locale_language)
        val country = base.getString(R.string.locale_country)
        base.setLocale(language, country)
        super.attachBaseContext(base)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val sdkInt = Build.VERSION.SDK_INT
        // Skipped on API 21-25
        if (21 > sdkInt || 25 < sdkInt) {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    /**
     * Steps run in a set order: the binding is inflated and set before initUI and before the lazy
     * view model is built, because both read views. The view model gets this activity as view and
     * navigator before observers are registered and before it starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initUI()
        WindowInsetsHelper.install(getRootLayout())
        // Inside apply, "this" is the view model, so observeViewState receives the view model, not
        // the activity.
        viewModel.apply {
            attachView(this@MainActivity)
            attachNavigator(this@MainActivity)
            observeViewState(this)
        }
        setObservers()
        initPusher()
        checkUpdateAppAlert(this)
        // The deep navigation controller gets the fragment manager and the container id before the
        // view model starts and handles the launch intent.
        deepNavigationController.init(
            supportFragmentManager,
            R.id.containerLayout
        )
        // Every layout pass of the root runs onLayoutChanged, which is how keyboard visibility is
        // detected.
        val rootLayout = getRootLayout()
        rootLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onLayoutChanged() }
        viewModel.apply {
            start()
            handleLaunchIntent(launchIntent)
        }
        viewModel.setLandscape(isLandscape())
        setupForegroundBackground()
        checkIntent(intent)
        // A launch that reports a successful onboarding registration continues as a sign-up; a
        // missing user name becomes an empty string.
        val startIntent = intent
        if (startIntent != null && startIntent.getBooleanExtra("ONBOARDING_EVENT_REGISTER_SUCCESS", false)) {
            val userName = startIntent.getStringExtra("ONBOARDING_EVENT_REGISTER_USER_NAME") ?: ""
            onUserSignedUp(userName)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
        debugSettings.stopListening()
    }

    /**
     * Results are dispatched by request code; codes without a branch still reach the OAuth
     * callback manager at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 100 is the one used by openCamera and openGallery; the upload handler hands the
        // result to the current web screen's WebView, which may be null.
        if (requestCode == 100) {
            uploadResultHandler.onActivityResult(
                this,
                urlParser.getUploadService(),
                viewModel.getCurrentWebScreen()?.webView,
                resultCode,
                data
            )
        }
        // Only successful results with both an action and extras are used. "native_filter" applies
        // a filter to the vendors view, opening a vendors list first if none is found;
        // "native_detail" loads the detail URL.
        if (requestCode == 11111) {
            if (resultCode == RESULT_OK && data != null) {
                val action = data.action
                val bundle = data.extras
                if (action != null && bundle != null) {
                    if (action == "native_filter") {
                        // getVendorsView may return null, and openVendorsList then creates a list
                        // in the vendors tab using the same title, group and sector the filter
                        // applies.
                        val selectedVendor = getVendorsView() ?: openVendorsList(
                            bundle.getString("title", ""),
                            bundle.getString("groupId", null),
                            bundle.getString("sectorId", null),
                            null,
                            deepNavigationController.getVendorsTabIndex()
                        )
                        selectedVendor.applyFilter(
                            bundle.getString("groupId", null),
                            bundle.getString("sectorId", null),
                            bundle.getString("title", ""),
                            bundle.getBoolean("close_detail", false)
                        )
                    } else if (action == "native_detail") {
                        // With deep navigation the detail URL goes to the vendors tab, otherwise
                        // to the fixed tab index 1.
                        if (environmentConfig.isDeepNavigationEnabled) {
                            loadUrl(bundle.getString("detail"), deepNavigationController.getVendorsTabIndex())
                        } else {
                            loadUrl(bundle.getString("detail"), 1)
                        }
                    }
                }
            }
        } else if (requestCode == 22222) {
            // Same detail handling as above when the action is "native_detail"; any other action
            // is treated as a search result for the vendors view.
            if (resultCode == RESULT_OK && data != null) {
                val bundle = data.extras
                if (bundle != null) {
                    if ("native_detail" == data.action) {
                        if (environmentConfig.isDeepNavigationEnabled) {
                            loadUrl(bundle.getString("detail"), deepNavigationController.getVendorsTabIndex())
                        } else {
                            loadUrl(bundle.getString("detail"), 1)
                        }
                    } else {
                        val vendorsFragment = getVendorsView() ?: openVendorsList(
                            bundle.getString("title", ""),
                            bundle.getString("groupId", null),
                            bundle.getString("sectorId", null),
                            null,
                            deepNavigationController.getVendorsTabIndex()
                        )
                        // A missing "result" extra becomes an empty map, so applySearchResult
                        // always receives a map; the clear flag defaults to false.
                        val isClear = bundle.getBoolean("result_clear_all", false)
                        @Suppress("UNCHECKED_CAST")
                        vendorsFragment.applySearchResult(
                            bundle.getSerializable("result") as Map<String, Any>?
                                ?: emptyMap(), isClear
                        )
                    }
                }
            }
        } else if (requestCode == 770 && resultCode == RESULT_OK) {
            // These three codes differ only in the PictureType paired with the returned intent.
            // The value is set directly, so this runs on the main thread, and the intent may be
            // null.
            mainEventsViewModel.getPictureResult().value = Event(Pair(data, PictureType.COVER))
        } else if (requestCode == 771 && resultCode == RESULT_OK) {
            mainEventsViewModel.getPictureResult().value = Event(Pair(data, PictureType.USER_AVATAR))
        } else if (requestCode == 772 && resultCode == RESULT_OK) {
            mainEventsViewModel.getPictureResult().value = Event(Pair(data, PictureType.PARTNER_AVATAR))
        } else if (requestCode == 102) {
            // Code 102 is used by openPlayStore, so returning from the store reloads the visible
            // screen.
            refreshCurrentScreen()
        } else if (requestCode == 654) {
            viewModel.onEnvironmentChanged(false)
        } else if (requestCode == 301 && resultCode == RESULT_OK) {
            eventsInterface.galleryPictureEvent.postValue(Event(data))
        } else if (requestCode == 401 && resultCode == RESULT_OK) {
            eventsInterface.cameraPictureEvent.postValue(Event(data))
        } else if (requestCode == 501) {
            eventsInterface.locationPickedEvent.postValue(Event(data))
        }

        // Runs for every request code after the branches above.
        oauthCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The system default is not called here; the view model decides, and superOnBackPressed
     * provides the default behaviour when it is needed.
     */
    override fun onBackPressed() {
        backPressedSubject.onNext(true)
    }

    /**
     * The view model handles the new intent. The activity's own intent is not replaced, so
     * launchIntent and checkIntent still see the original one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewModel.onNewIntent(intent)
    }

    /**
     * Each request code has its own handling, and the shared flag decides whether the generic
     * permission-error toast is shown at the end.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Starts as true, so unknown request codes show the error toast. Codes 1, 3 and 5 also
        // keep it true when the permission check fails.
        var showErrorToast = true
        when (requestCode) {
            0 -> {
                showErrorToast = grantResults.hasDeniedPermissions()
                viewModel.onLocationPermissionResult(showErrorToast)
            }
            1 -> {
                // Zero is PackageManager.PERMISSION_GRANTED. Both camera and storage must be
                // granted before the camera opens; if either is missing, the toast is shown.
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0 &&
                    ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
                ) {
                    showErrorToast = grantResults.hasDeniedPermissions()
                    openCamera()
                }
            }
            2 -> {
                showErrorToast = permissionsHelper.handleLocationPermission(this, grantResults)
            }
            3 -> {
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    showErrorToast = grantResults.hasDeniedPermissions()
                    openGallery()
                }
            }
            4 -> {
                showErrorToast = permissionsHelper.handleGeolocationPermission(
                    this, webViewUploadHandler, grantResults
                )
            }
            5 -> {
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    showErrorToast = grantResults.hasDeniedPermissions()
                    // Only pending downloads of the two known action types are resumed; any other
                    // pending value is left untouched.
                    if (viewModel.getPendingDownload() is FileDownloadAction) {
                        viewModel.downloadFile()
                    } else if (viewModel.getPendingDownload() is AnnouncementDownloadAction) {
                        viewModel.downloadAnnouncement()
                    }
                }
            }
            30 -> {
                showErrorToast = grantResults.hasDeniedPermissions()
                if (!showErrorToast) {
                    eventsInterface.downloadPermissionEvent.postValue(Event(true))
                }
            }
            40 -> {
                showErrorToast = grantResults.hasDeniedPermissions()
                if (!showErrorToast) {
                    eventsInterface.calendarPermissionEvent.postValue(Event(true))
                }
            }
            1423 -> {
                showErrorToast = grantResults.hasDeniedPermissions()
                eventsInterface.notificationPermissionEvent.postValue(Event(!showErrorToast))
            }
            // A granted result for any of these six codes is forwarded with its own code, so the
            // observer can tell which request succeeded.
            701, 702, 703, 704, 705, 706 -> {
                showErrorToast = grantResults.hasDeniedPermissions()
                if (!showErrorToast) {
                    mainEventsViewModel.getPermissionGrantedEvent().value = Event(requestCode)
                }
            }
        }
        // Example: code 40 with grantResults holding one denied entry makes hasDeniedPermissions
        // true, so no calendar event is posted and the toast is shown.
        if (showErrorToast) Toast.makeText(this, getString(R.string.toast_error_permissions), Toast.LENGTH_SHORT).show()
    }

    /**
     * Cleanup happens before super: the user provider is reset, the menu dialog is dismissed, the
     * view model is notified, the pusher is disconnected and the process lifecycle observer is
     * removed.
     */
    override fun onDestroy() {
        userProviderFromActivity.reset()
        getMenuDialog()?.dismiss()
        viewModel.onDestroy()
        pusher.disconnect()
        foregroundBackgroundListener?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        super.onDestroy()
    }

    /**
     * The view model writes its state into the bundle before super saves the view hierarchy.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        viewModel.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * super restores the view hierarchy first, then the view model reads its own saved state.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        viewModel.onRestoreInstanceState(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        trackAccessibility()
        debugSettings.startListening()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    //endregion

    // ***************************************
    // region functions
    // ***************************************

    fun showLogin(
        onUserHasLoggedListener: () -> Unit,
        onCancelListener: (() -> Unit)?,
        listener: DialogInterface.OnCancelListener?,
        forceSignUp: Boolean,
        originZone: OriginZone
    ) {
        // With native auth, the login and cancel callbacks and the dialog cancel listener are not
        // used; only forceSignUp and the sign-up JSON from the web layer reach openAuth.
        if (environmentConfig.isNativeAuthEnabled()) {
            getNativeSignUpInfo { json ->
                viewModel.openAuth(forceSignUp, json, AuthSource.Builder().build())
            }
        } else {
            loginDialog.show(onUserHasLoggedListener, onCancelListener, listener, forceSignUp)
        }
    }

    /**
     * Accessibility tracking is sent once per install: after the first send, the stored flag makes
     * takeUnless return null, and later calls do nothing.
     */
    fun trackAccessibility() {
        if (isAccessibilityEnabled()) {
            preferencesProvider
                .takeUnless { it.getBoolean(key = "SP_ACCESSIBILITY_WAS_TRACKED", defaultValue = false) }
                ?.let { preferences ->
                    tracker.track("accessibility_on")
                    // takeIf runs on the activity, so the Firebase event is logged only when
                    // Firebase tracking is enabled; the generic tracker above always fires.
                    takeIf { environmentConfig.isFirebaseTrackingEnabled() }?.logAnalyticsEvent("accessibility_on")
                    preferences.putBoolean(key = "SP_ACCESSIBILITY_WAS_TRACKED", value = true)
                }
        }
    }

    override fun openVendorsList(
        title: String?,
        groupId: String?,
        sectorId: String?,
        query: String?,
        tabIndex: Int
    ): VendorsView = viewModel.openVendorsList(title, groupId, sectorId, query, tabIndex)

    /**
     * A launch from either countdown widget sends one tracking JavaScript call into the web view.
     * The extra is removed first, so checking the same intent again does not track twice.
     */
    fun checkIntent(intent: Intent) {
        val trackingJs = if (intent.extras?.getBoolean("INTENT_EXTRA_OPEN_APP_FROM_WIDGET_SMALL", false) == true) {
            intent.removeExtra("INTENT_EXTRA_OPEN_APP_FROM_WIDGET_SMALL")
            "ga_trackEventAll('Widget', 'a-click', 'd-mobile_app+s-widget_countdown_small+i-open+native', 0, 1);"
        } else if (intent.extras?.getBoolean("INTENT_EXTRA_OPEN_APP_FROM_WIDGET_MEDIUM", false) == true) {
            intent.removeExtra("INTENT_EXTRA_OPEN_APP_FROM_WIDGET_MEDIUM")
            "ga_trackEventAll('Widget', 'a-click', 'd-mobile_app+s-widget_countdown_medium+i-open+native', 0, 1);"
        } else {
            null
        }
        if (trackingJs != null) {
            tracker.trackInWebView(trackingJs)
        }
    }

    override fun showSuccessSnackBar() {
        showSnackBar(type = Snackbar2.SnackbarType.SUCCESSFUL)
    }

    /**
     * The tab is switched only when it differs from the selected one, but the controller always
     * pops to the root of the current tab and marks the current screen visible.
     */
    override fun selectTab(tabIndex: Int) {
        if (viewModel.getSelectedTabIndex() != tabIndex) {
            getTabBar().selectTab(getTabBar().getTabAt(tabIndex))
        }
        // Pops to root even if the selected tab did not change, so selecting the current tab again
        // returns to its first screen.
        deepNavigationController.popToRoot()
        (viewModel.getCurrentScreen() as? Screen)?.setVisibleToUser(true)
    }

    /**
     * Runs the platform's default back handling, which the onBackPressed override skips.
     */
    override fun superOnBackPressed() {
        super.onBackPressed()
    }

    fun onDeepNavigationScreenChanged(tabIndex: Int) {
        onBottomNavigationChanged()
    }

    override fun openTab(tabIndex: Int): Fragment? = viewModel.openTab(tabIndex)

    override fun showToastMessage(text: String?, duration: Int) {
        Toast.makeText(this, text, duration).show()
    }

    fun onRootScreenShown() {
        Timber.tag("LauncherUsersAndroid").d("handleBottomNavigationVisibility ROOT")
        setRootScreen(true)
        viewModel.onRootScreen()
        showBottomNavigation()
    }

    override fun reloadProviders() {
        viewModel.reloadProviders()
    }

    override fun openTools(): Fragment? = viewModel.openTools()

    override fun getCurrentUrl(): String? =
        (deepNavigationController.getCurrentScreen() as? WebViewHost)?.webView?.url

    override fun configureAccessibility(enabled: Boolean) {
        if (enabled) {
            viewBinding.includeFloatingButtonsSection.apply {
                floatingAction.requestAccessibilityFocus()
                bubblePusher.excludeFromAccessibility()
                badgePusher.excludeFromAccessibility()
                roundedImageViewPusher.excludeFromAccessibility()
                floatingActionButton.excludeFromAccessibility()
            }
        }
    }

    /**
     * Compares with the last accepted index and stores the new one. For example, with
     * currentTabIndex 0, a call with 2 returns true and stores 2; a second call with 2 returns
     * false.
     */
    fun isNewTab(tabIndex: Int): Boolean {
        val changed = currentTabIndex != tabIndex
        if (changed) {
            currentTabIndex = tabIndex
        }
        return changed
    }

    override fun openVendors(): Fragment? = viewModel.openVendors()

    /**
     * Every text and link of the post-signup screen comes from string resources, and links are
     * prefixed with the web URL. The payload's url is preloaded before the screen is launched.
     */
    fun showPostSignUp(name: String) {
        val title = getString(R.string.after_signup_title, name)
        val subtitle = getString(R.string.after_signup_subtitle)
        val actionUrl = urlUtils.webUrl + getString(R.string.links_layer_path_action)
        val vendorsTitle = getString(R.string.after_signup_vendors_title)
        val vendorSubtitle = getString(R.string.after_signup_vendors_message)
        val vendorsURl = urlUtils.webUrl + getString(R.string.links_layer_path_vendors_action)
        val websiteTitle = getString(R.string.after_signup_website_title)
        val websiteSubtitle = getString(R.string.after_signup_website_message)
        val websiteURL = urlUtils.webUrl + getString(R.string.links_layer_path_website_action)
        val invitationTitle = getString(R.string.post_signup_invitation_title)
        val invitationSubtitle = getString(R.string.post_signup_invitation_message)
        val invitationURL = urlUtils.webUrl + getString(R.string.post_signup_link_invitation)
        val payload =
            PostSignUpPayload(
                title = title,
                subtitle = subtitle,
                actionURL = actionUrl,
                vendorsTitle = vendorsTitle,
                vendorsSubtitle = vendorSubtitle,
                vendorsURL = vendorsURl,
                websiteTitle = websiteTitle,
                websiteSubtitle = websiteSubtitle,
                websiteURL = websiteURL,
                invitationTitle = invitationTitle,
                invitationSubtitle = invitationSubtitle,
                invitationURL = invitationURL
            )

        // An empty url becomes null through ifEmpty, so nothing is preloaded in that case.
        payload.url.let {
            it.ifEmpty { null }?.let { url -> viewModel.preloadUrl(url) }
        }

        // toJs may return null, and then no tracking call is made.
        PostSignUpTracking.Event(
            category = "PlanningToolsAuthed",
            action = "a-show",
            label = "d-mobile_app+s-user_onboarding+o-step1+native"
        ).toJs()?.let { tracker.trackInWebView(it) }

        // The tablet flag lets the post-signup screen pick its layout; its result arrives in
        // postSignupLauncher.
        postSignupLauncher.launch(PostSignUpInput(DeviceUtils.isTablet(this), payload))
    }

    /**
     * Each call replaces the click handler, enabled state and foreground icon of the floating
     * action view, so the last configuration wins.
     */
    override fun configureFab(fabConfiguration: FabModel) {
        viewBinding.includeFloatingButtonsSection.floatingAction.onClick { fabConfiguration.onClick() }
        viewBinding.includeFloatingButtonsSection.floatingAction.isEnabled = fabConfiguration.isEnabled
        viewBinding.includeFloatingButtonsSection.floatingAction.foreground = getDrawable(fabConfiguration.icon)
    }

    /**
     * Only screens implementing ReloadableScreen reload, but the screen info is published every
     * time, even when nothing reloads.
     */
    fun refreshCurrentScreen() {
        val screen = deepNavigationController.getVisibleScreen()
        if (screen is ReloadableScreen) {
            screen.reload()
        }
        mainEventsViewModel.getScreenInfo().value = screenInfoProvider.getScreenInfo()
    }

    override fun translateSnackBarContainer(translation: Float) {
        getSnackBarContainer().translationY = translation
    }

    /**
     * Registers every event observer tied to this activity's lifecycle. Most events are wrapped in
     * Event or LiveEvent and read with consume, so each value is handled once even after a
     * configuration change re-delivers it.
     */
    fun setObservers() {
        val eventsViewModel = mainEventsViewModel
        eventsViewModel.setLargeScreen(isLargeScreen())
        eventsViewModel.getOpenUrlEvent().observe(this, Observer<Event<String>> { stringEvent ->
            stringEvent.consume { url -> openURL(url) }
        })
        // This LiveData carries plain Ints with no consume wrapper, so isNewTab filters out
        // repeats of the last accepted tab.
        eventsViewModel.getSelectedTabEvent().observe(this, Observer<Int> { tabIndex ->
            if (isNewTab(tabIndex)) {
                selectTab(tabIndex)
            }
        })
        // The login event opens login with a completion callback that marks the user logged in and
        // closes the dialog; cancelling only closes it.
        eventsViewModel.getLoginEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume {
                showLogin({
                    viewModel.getUserStateView().isLogged("true", true)
                    loginDialog.dismiss()
                }, null, null, false, OriginZone.MENU)
            }
        })
        // Unlike the login event, this one forces sign-up and closes the dialog on both cancel
        // callbacks.
        eventsViewModel.getSignUpEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume {
                showLogin({
                    viewModel.getUserStateView().isLogged("true", true)
                    loginDialog.dismiss()
                }, {
                    loginDialog.dismiss()
                }, DialogInterface.OnCancelListener {
                    loginDialog.dismiss()
                }, true, OriginZone.MENU)
            }
        })
        eventsViewModel.getUpdateSnackBarText().observe(this, Observer<String> { text -> showUpdateSnackBar(text) })
        // State 5 hides the alert and state 4 shows it; any other value is ignored.
        eventsViewModel.getAlertState().observe(this, Observer<Int> { state ->
            if (state == 5) {
                hideAlert()
            } else if (state == 4) {
                showAlert()
            }
        })
        // An alert with both a title and a URL is shown and other notifications are turned off; an
        // alert missing either one hides the current alert.
        eventsViewModel.getAlert().observe(this, Observer<Alert> { alert ->
            if (alert.title.isNotEmpty() && alert.url.isNotEmpty()) {
                if ("linkAccounts" == alert.type) {
                    tracker.trackInWebView(
                        "ga_trackEventAll('HomeTools', 'a-show', 'd-mobile_app+s-home_tools+o-notifications_bar+i-link_partner+native', 0, 1);"
                    )
                }
                // Disabled before the alert is shown, so notification display and the alert do not
                // compete for the same space.
                notificationHelper.setEnabled(false)
                showAlert(alert)
            } else {
                hideAlert()
            }
        })
        eventsViewModel.getResetBottomBarEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume { reset -> if (reset) resetBottomBarTranslation() }
        })
        // A true payload hides the alert and false shows it. The value is read through peekContent
        // inside consume, so it is still handled once.
        eventsViewModel.getAlertVisibilityEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume {
                if (event.peekContent()) {
                    hideAlert()
                } else {
                    showAlert()
                }
            }
        })
        // The offline snackbar is used only when the brand check in environmentConfig passes. A
        // false value shows it; true or null hides it.
        baseViewModel.connectivityEvent.observe(this, Observer<LiveEvent<Boolean>> { event ->
            event.consume { isConnected ->
                if (environmentConfig.isWeddingWire()) {
                    if (isConnected == false) {
                        showNoInternetSnackBar()
                    } else {
                        hideNoInternetSnackBar()
                    }
                }
            }
        })
        // The pair holds a URL and a tab index; openTabUrl receives both, with its first argument
        // set to true.
        eventsViewModel.getOpenTabUrlEvent().observe(this, Observer<Event<Pair<String, Int>>> { pairStringIntEvent ->
            pairStringIntEvent.consume {
                val url = pairStringIntEvent.peekContent().first
                val tabIndex = pairStringIntEvent.peekContent().second
                viewModel.openTabUrl(true, url, tabIndex)
            }
        })
        // This badge event updates both the notifications badge and the menu badge, while the
        // badge event from EventsInterface below updates only the notifications badge.
        eventsViewModel.getBadgeEvent().observe(this, Observer<Event<Int>> { integerEvent ->
            integerEvent.consume { count ->
                viewModel.updateNotificationsBadge(count)
                viewModel.updateMenuBadge(count)
            }
        })
        eventsViewModel.getOpenToolsEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume { openTools() }
        })
        eventsViewModel.getOpenVendorsEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume { openVendors() }
        })
        eventsViewModel.getOriginZone().observe(this, Observer<String> { originZone ->
            if (originZone != null) {
                tracker.trackInWebView("setZOrigen($originZone);")
            }
        })
        eventsViewModel.getTrackingJs().observe(this, Observer<String> { trackingJs ->
            if (trackingJs != null) {
                tracker.trackInWebView(trackingJs)
            }
        })
        eventsViewModel.getTrackingEvent().observe(this, Observer<Triple<String, String?, String?>> { (eventName, paramKey, paramValue) ->
            tracker.track(eventName, if (paramKey != null) mapOf(paramKey to paramValue.orEmpty()) else null)
        })
        eventsViewModel.getSurveyEvent().observe(this, Observer<Event<String>> { event ->
            event.consume { surveysManager.showSurvey() }
        })
        eventsViewModel.getCheckReviewsEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume { checkReviews(userProviderFromActivity.user) }
        })
        eventsViewModel.getShowReviewsEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume { showReviewsIfNeeded() }
        })
        // Every login state change also broadcasts update requests to both countdown widget sizes,
        // so home-screen widgets redraw for the new user state.
        baseViewModel.loggedLiveData.observe(this, Observer<Boolean> { isLogged ->
            viewModel.onLoginStateChanged(isLogged)
            sendBroadcast(CountdownWidgetProvider.createUpdateIntent(this, SmallCountdownProvider::class.java))
            sendBroadcast(CountdownWidgetProvider.createUpdateIntent(this, MediumCountdownProvider::class.java))
        })
        // The triple holds a flag, optional gateway data and an optional source string;
        // AuthSource.from converts the string before auth is launched.
        baseViewModel.authResultLiveData.observe(this, Observer<LiveEvent<Triple<Boolean, AuthJsGatewayData?, String?>>> { event ->
            event.consume {
                authLauncher.launch(AuthInput(it.first, it.second, AuthSource.from(it.third)))
            }
        })

        eventsInterface.apply {
            openUrlEvent.observe(this@MainActivity, Observer<Event<String>> { stringEvent ->
                stringEvent.consume { url -> openURL(url) }
            })
            // The pair is a URL and a tab index, passed straight to loadUrl.
            loadUrlEvent.observe(this@MainActivity, Observer<Event<Pair<String, Int>>> { stringEvent ->
                stringEvent.consume { value -> loadUrl(value.first, value.second) }
            })
            openPlannerEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { selectTab(1) }
            })
            // Without deep navigation, tab 1 is selected first so the URL opens there; with it,
            // openURL decides the tab.
            deepLinkEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { url ->
                    if (environmentConfig.isDeepNavigationEnabled) {
                        openURL(url)
                    } else {
                        selectTab(1)
                        openURL(url)
                    }
                }
            })
            resetBottomBarEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { reset -> if (reset) resetBottomBarTranslation() }
            })
            loginFeatureEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { shown -> if (shown) viewModel.onLoginFeatureShown() }
            })
            // The hidden flag is set before the animation, so translateFloatingButtons stops
            // moving the buttons right away.
            hideFloatingButtonsEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { hide ->
                    if (hide) {
                        isFloatingButtonsHidden = true
                        hideFloatingButtonsAnimated()
                    }
                }
            })
            // Clears the flag and slides the buttons back to a translation of zero.
            showFloatingButtonsEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { show ->
                    if (show) {
                        isFloatingButtonsHidden = false
                        showFloatingButtonsAnimated()
                    }
                }
            })
            // A completed checklist task is passed to the reviews view model; when it reports
            // completion, pending reviews are shown for the current user.
            taskCompletedEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { taskId ->
                    reviewsViewModel.onChecklistItemClick(taskId, true) { completed ->
                        if (completed) {
                            showPendingReviews(userProviderFromActivity.user)
                        }
                    }
                }
            })
            guestUpdatedEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { guestId ->
                    reviewsViewModel.onGuestAdded(guestId) { updated ->
                        if (updated) {
                            showPendingReviews(userProviderFromActivity.user)
                        }
                    }
                }
            })
            plannerUpdatedEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { viewModel.onPlannerUpdated() }
            })
            initPlannerEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { open ->
                    if (open) {
                        openModalWebView(urlUtils.webUrl + "/tools/InitPlanner")
                    }
                }
            })
            // Every summary reported here goes to the view model, whether or not the call
            // succeeded. The httpErrorEvent below keeps only failed calls.
            httpCallSummaryEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { json ->
                    val httpCallSummary = Gson().fromJson(json, HttpCallSummary::class.java)
                    notifyHttpCallSummary(httpCallSummary)
                }
            })
            refreshScreenEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume {
                    viewModel.setNeedsRefresh(true)
                    viewModel.getCurrentScreen()?.let { webViewUploadHandler.updateLocationFromNetwork(it) }
                }
            })
            badgeEvent.observe(this@MainActivity, Observer<Event<Int>> { event ->
                event.consume { count -> viewModel.updateNotificationsBadge(count) }
            })
            // The pair holds forceShowWizard and an at-app-start flag. The cache is always
            // cleared, but fragments reload only when the second value is false.
            reloadFragmentsEvent.observe(this@MainActivity, Observer<Event<Pair<Boolean, Boolean>>> { event ->
                event.consume { value ->
                    viewModel.clearCache()
                    val forceShowWizard = value.first
                    if (!value.second) {
                        Timber.d("Reloading all Fragments because is not calledAtAppStart")
                        viewModel.reloadAllFragments(forceShowWizard)
                    } else {
                        Timber.d("Not reloading all Fragments because is calledAtAppStart")
                    }
                }
            })
            // The triple order is URL, type, title, and missing values become empty strings; an
            // empty title or URL is still shown here, unlike the getAlert observer.
            alertEvent.observe(this@MainActivity, Observer<Event<Triple<String?, String?, String?>>> { stringEvent ->
                stringEvent.consume { value ->
                    val newAlert = Alert(
                        title = value.third ?: "",
                        url = value.first ?: "",
                        type = value.second ?: ""
                    )
                    showAlert(newAlert)
                }
            })
            // The JSON is converted into SnackBarConfig and destructured into message, url, type
            // and origin; an unknown type name falls back to DEFAULT.
            snackBarEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { jsonSnackBarConfig ->
                    val (message, url, type, origin) = jsonSnackBarConfig.convertFromJsonRaw(SnackBarConfig::class)
                    showSnackBar(message, url, Snackbar2.SnackbarType.fromName(type) ?: Snackbar2.SnackbarType.DEFAULT, origin)
                }
            })
            hideKeyboardEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume {
                    runOnUiThread { keyboardManager.hideKeyboard(this@MainActivity) }
                }
            })
            showKeyboardEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume {
                    runOnUiThread { keyboardManager.showKeyboard(this@MainActivity) }
                }
            })
            // Only unsuccessful calls are shown and reported with the current user's id; malformed
            // JSON is caught, so a bad payload changes nothing.
            httpErrorEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { json ->
                    try {
                        val httpCallSummary = Gson().fromJson(JsonParser.parseString(json), HttpCallSummary::class.java)
                        if (!httpCallSummary.isSuccessful) {
                            notifyHttpCallSummary(httpCallSummary)
                            val userId = userProviderFromActivity.user.userId
                            nonFatalErrorsTracker.reportApiError(httpCallSummary, userId)
                        }
                    } catch (e: Throwable) {
                    }
                }
            })
            loginNativeEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { jsonString -> viewModel.onLoginNative(jsonString) }
            })
            signUpEvent.observe(this@MainActivity, Observer<Event<String>> { event ->
                event.consume { name -> onUserSignedUp(name) }
            })
            toastEvent.observe(this@MainActivity, Observer<Event<ToastConfig>> { event ->
                event.consume { toastConfig -> openToast(toastConfig) }
            })
            reloadEvent.observe(this@MainActivity, Observer<Event<Boolean>> { event ->
                event.consume { viewModel.reloadCurrentScreen() }
            })
        }
        // The guest list's contacts import announces a permission already granted: the contacts
        // are imported as after a granted request (code 0).
        sharedEvents.getContactsPermissionEvent().observe(this, Observer<Event<Boolean>> { event ->
            event.consume { granted -> if (granted) viewModel.onLocationPermissionResult(false) }
        })
        // A deactivated account logs the user out and ends its session (cookies cleared).
        sharedEvents.accountDeletedEvent.observe(this, Observer<Event<Boolean>> { event ->
            event.consume { viewModel.getUserStateView().isLogged("false", false, true); viewModel.onReady() }
        })

        // Both streams exist only with deep navigation. Each emitted tab index, for an added
        // screen or a screen shown again, ends in onRootScreenShown, and the subscriptions are
        // disposed with the view model's disposables.
        if (environmentConfig.isDeepNavigationEnabled) {
            val navigationController: DeepNavigationController = deepNavigationController
            navigationController.getScreenAdded()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tabIndex ->
                    Timber.tag("LauncherUsersAndroid").d("plannerDeepNavigationController --> Screen added")
                    onDeepNavigationScreenChanged(tabIndex)
                }.addTo(viewModel.disposables)

            navigationController.getPreviousScreenShown()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tabIndex ->
                    Timber.tag("LauncherUsersAndroid").d("plannerDeepNavigationController --> Previous screen shown")
                    onDeepNavigationScreenChanged(tabIndex)
                }.addTo(viewModel.disposables)
        }
        // throttleFirst lets through the first press and drops any others within 250 ms. For
        // example, presses at 0 ms and 120 ms reach the view model once, and a press at 300 ms
        // passes again.
        backPressedSubject
            .subscribeOn(Schedulers.io())
            .throttleFirst(250L, TimeUnit.MILLISECONDS)
            .subscribe(object : io.reactivex.Observer<Boolean> {
                // Each accepted press logs the current tab index to Firebase Analytics before the
                // view model handles the back action.
                override fun onNext(t: Boolean) {
                    val bundle = Bundle()
                    bundle.putString("currentTab", deepNavigationController.getCurrentTabIndex().toString())
                    FirebaseAnalytics.getInstance(this@MainActivity).logEvent("onBackPressed", bundle)
                    viewModel.onBackPressed()
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * Link-account alerts need both the feature flag and the "linkAccounts" type. They get the
     * dedicated layout, the value 64 instead of 50 and the alert image; any other alert gets the
     * default layout and no image.
     */
    fun showAlert(alert: Alert) {
        val isLinkAccounts = environmentConfig.isLinkAccountsEnabled() && alert.type == "linkAccounts"
        showNotification(
            R.layout.view_snackbar_link_accounts.takeIf { isLinkAccounts },
            alert.title,
            64.takeIf { isLinkAccounts } ?: 50,
            alert.url,
            alert.imageUrl.takeIf { isLinkAccounts },
            alert.type
        ) { url -> loadUrl(url, 0) }
    }

    /**
     * A URL that toUrl rejects throws MalformedURLException, which is caught, so nothing opens.
     */
    fun openNativeUrl(url: String?) {
        try {
            val parsedUrl = urlParser.toUrl(url)
            // The host must be the configured domain or a subdomain of it for the URL to stay in the app. With
            // deep navigation it loads in the current tab, otherwise in tab 0. A host containing
            // the appsflyer link domain goes to the browser, and any other foreign host is handed
            // to an external app. Malformed URLs are dropped silently.
            if (urlUtils.matchesDomain(parsedUrl.host) && !parsedUrl.host.endsWith("engagedsupport." + urlUtils.domain)) {
                if (environmentConfig.isDeepNavigationEnabled) {
                    loadUrl(url, deepNavigationController.getCurrentTabIndex())
                } else {
                    loadUrl(url, 0)
                }
            } else if (parsedUrl.host.contains("app.appsflyer.com")) {
                // Reaching this branch requires a host that is outside the domain or ends with the
                // excluded subdomain and that contains the link-tracking host string. A null URL
                // opens nothing.
                if (url != null) {
                    openInBrowser(url)
                }
            } else if (!urlUtils.matchesDomain(parsedUrl.host)) {
                // A null URL produces no Uri, so nothing opens.
                url?.let { Uri.parse(it) }?.openInExternalApp(this)
            } else if (parsedUrl.host.endsWith("engagedsupport." + urlUtils.domain)) {
                openExternalActivity(url)
            }
        } catch (th: MalformedURLException) {
        }
    }

    /**
     * The SDK is initialized right before the share, so sharing works even if nothing initialized
     * it earlier. A null URL is passed straight to Uri.parse.
     */
    override fun shareOnFacebook(quote: String?, url: String?) {
        facebookSdkInitializer.initialize()
        val content = ShareLinkContent.Builder().setQuote(quote).setContentUrl(Uri.parse(url)).build()
        ShareDialog(this).show(content)
    }

    /**
     * With deep navigation, the current tab's screen is returned when it is a VendorsView.
     * Otherwise, or when it is not, the screen at tab index 1 is tried, and null comes back when
     * that is not a VendorsView either.
     */
    fun getVendorsView(): VendorsView? {
        takeIf { environmentConfig.isDeepNavigationEnabled }?.let { activity ->
            val controller = activity.deepNavigationController
            (controller.getScreenAt(controller.getCurrentTabIndex()) as? VendorsView)?.let { return it }
        }
        // Also the only lookup when deep navigation is disabled.
        return deepNavigationController.getScreenAt(1) as? VendorsView
    }

    override fun openFavorites() {
        viewModel.openFavorites()
    }

    /**
     * The tag lookup keeps a second dialog from opening while one is already in the fragment
     * manager.
     */
    override fun showPlanningToolsDialog() {
        if (supportFragmentManager.findFragmentByTag(PlanningToolsDialog.TAG) == null) {
            // The items depend on the logged-in preference, passed twice, on whether the user is
            // not a vendor, and on the environment flag for the one optional tool. Then follow
            // callbacks for a chosen tool, for the concierge and for closing.
            PlanningToolsDialog.newInstance(
                planningToolsProvider.getItems(
                    viewModel.getUserStateView().isLoggedPreference,
                    !viewModel.isVendor(),
                    viewModel.getUserStateView().isLoggedPreference,
                    environmentConfig.showsWedshootsTool()
                ),
                { titleRes: Int, authLink: String, unauthLink: String, trackingJs: String? ->
                    if (environmentConfig.isDeepNavigationEnabled) {
                        viewModel.setSelectedTab(viewModel.getPreviousTabIndex() ?: 0)
                        deepNavigationController.showTab(viewModel.getPlannerTabIndex())
                    }
                    if (trackingJs != null) {
                        tracker.trackInWebView(trackingJs)
                    }
                    // That one tool under the brand check is opened through Roots with a link from
                    // AppLinks. Each Roots outcome sets the opened flag: true for a launched app
                    // or fallback URL, false for a failed launch. Every other tool opens through
                    // the view model.
                    if (titleRes == R.string.tools_dialog_item_wedshoots && environmentConfig.isWeddingWire()) {
                        val roots = Roots(this, AppLinks.wedshootsLink(false))
                        roots.setAppLaunchListener(object : Roots.IRootsEvents {
                            override fun onFallbackUrlOpened(url: String?) {
                                mainEventsViewModel.getWedshootsOpened().value = true
                            }

                            override fun onAppLaunchFailed(url: String?, error: String?) {
                                mainEventsViewModel.getWedshootsOpened().value = false
                            }

                            override fun onAppLaunched(url: String?, packageName: String?) {
                                mainEventsViewModel.getWedshootsOpened().value = true
                            }
                        })
                        roots.connect()
                    } else {
                        viewModel.openPlanningTool(authLink, unauthLink)
                    }
                },
                { url: String?, title: String? -> viewModel.openConcierge(url, title) },
                { toolSelected: Boolean ->
                    if (environmentConfig.isDeepNavigationEnabled) {
                        // With deep navigation, any pending tool is cleared on close. When no tool
                        // was chosen, the controller, tab bar and view model are put back on the
                        // current tab and the dialog is marked closed.
                        viewModel.setPendingTool(null)
                        if (!toolSelected) {
                            val tabIndex = deepNavigationController.getCurrentTabIndex()
                            deepNavigationController.selectScreen(tabIndex, false)
                            viewModel.setToolsDialogOpen(false)
                            getTabBar().selectTab(getTabBar().getTabAt(tabIndex))
                            viewModel.setSelectedTab(tabIndex)
                        }
                    }
                }
            ).show(supportFragmentManager, PlanningToolsDialog.TAG)
        }
    }

    /**
     * Forwards all four arguments to the view model.
     */
    override fun loadUrl(url: String?, tabIndex: Int, replace: Boolean, fromDeepLink: Boolean) {
        viewModel.loadUrl(url, tabIndex, replace, fromDeepLink)
    }

    /**
     * Switches to the target tab if needed, tracks the navigation and lets the navigation handler
     * try the URL. If the handler returns false, the URL loads in the current web screen or, with
     * no web screen, in tab 0.
     */
    override fun loadUrlInTab(url: String?, tabIndex: Int) {
        if (viewModel.getSelectedTabIndex() != tabIndex) {
            getTabBar().selectTab(getTabBar().getTabAt(tabIndex))
        }
        // Both toUrl calls can throw MalformedURLException for a bad URL; it is logged, and
        // nothing loads.
        try {
            viewModel.trackNavigation(urlParser.toUrl(url), viewModel.getUserStateView().isLoggedPreference)
            if (!navigationHandler.handleNavigationUrl(
                    this,
                    viewModel.getSelectedTabIndex(),
                    viewModel,
                    null,
                    urlParser.toUrl(url),
                    urlUtils.domain,
                    viewModel.getUserStateView().isLoggedPreference,
                    viewModel.getTabs()
                )
            ) {
                val screen = deepNavigationController.getCurrentScreen()
                // Only a WebViewHost that is a WebViewFragment gets the load. Other hosts do
                // nothing, and non-web screens fall through to tab 0.
                if (screen is WebViewHost) {
                    (screen as? WebViewFragment)?.webView?.let { webView ->
                        webView.loadUrlWithReferer(
                            url,
                            sessionProvider,
                            webView.url ?: "",
                            environmentConfig,
                            webViewManager,
                            preferencesProvider
                        ) { userAgent -> userProviderFromActivity.user.userAgent = userAgent }
                    }
                } else if (url != null) {
                    loadUrl(url, 0)
                }
            }
        } catch (th: MalformedURLException) {
            Timber.i(th)
        }
    }

    fun hideFloatingButtons() {
        getFloatingButtonsLayout().gone()
    }

    /**
     * Scroll-driven translation is ignored while the buttons are hidden by the hide event, so the
     * hide animation keeps its offset.
     */
    override fun translateFloatingButtons(translation: Float) {
        if (!isFloatingButtonsHidden) {
            getFloatingButtonsLayout().translationY = translation
        }
    }

    fun hideBottomNavigation() {
        getBottomNavigation().gone()
    }

    /**
     * A MediaStore entry is created first, and the camera writes the photo to that URI. If no URI
     * can be created, the camera is not opened. The result comes back under request code 100,
     * which hands it to the upload handler that holds the same URI.
     */
    override fun openCamera() {
        val fileName = getMediaFileName(this)
        val uri = MediaStoreHelper.createUri(contentResolver, fileName, MediaType.IMAGE)
        if (uri != null) {
            uploadResultHandler.imageUri = uri
            // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera where to store
            // the full-size image.
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            intent.putExtra("output", uploadResultHandler.imageUri)
            startActivityForResult(intent, 100)
        }
    }

    fun hideNoInternetSnackBar() {
        noInternetSnackBar?.dismiss()
        noInternetSnackBar = null
    }

    override fun selectProvidersTab(tabIndex: Int) {
        viewModel.selectProvidersTab(tabIndex)
    }

    /**
     * The observer is attached to the process lifecycle, so it fires when the whole app goes to
     * the background, not just this activity. It is kept in the field so onDestroy can remove it.
     */
    fun setupForegroundBackground() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            ForegroundBackgroundListener(object : ForegroundBackgroundListener.Callback {
                override fun onBackground() {
                    viewModel.onAppBackgrounded()
                }

                override fun onForeground() {}
            }).also { foregroundBackgroundListener = it }
        )
    }

    override fun updateVendorsBadge(count: Int?) {
        viewModel.updateVendorsBadge(count)
    }

    override fun onBottomNavigationChanged() {
        onRootScreenShown()
    }

    /**
     * The pusher URL is built as the app users URL, a slash and the pusher version. It connects
     * only when a user is logged in at creation; pusher.disconnect runs in onDestroy.
     */
    fun initPusher() {
        pusher.setUrl(urlUtils.appUsersUrl + "/" + urlUtils.pusherVersion)
        if (userProviderFromActivity.user.isLogged) {
            pusher.connect()
        }
    }

    override fun isDevelopment(): Boolean = environmentConfig.isDevelopment()

    /**
     * The pusher image uses a larger bottom margin while the floating action is visible, so the
     * two views do not overlap.
     */
    override fun setFloatingActionVisible(visible: Boolean) {
        viewBinding.includeFloatingButtonsSection.floatingAction.visibleOrGone(visible)
        val params = getPusherImageView().layoutParams as RelativeLayout.LayoutParams
        if (visible) {
            params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.margin_pusher_bottom_both)
            getPusherImageView().layoutParams = params
        } else {
            params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.margin_pusher_bottom)
            getPusherImageView().layoutParams = params
        }
    }

    override fun searchProviders(query: Map<String, Any>, location: String?, city: Provider.City?) {
        viewModel.searchProviders(query, location, city)
    }

    /**
     * Each call starts a new Timer and, after 500 ms, hands the summary to the view model on the
     * UI thread, because the timer task runs on its own thread.
     */
    fun notifyHttpCallSummary(httpCallSummary: HttpCallSummary) {
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { viewModel.onHttpCallSummary(httpCallSummary) }
            }
        }, 500L)
    }

    /**
     * Only SessionUpdated is acted on, and it reloads every web screen; every other state is
     * ignored here.
     */
    fun resolveState(state: MainState) {
        when (state) {
            is MainState.SessionUpdated -> {
                reloadDeepNavigationWebs()
            }

            else -> Unit
        }
    }

    /**
     * Runs on every layout pass of the root. Keyboard detection is skipped while the menu dialog
     * or login dialog is showing. Otherwise an open keyboard hides the bottom navigation and
     * floating buttons and a closed one shows them, with the state also posted to listeners.
     */
    fun onLayoutChanged() {
        if (!isMenuDialogShowing && !loginDialog.isShowing()) {
            val keyboardOpen = keyboardManager.isKeyboardVisible(getRootLayout())
            eventsInterface.keyboardVisibilityEvent.postValue(Event(keyboardOpen))
            if (keyboardOpen) {
                hideBottomNavigation()
                hideFloatingButtons()
            } else {
                showBottomNavigation()
                showFloatingButtons()
            }
        }
        // Only a Screen with a web view model is told about the layout change.
        if (viewModel.getCurrentScreen() is Screen) {
            val screen = viewModel.getCurrentScreen() as Screen
            if (screen.getWebViewModel() != null) {
                screen.getWebViewModel()?.onLayoutChanged()
            }
        }
    }

    /**
     * Returns the view used as the center floating control and sets its click listener each time.
     * For example, showFloatingCenterView passes null, which fails the icon check and always
     * returns the floating action button.
     */
    override fun getFloatingCenterView(icon: String?): View? {
        val view: View
        // The text view with the edit icon is used only when the icon equals "pencil_nomargin",
        // ignoring case, and both community flags are enabled.
        if (icon.equals("pencil_nomargin", true) &&
            environmentConfig.isCommunityEnabled() &&
            environmentConfig.isDiscussionButtonEnabled()
        ) {
            // The setup is posted to the UI thread, so this method may be called from another
            // thread, while the returned view is chosen right away.
            runOnUiThread {
                val drawable = activity.getDrawableCompat(R.drawable.ic_edit_post)
                if (drawable != null) {
                    val size = dpToPx(16.0f)
                    drawable.setBounds(0, 0, size, size)
                }
                val textView = viewBinding.includeFloatingButtonsSection.floatingCenterTextView
                textView.setCompoundDrawables(drawable, null, null, null)
                textView.text = "Crear debate"
                val params = getPusherImageView().layoutParams as RelativeLayout.LayoutParams
                params.bottomMargin = resources.getDimension(R.dimen.margin_pusher_bottom).toInt()
                getPusherImageView().layoutParams = params
            }
            view = viewBinding.includeFloatingButtonsSection.floatingCenterTextView
        } else {
            view = viewBinding.includeFloatingButtonsSection.floatingActionButton
        }
        // Any previous click listener on the returned view is replaced.
        view.setOnClickListener(createFloatingClickListener(icon))
        return view
    }

    fun showFloatingButtonsAnimated() {
        getFloatingButtonsLayout().animate().translationY(0.0f)
    }

    /**
     * Calls a JavaScript function in the web view with the menu origin zone's section and id, and
     * hands the callback the returned string, which may be null.
     */
    fun getNativeSignUpInfo(callback: (String?) -> Unit) {
        val zone = OriginZone.MENU
        tracker.trackInWebView(
            "mobile_appusers_getNativeSignUpInfo('" + zone.section + "', " + zone.id + ")"
        ) { result -> callback(result) }
    }

    /**
     * The offset is -48 minus spacing_xs in pixels, then multiplied by density. For example, with
     * density 2 and spacing_xs at 8 px, translationY goes to (-48 - 8) * 2 = -112.
     */
    fun hideFloatingButtonsAnimated() {
        val animator = getFloatingButtonsLayout().animate()
        val translation = -48 - resources.getDimension(R.dimen.spacing_xs)
        animator.translationY(translation * resources.displayMetrics.density)
    }

    /**
     * The pusher image stops taking clicks for the given time, then a timer thread posts the reset
     * to the UI thread. For example, 1000 makes it clickable again after one second.
     */
    override fun disablePusherClick(durationMillis: Int) {
        getPusherImageView().isClickable = false
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { getPusherImageView().isClickable = true }
            }
        }, durationMillis.toLong())
    }

    /**
     * Snackbars from any origin other than "inbox" go through the notification helper, and tapping
     * one sends its URL to the view model. Inbox messages are posted to the inbox only when the
     * inbox is enabled and the message is not null.
     */
    override fun showSnackBar(message: String?, url: String?, type: Snackbar2.SnackbarType, origin: String) {
        if (origin != "inbox") {
            notificationHelper.showSnackbar(NotificationDisplay.NotificationRequest(getRootLayout(), message, type))
                .setOnClickListener { viewModel.onSnackBarClicked(url) }
        } else if (message != null) {
            message.takeIf { environmentConfig.isInboxEnabled() }?.let {
                eventsInterface.inboxSnackBarEvent.postValue(Event(Pair(true, it)))
            }
        }
    }

    /**
     * The discussion check is computed once per listener. Tracking fires only for the pencil icon
     * with the discussion button enabled, and the view model is notified on every click.
     */
    fun createFloatingClickListener(icon: String?): View.OnClickListener {
        val isDiscussion = icon != null && icon.equals("pencil_nomargin", true)
        return View.OnClickListener {
            if (isDiscussion && environmentConfig.isDiscussionButtonEnabled()) {
                tracker.track("discussion_button_tapped")
            }
            viewModel.onFloatingButtonClicked()
        }
    }

    override fun openInvitations() {
        viewModel.openInvitations()
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launch intent. The resulting
     * failure, like any other failure to start the app, is caught and ignored.
     */
    fun launchApp(packageName: String) {
        try {
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        } catch (e: Throwable) {
        }
    }

    /**
     * Started with request code 102, so returning from the store reloads the current screen in
     * onActivityResult. A missing handler for the intent is caught and ignored.
     */
    fun openPlayStore(url: String) {
        try {
            startActivityForResult(Intent("android.intent.action.VIEW", Uri.parse(url)), 102)
        } catch (e: Exception) {
        }
    }

    override fun showPendingReviews(currentUser: User) {
        showReviews(currentUser, false)
    }

    /**
     * The fragment can be cancelled and is shown under its class name as tag. The field is
     * assigned afterwards, and the listener reads it to dismiss the modal.
     */
    fun openModalWebView(url: String) {
        val fragment = ModalWebViewFragment.newInstance(url, null, modalWebViewListener, modalWebViewConfigurator)
        fragment.isCancelable = true
        fragment.show(supportFragmentManager.beginTransaction(), ModalWebViewFragment::class.java.simpleName)
        modalWebViewDialogFragment = fragment
    }

    override fun openInbox(): Fragment? = viewModel.openInbox()

    override fun searchVendors(broadSearch: String): VendorsView = viewModel.searchVendors(broadSearch)

    /**
     * Dismisses only when the tagged fragment is a BottomSheetDialogFragment; a fragment of
     * another type under the tag stays.
     */
    override fun dismissPlanningToolsDialog() {
        val fragment = supportFragmentManager.findFragmentByTag(PlanningToolsDialog.TAG)
        if (fragment != null) {
            (fragment as? BottomSheetDialogFragment)?.dismiss()
        }
    }

    /**
     * With the custom font, only the badge gets the bundled font; without it, the bubble gets the
     * plain sans-serif family with style 0, which is Typeface.NORMAL. Click handlers send
     * floating-button and pusher taps to the view model.
     */
    fun initUI() {
        if (environmentConfig.usesCustomFont()) {
            getBadgePusher().typeface = ResourcesCompat.getFont(this, R.font.proximanovasemibold)
        }
        if (!environmentConfig.usesCustomFont()) {
            getBubblePusher().typeface = Typeface.create("sans-serif", 0)
        }
        with(viewBinding.includeFloatingButtonsSection) {
            floatingActionButton.onClick { viewModel.onFloatingButtonClicked() }
            roundedImageViewPusher.onClick { viewModel.onPusherClicked() }
        }
    }

    /**
     * Both buttons hand this activity to the view model, which requests the camera or gallery
     * upload.
     */
    override fun showUploaderDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setPositiveButton(R.string.alert_button_camera) { _, _ -> viewModel.requestCameraUpload(this) }
        builder.setNegativeButton(R.string.alert_button_gallery) { _, _ -> viewModel.requestGalleryUpload(this) }
        builder.setMessage(R.string.alert_message_uploader)
        builder.setTitle(R.string.alert_title_uploader)
        builder.show()
    }

    override fun openProvidersSection(section: Int) {
        viewModel.openProvidersSection(section)
    }

    fun reloadDeepNavigationWebs() {
        // Every web screen in the deep navigation stack refreshes its session on its current URL.
        // An open menu dialog reloads as well, so no view keeps the old session. A tab whose view
        // isn't created yet has no web view to reload.
        for (navigationEntry in deepNavigationController.getScreens()) {
            val screen = navigationEntry as? WebViewHost
            val webView = screen?.takeIf { navigationEntry.view != null }?.webView
            if (webView != null) {
                webView.loadUrl(
                    screen.webView.url,
                    sessionProvider,
                    environmentConfig,
                    webViewManager,
                    preferencesProvider
                ) { userAgent -> userProviderFromActivity.user.userAgent = userAgent }
            }
        }
        val dialog = getMenuDialog()
        if (dialog != null && dialog.isShowing) {
            dialog.resetWebView(false)
        }
    }

    override fun openExternalActivity(url: String?) {
        val intent = Intent(this, ExternalActivity::class.java)
        intent.putExtra("ExternalActivity\$Url", url)
        startActivity(intent)
    }

    fun setRootScreen(isRoot: Boolean) {
        rootScreen = isRoot
    }

    /**
     * Only Content states whose value is a MainState reach resolveState; loading, error and other
     * values are ignored.
     */
    fun observeViewState(viewModel: MainViewModel) {
        viewModel.getViewState().observe(this, Observer<ViewState> { state ->
            if (state is ViewState.Content<*>) {
                (state.value as? MainState)?.let { resolveState(it) }
            }
        })
    }

    override fun updateInboxBadge(count: Int?) {
        viewModel.updateInboxBadge(count)
    }

    override fun showConsent() {
        consentManager.showBanner(this)
    }

    /**
     * Shares request code 100 with openCamera, so both results go through the same upload handler.
     */
    override fun openGallery() {
        val intent = Intent("android.intent.action.GET_CONTENT")
        intent.type = "image/*"
        startActivityForResult(intent, 100)
    }

    override fun isRootScreen(): Boolean = rootScreen

    /**
     * Resets both the tab bar and the floating buttons to translation 0 through the view model's
     * bottom bar interface.
     */
    fun resetBottomBarTranslation() {
        val bottomBar = viewModel as BottomBarInterface
        bottomBar.setTabBarTranslation(0.0f)
        bottomBar.setFloatingButtonsTranslation(0.0f)
    }

    override fun dismissAlert() {
        showAlert()
        updateSnackBarContainerVisibility()
    }

    override fun clearAlert() {
        getSnackBarContainer().removeAllViews()
        alertView = null
    }

    /**
     * The container is visible only while an alert view exists and reports its alert as shown; a
     * null alertView hides it.
     */
    override fun updateSnackBarContainerVisibility() {
        getSnackBarContainer().visibleOrGone(alertView?.isAlertShown() == true)
    }

    /**
     * Calls getFloatingCenterView with no icon, so the floating action button is made visible and
     * given its click listener.
     */
    @SuppressLint("RestrictedApi")
    fun showFloatingCenterView() {
        getFloatingCenterView(null)?.visible()
    }

    fun showFloatingButtons() {
        getFloatingButtonsLayout().visible()
    }

    override fun selectVendorsTab(tabIndex: Int) {
        viewModel.selectVendorsTab(tabIndex)
    }

    override fun clearMenuDialog() {
        menuDialog = null
    }

    /**
     * The update snackbar stays until dismissed, because it uses LENGTH_INDEFINITE; a null text
     * becomes an empty message.
     */
    fun showUpdateSnackBar(text: String?) {
        Snackbar.make(getRootLayout(), text.orEmpty(), Snackbar.LENGTH_INDEFINITE)
            .setBackgroundTint(getColorCompat(R.color.snackbar_bg_color))
            .setTextColor(Color.BLACK)
            .setActionTextColor(getColorCompat(R.color.light_gray))
            .show()
    }

    /**
     * Null or empty URLs are ignored. The checks run in order: the custom app scheme, then store
     * links, then the navigation handler, and finally openNativeUrl for anything the handler does
     * not take.
     */
    override fun openURL(url: String?) {
        if (url == null || url.isEmpty()) return
        // URLs with this scheme launch a separate app, and the brand check picks which package is
        // launched.
        if (url.startsWith("wedshoots://")) {
            if (environmentConfig.isWeddingWire()) {
                launchApp("com.weddingwire.guests")
            } else {
                launchApp("net.wellavik.android.wedshoots")
            }
        } else if (url.contains("play.google.com")) {
            // Any URL containing the store host opens through openPlayStore, even before the
            // navigation handler sees it.
            openPlayStore(url)
        } else {
            try {
                viewModel.trackNavigation(urlParser.toUrl(url), viewModel.getUserStateView().isLoggedPreference)
                if (!navigationHandler.handleNavigationUrl(
                        this,
                        viewModel.getSelectedTabIndex(),
                        viewModel,
                        null,
                        urlParser.toUrl(url),
                        urlUtils.domain,
                        viewModel.getUserStateView().isLoggedPreference,
                        viewModel.getTabs()
                    )
                ) {
                    openNativeUrl(url)
                }
            } catch (th: MalformedURLException) {
                Timber.i(th)
            }
        }
    }

    fun showBottomNavigation() {
        getBottomNavigation().visible()
    }

    override fun onUserSignedUp(name: String) {
        if (environmentConfig.isShowPostSignupLayerEnabled()) {
            showPostSignUp(name)
        }
    }

    /**
     * Only one offline snackbar exists at a time: the first call creates it and later calls show
     * it again. It is placed at the bottom, shifted up by the tab bar height when the tab bar is
     * not fully opaque.
     */
    fun showNoInternetSnackBar() {
        val snackBar = noInternetSnackBar
        if (snackBar == null) {
            val bottomBar = viewModel as BottomBarInterface
            // toInt truncates the alpha, so any value below 1.0 counts as not opaque. For example,
            // alpha 0.5 gives 0, and with a 56 px tab bar the offset is -56; alpha 1.0 gives
            // offset 0.
            val verticalOffset = if (bottomBar.getTabBarAlpha().toInt() < 1) -getTabBar().layoutParams.height else 0
            noInternetSnackBar = notificationHelper.showSnackbar(
                NotificationDisplay.NotificationRequest(
                    getRootLayout(),
                    type = Snackbar2.SnackbarType.NO_INTERNET,
                    gravity = Gravity.BOTTOM,
                    horizontalOffset = 0,
                    verticalOffset = verticalOffset
                )
            )
        } else {
            snackBar.show()
        }
    }

    /**
     * Replaces any earlier dialog reference without dismissing it. The dialog's URL callback goes
     * through openURL, and native login JSON goes to the view model.
     */
    override fun createMenuDialog() {
        menuDialog = ChatDialog(
            this,
            urlUtils,
            userProviderFromActivity,
            environmentConfig,
            viewModel.getChatView(),
            viewModel.getUserStateView(),
            webViewManager,
            preferencesProvider,
            keyboardManager,
            { url: String? -> openURL(url) },
            { json: String -> viewModel.onLoginNative(json) }
        )
    }

    /**
     * Every toast is shown in the layout's toast view, and the config type picks the style. Only
     * ACTION adds a button, which runs the config's action if it has one; any other type shows
     * nothing.
     */
    fun openToast(toastConfig: ToastConfig) {
        val view = viewBinding
        when (toastConfig.type) {
            ToastType.DEFAULT -> GPToast.show(view.toastView, message = toastConfig.message)
            ToastType.CUSTOM -> GPToast.show(
                view.toastView,
                ToastStyle.Custom(toastConfig.backgroundColor, toastConfig.contentColor, toastConfig.iconResId),
                toastConfig.message
            )
            ToastType.INFORMATIVE -> GPToast.show(view.toastView, ToastStyle.Informative, toastConfig.message)
            ToastType.ERROR -> GPToast.show(view.toastView, ToastStyle.Error, toastConfig.message)
            ToastType.ACTION -> GPToast.show(
                view.toastView,
                message = toastConfig.message,
                action = ToastAction("Action") { toastConfig.action?.invoke() }
            )
            else -> Unit
        }
    }
    // endregion
}

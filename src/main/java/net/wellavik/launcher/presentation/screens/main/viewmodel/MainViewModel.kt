/*
 * Declares the contract for the main screen's view model. It covers web view loading and URL
 * routing, tab selection and badges, login and auth results, dialogs and loading indicators, deep
 * links, lifecycle hooks, and file upload and download. It extends RetryListener and
 * ProvidersNavigator, so an implementer also takes on their members. Screens attach through
 * attachMainView, attachView and attachNavigator. Shared state is exposed through the disposables
 * property, the ViewState LiveData and the screen getters.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable
import java.net.URL
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.no_content.NoContentState
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.core.Screen
import net.wellavik.launcher.presentation.core.WebScreen
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.screens.main.MainScreenView
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.moremenu.MoreMenuView
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthSource
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * Every member declared here is abstract, so an implementation must supply all of them. openUrl is
 * the only one with default argument values.
 */
interface MainViewModel: RetryListener, ProvidersNavigator {

    /**
     * Every argument except showShortCut may be null. openWebViewWithCallback below has the same
     * parameters, so a caller chooses the behavior only by which name it calls.
     */
    fun openWebView(
        title: String?,
        url: String?,
        css: String?,
        showShortCut: Boolean,
        jsManager: JsInterfaceManager?
    )

    fun openWebViewWithCallback(
        title: String?,
        url: String?,
        css: String?,
        showShortCut: Boolean,
        jsManager: JsInterfaceManager?
    )

    fun init()

    fun getMvvmHost(): WebViewHost?

    fun getMvvmDelegate(): HomeScreenViewModel

    fun getNavigationStructure(): NavigationScreen?

    fun setRefreshing(refreshing: Boolean)

    /**
     * Takes java.net.URL objects, so callers must parse strings first. A malformed string fails
     * when the URL is built, before this is called. A null first URL stands for the current page.
     */
    fun isSameUrl(url1: URL?, url2: URL): Boolean

    /**
     * Exposed as LiveData, which has no public setter, so observers can read states but cannot
     * post them.
     */
    fun getViewState(): LiveData<ViewState>

    fun setUiBlocked(blocked: Boolean)

    fun setHttpClient(httpClient: HttpCallSummary)

    fun setLoadingVisible(visible: Boolean)

    /**
     * The message is required, while the title may be null.
     */
    fun showConfirmation(dismissOnTouchOutside: Boolean, title: String?, message: String)

    fun openConcierge(url: String?, title: String?)

    fun openChat(url: String?, title: String?, chatType: Int)

    fun reloadPage()

    fun dismissDialogs()

    fun isConnected():Boolean

    /**
     * An abstract property, so each implementation must back it with its own field or getter.
     * clearDisposables is the matching member for releasing what callers added to it.
     */
    val disposables: CompositeDisposable

    fun clearDisposables()

    fun onResume()

    fun showMessage(text: String)

    fun getCurrentTab(): Int

    fun showPopup(url: String?, title: String?)

    fun getUserStateView(): UserStateManager

    fun clearUserData()

    fun openSearch()

    fun showRegionPicker(region: String)

    fun setCountryCode(code: String)

    fun openDeepLink(url: String?)

    fun showGuidPrompt(text: String?, type: String)

    fun onGUIDReceived(guid: String?)

    fun showBanner(orientation: String?)

    fun onNewIntent(intent: Intent?)

    fun setUserInfo(value: String, loading: Boolean)

    fun loadImage(url: URL, enabled: Boolean)

    fun setBottomBarVisible(visible: Boolean)

    fun showErrorDialog(title: String?, details: String)

    fun onRestoreInstanceState(bundle: Bundle)

    fun onSaveInstanceState(bundle: Bundle)

    fun hideMenu()

    fun showNoInternet()

    fun setProgress(count: Int)

    fun registerReceiver(context: Context)

    fun hideBadge()

    fun resetAppState()

    fun setCurrentTab(id: Int)

    /**
     * The return type is nullable, so callers must handle the case where no count comes back.
     */
    fun getBadgeCount(): Int?

    fun updateMoreMenu(user: MoreMenuUser?)

    fun setTitle(value: String?)

    fun setSelectedBadge(next: Int)

    /**
     * The screen class is written with its full package name because the bare name MainView in
     * this package is the alias for MainViewModel. getMainNavigator returns this same screen type.
     */
    fun attachMainView(next: net.wellavik.launcher.presentation.screens.main.MainView)

    fun setTabsEnabled(enabled: Boolean)

    fun onPause()

    fun restoreState()

    fun getViewportMode(): Int

    fun updateTabBadge(moreMenu: Boolean, profile: String?, text: Int)

    fun appFacebookLogin()

    fun googleLoginWithCallback(token: String?)

    fun googleLogin()

    fun facebookLoginWithCallback(token: String?)

    fun getMoreMenuView(): MoreMenuView

    fun showNoContent(message: NoContentState?)

    fun setPanelExpanded(expanded: Boolean)

    fun showShareDialog(subject: String?, body: String?, url: String?)

    fun showSettings(context: Context)

    fun setNavigationEnabled(enabled: Boolean)

    fun getChatView(): ChatView

    /** The main screen attached through attachMainView. */
    fun getMainNavigator(): net.wellavik.launcher.presentation.screens.main.MainView

    fun showSnackbar(value: String?, hash: String?)

    fun logout()

    fun hideLoading()

    fun onBackPressed()

    fun showLoading()

    fun getTabCount(): Int

    fun onReady()

    fun getTabs(): List<net.wellavik.launcher.data.entities.maintab.MainTab>

    /** Sets the badge count of the first tab. */
    fun setFirstTabBadgeCount(count: Int)

    fun refreshCurrentPage()

    /** Both arguments arrive Base64-encoded from the web layer. */
    fun showErrorAlert(errorCallbackBase64: String, paramsBase64: String?)

    fun shouldShowUserState(): Boolean

    /**
     * Unlike the other open members here, which return Unit, this hands the created Fragment back
     * to the caller.
     */
    fun openTaskDetail(taskId: Int): Fragment

    fun resetPageOffset()

    fun openFilters()

    fun share(callbackName: String?, dataEncoded: String)

    fun isLegacyWebsiteUser(): Boolean

    fun setScrollOffset(offset: Float)

    /**
     * The defaults belong to the interface, so a call with only a url gets tab 0, reload false and
     * pushScreen false. Overriding implementations inherit these values and Kotlin does not let
     * them declare their own. Java callers must pass all four arguments.
     */
    fun openUrl(url: String?, tab: Int = 0, reload: Boolean = false, pushScreen: Boolean = false)

    fun openUrlInTab(url: String?)

    fun clearHomeInterface()

    fun clearEventsInterface()

    fun setScreenName(name: String)

    fun showPushNotification(title: String?, text: String?, link: String?)

    fun trackEvent(authLink: String, unauthLink: String)

    fun indexOfScreen(screen: Screen?): Int

    fun refreshMenu()

    fun isHomeUrl(url: String?): Boolean

    fun showLoggedOutOverlay(show: Boolean)

    fun setUserAuthenticated(authenticated: Boolean)

    fun observeConnectivity()

    fun onAuthResult(authOutput: AuthOutput)

    /** Only keeps the intent; onResume replays it. */
    fun handleDeepLink(intent: Intent?)

    fun openWithBrowser(channelName: String?)

    // The main screen (MainActivity) as it drives this view model.

    fun attachView(view: MainScreenView)

    /**
     * Takes the same MainScreenView type as attachView, so one screen object can fill both roles.
     */
    fun attachNavigator(navigator: MainScreenView)

    fun start()

    /**
     * Unlike onNewIntent and handleDeepLink, this requires a non-null Intent, so the caller must
     * have one in hand before calling.
     */
    fun handleLaunchIntent(intent: Intent)

    fun setLandscape(landscape: Boolean)

    fun onStart()

    fun onStop()

    fun onDestroy()

    fun onAppBackgrounded()

    fun loadUrl(url: String?)

    /**
     * This overload has no defaults. A one-argument call resolves to loadUrl above, and this form
     * is chosen only when tabIndex, replace and fromDeepLink are all passed.
     */
    fun loadUrl(url: String?, tabIndex: Int, replace: Boolean, fromDeepLink: Boolean)

    fun openTabUrl(fromEvent: Boolean, url: String, tabIndex: Int)

    fun preloadUrl(url: String)

    fun trackNavigation(url: URL, isLogged: Boolean)

    fun shouldShowLogin(): Boolean

    /**
     * The return type is non-null, so callers get a User without a null check, unlike the nullable
     * screen getters such as getCurrentScreen.
     */
    fun getCurrentUser(): User

    fun onMoreMenuUserSelected(user: MoreMenuUser?)

    fun onLoginNative(json: String)

    fun openAuth(forceSignUp: Boolean, signUpInfo: String?, source: AuthSource)

    fun onLoginStateChanged(isLogged: Boolean)

    fun onLoginFeatureShown()

    /**
     * A second get/set pair over tab indices alongside getCurrentTab and setCurrentTab. Nothing in
     * the interface links the two pairs, so each implementation decides whether they share one
     * value.
     */
    fun getSelectedTabIndex(): Int

    fun setSelectedTab(index: Int)

    /**
     * The return type is nullable, so callers must handle the case where no previous index comes
     * back.
     */
    fun getPreviousTabIndex(): Int?

    /** The tab a router switched to, before the tab bar reports it. */
    fun updateCurrentTabIndex(tabIndex: Int)

    /** Raised by a router while it switches tabs, so the switch is not taken as a user's. */
    fun updateIsTabSwitching(isTabSwitching: Boolean)

    fun getPlannerTabIndex(): Int

    fun setPendingTool(tool: String?)

    fun setToolsDialogOpen(open: Boolean)

    fun isVendor(): Boolean

    fun openPlanningTool(authLink: String, unauthLink: String)

    /**
     * Both badge updaters accept a null count, while setFirstTabBadgeCount requires a plain Int.
     */
    fun updateNotificationsBadge(count: Int?)

    fun updateMenuBadge(count: Int?)

    fun getCurrentScreen(): NavigationScreen?

    fun getCurrentWebScreen(): WebScreen?

    fun reloadCurrentScreen()

    fun reloadAllFragments(forceShowWizard: Boolean)

    fun clearCache()

    fun setNeedsRefresh(needsRefresh: Boolean)

    fun onPlannerUpdated()

    fun onRootScreen()

    fun onFloatingButtonClicked()

    fun onPusherClicked()

    fun onSnackBarClicked(url: String?)

    fun onHttpCallSummary(httpCallSummary: HttpCallSummary)

    fun onEnvironmentChanged(fromSettings: Boolean)

    fun onLocationPermissionResult(denied: Boolean)

    /**
     * Typed as Any?, so a caller must check the type and handle null before using the result.
     */
    fun getPendingDownload(): Any?

    fun downloadFile()

    fun downloadAnnouncement()

    /**
     * The upload requests take the calling Activity on each call, whereas most members here take
     * no Android component.
     */
    fun requestCameraUpload(activity: Activity)

    fun requestGalleryUpload(activity: Activity)
}

/**
 * The view model as the user state manager sees it.
 */
typealias MainView = MainViewModel

package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable
import java.net.URL
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.launcher.data.entities.maintab.MainTab
import net.wellavik.launcher.data.entities.maintab.no_content.NoContent
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.screens.main.MainScreenView
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.moremenu.MoreMenuView
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager
import net.wellavik.launcher.utils.NavigationUtils
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.planner.multi.auth.activities.auth.model.AuthResult
import net.wellavik.planner.multi.auth.activities.auth.model.AuthOutput
import net.wellavik.planner.multi.auth.activities.auth.model.AuthSource
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * Implementers must also satisfy RetryListener and ProvidersNavigator, so a single object serves
 * as the retry target and the providers navigator.
 */
interface MainViewModel: RetryListener, ProvidersNavigator {

    fun openWebView(
        title: String,
        url: String,
        css: String,
        showShortCut: Boolean,
        jsManager: JsInterfaceManager
    )

    /**
     * Takes the same parameters as openWebView, and callers choose the variant by name. Keep the
     * two signatures in step when either one changes.
     */
    fun openWebViewWithCallback(
        title: String,
        url: String,
        css: String,
        showShortCut: Boolean,
        jsManager: JsInterfaceManager
    )

    fun setMenuEnabled(enabled: Boolean)

    fun init()

    fun getMvvmHost(): WebViewHost

    fun getMvvmDelegate(): HomeScreenViewModel

    fun getNavigationHelper(): NavigationUtils.NavigationHelper

    fun getNavigationScreen(): NavigationScreen

    fun setRefreshing(refreshing: Boolean)

    /**
     * Takes java.net.URL objects, so callers must parse strings first. A malformed string fails
     * when the URL is built, before this is called.
     */
    fun isSameUrl(url1: URL, url2: URL): Boolean

    fun getViewState(): LiveData<ViewState>

    fun setUiBlocked(blocked: Boolean)

    fun setHttpClient(httpClient: HttpCallSummary)

    fun setLoadingVisible(visible: Boolean)

    fun showConfirmation(dismissOnTouchOutside: Boolean, title: String, message: String)

    fun showRateApp(context: Context)

    fun openConcierge(url: String?, title: String?)

    fun openChat(url: String, title: String, chatType: Int)

    fun reloadPage()

    fun refreshContent()

    fun dismissDialogs()

    fun isConnected():Boolean

    fun getDisposables(): CompositeDisposable

    fun openWebPage(url: String)

    fun clearDisposables()

    fun onResume()

    fun showMessage(text: String)

    fun getCurrentTab(): Int

    fun showPopup(url: String, title: String)

    fun showDialog(title: String, message: String)

    fun getUserStateView(): UserStateManager

    fun clearUserData()

    fun openSearch()

    fun showRegionPicker(region: String)

    fun setCountryCode(code: String)

    /**
     * The defaults are tab 0, manager false and sheet false. Kotlin does not let overrides
     * redeclare default values, so calls through this interface always get these values when the
     * arguments are left out.
     */
    fun makeMenuUrl(url: String, tab: Int = 0, manager: Boolean = false, sheet: Boolean = false)

    fun openDeepLink(url: String)

    fun showGuidPrompt(text: String, type: String)

    fun onGUIDReceived(guid: String)

    fun showBanner(orientation: String)

    fun onNewIntent(intent: Intent)

    fun setUserInfo(value: String, loading: Boolean)

    fun showToast(text: String)

    fun loadImage(url: URL, enabled: Boolean)

    fun setBottomBarVisible(visible: Boolean)

    fun showErrorDialog(title: String, details: String)

    fun hideKeyboard()

    fun onRestoreInstanceState(bundle: Bundle)

    /**
     * onRestoreInstanceState reads back the Bundle written here. Keys added or renamed on one side
     * must be matched on the other.
     */
    fun onSaveInstanceState(bundle: Bundle)

    fun hideMenu()

    fun showNoInternet()

    fun setBadgeCount(count: Int)

    fun setProgress(count: Int)

    fun openUrlInWebView(title: String, text: String)

    fun registerReceiver(context: Context)

    fun hideBadge()

    fun resetAppState()

    fun setCurrentTab(id: Int)

    /**
     * The count is nullable, so callers must handle a missing count and not treat it as zero.
     * setBadgeCount only accepts a non-null Int.
     */
    fun getBadgeCount(): Int?

    fun updateMoreMenu(user: MoreMenuUser)

    fun setTitle(value: String)

    fun openExternalBrowser(link: String)

    fun setSelectedBadge(next: Int)

    fun attachMainView(next: MainView)

    fun backOperation()

    fun clearSession()

    fun setTabsEnabled(enabled: Boolean)

    fun onPause()

    fun restoreState()

    fun getViewportMode(): Int

    fun updateTabBadge(moreMenu: Boolean, profile: String, text: Int)

    fun appFacebookLogin()

    fun googleLoginWithCallback(token: String)

    fun googleLogin()

    fun facebookLoginWithCallback(token: String)

    fun getMoreMenuView(): MoreMenuView

    fun showNoContent(message: NoContent)

    fun setPanelExpanded(expanded: Boolean)

    fun handleAuthResult(value: AuthResult)

    fun showMoreMenu()

    fun showShareDialog(subject: String, body: String, url: String)

    fun showMenuIntro()

    fun handleIntent(intent: Intent)

    fun showSettings(context: Context)

    fun setSwipeEnabled(enabled: Boolean)

    fun showAlert(title: String, message: String)

    fun setNavigationEnabled(enabled: Boolean)

    fun getChatView(): ChatView

    fun isLoggedIn(): Boolean

    fun showSnackbar(value: String, hash: String)

    fun logout()

    fun hideLoading()

    fun onBackPressed()

    fun showLoading()

    fun getTabCount(): Int

    fun showNativeNotification(title: String, subject: String, url: String)

    fun onReady()

    fun getTabs(): List<net.wellavik.launcher.data.entities.maintab.MainTab>

    // The main screen (MainActivity) as it drives this view model.

    fun attachView(view: MainScreenView)

    fun attachNavigator(navigator: MainScreenView)

    fun start()

    fun handleLaunchIntent(intent: Intent)

    fun setLandscape(landscape: Boolean)

    fun onStart()

    fun onStop()

    fun onDestroy()

    fun onAppBackgrounded()

    fun loadUrl(url: String?)

    fun loadUrl(url: String?, tabIndex: Int, replace: Boolean, fromDeepLink: Boolean)

    fun openTabUrl(fromEvent: Boolean, url: String, tabIndex: Int)

    fun preloadUrl(url: String)

    fun trackNavigation(url: URL, isLogged: Boolean)

    fun shouldShowLogin(): Boolean

    fun getCurrentUser(): User

    fun onMoreMenuUserSelected(user: MoreMenuUser?)

    fun onLoginNative(json: String)

    fun openAuth(forceSignUp: Boolean, signUpInfo: String?, source: AuthSource)

    fun onAuthResult(result: AuthOutput)

    fun onLoginStateChanged(isLogged: Boolean)

    fun onLoginFeatureShown()

    fun getSelectedTabIndex(): Int

    fun setSelectedTab(index: Int)

    fun getPreviousTabIndex(): Int?

    fun getPlannerTabIndex(): Int

    fun setPendingTool(tool: String?)

    fun setToolsDialogOpen(open: Boolean)

    fun isVendor(): Boolean

    fun openPlanningTool(authLink: String, unauthLink: String)

    fun updateNotificationsBadge(count: Int?)

    fun updateMenuBadge(count: Int?)

    fun getCurrentScreen(): NavigationScreen?

    fun getCurrentWebScreen(): WebViewHost?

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

    fun getPendingDownload(): Any?

    fun downloadFile()

    fun downloadAnnouncement()

    fun requestCameraUpload(activity: Activity)

    fun requestGalleryUpload(activity: Activity)
}

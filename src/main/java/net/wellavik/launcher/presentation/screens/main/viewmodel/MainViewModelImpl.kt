package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import ar.com.casamientos.launcher.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.b
import kotlinx.coroutines.withContext
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_review.usecases.setappversion.SetAppVersionUseCase
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrlWithReferer
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.data.network.models.vendors.ProvidersCity
import net.wellavik.launcher.environment.interfaces.AppEnvironment
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.core.WebViewScreen
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.filters.FiltersActivity
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.vendors.filters.expanded.FiltersExpandedActivity
import net.wellavik.launcher.utils.DownloadHelper
import net.wellavik.launcher.utils.LoadingDownloadAction
import net.wellavik.launcher.utils.NotificationHelper
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.UrlManager
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.openUrl
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookLoginError
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.InboxHomeFragment
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModelContract
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber
import java.io.File
import java.net.URL

class MainViewModelImpl(
    private val setAppVersionUseCase: SetAppVersionUseCase,
    val loginDialog: LoginDialogManager,
    private val webViewFactory: WebViewLocationHelper,
    private val downloadHelper: DownloadHelper,
    private val deepLinkNavigator: NavigationHandler,
    private val plannerDeepNavigation: PlannerDeepNavigation,
    private val deepLinkTracker: DeepLinkTracker,
    private val reviewsViewModel: ReviewsViewModelContract,
    private val environmentProvider: UrlProvider,
    private val userProvider: UserProvider,
    private val appEnvironment: AppEnvironment,
    private val authDataSource: LegacyAuthDataSource,
    private val userManager: UserCookieManager,
    private val appHelper: UrlChecker,
    private val webViewHelper: CommonWebUtils,
    private val urlManager: UrlManager,
    private val preferencesProvider: PreferencesStore,
    private val baseConfig: NetworkManager
) : ViewModel(), MainViewModel, RxDisposable,
    WebViewViewport, LegacyFlagProvider, KoinComponent, JsonConverter {

    private val rxDisposables = RxDisposableImpl()

    private var context: Context? = null
    override lateinit var mainNavigator: MainView

    private val urlBuilder: WebUtils by inject()

    val facebookAuthManager: FacebookAuthManager by inject()

    private var lastScrollY = 0f

    private var currentTabIndex: Int = 0

    private var downloadType: String? = null

    private var pendingIntent: Intent? = null
    private var hasPendingRefresh: Boolean = false

    override fun showInboxHome(id: Int?) {
        val screen = plannerDeepNavigation.getNavigationState()
        val inboxHomeScreen = screen as? InboxHomeFragment
        // An open inbox screen is reused: the conversation opens in place, then navigation state
        // is reset. A new screen is built only otherwise.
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
                        val isInboxHomePageShow = chatView().isInboxHomePageShown()

                        // Header and divider show only after loading ends and while the inbox home
                        // page is shown. The loading view is hidden on every state change.
                        inboxHeaderView().setVisible(!isLoading && isInboxHomePageShow)
                        inboxDividerView().setVisible(!isLoading && isInboxHomePageShow)
                        loadingView().hide()
                    }
                },
                onChangeUserAgent = { sanitizedAgent ->
                    setUserAgent(sanitizedAgent)
                },
                onChangeUrl = { tabIndex ->
                    showPageFromInbox(tabIndex)
                }
            )

            plannerDeepNavigation.navigate(
                newInboxHomeScreen,
                screenName = newInboxHomeScreen::class.simpleName
            )
        }
    }

    /**
     * A missing storage permission triggers a request instead of an error toast. Request code 5
     * comes back in the activity's permission result callback, not here.
     */
    private fun handleDownloadError(t: Throwable?) {
        if (t is DownloadHelper.MissingPermissionException) {
            ActivityCompat.requestPermissions(
                mainNavigator.activity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                5
            )
        } else {
            Toast
                .makeText(
                    mainNavigator.activity(), appContext().getString(R.string.onboarding_error_default),
                    Toast.LENGTH_LONG
                )
                .show()
        }
    }

    private fun refreshTab(tabIndex: Int) {
        fun loadUrl(tab: WebViewNavigator) {
            // The initial URL is skipped while a deep link is loading for this tab, so the
            // deep-link target is not replaced by the tab's start page.
            if (!deepLinkTracker.isLoadingDeepLink(tabIndex)) {
                tab.viewModel()?.loadInitialUrl()
            } else {
                Timber.tag("LauncherUsersAndroid")
                    .a("Not loading initial URL because deep link is loading")
            }

            Timber.tag("LauncherUsersAndroid")
                .a("1 - UpdateRefresh - Initial load for all sections")
        }

        // This returns quietly when the screen is not a WebViewNavigator or has no WebView yet.
        val tab = plannerDeepNavigation.screens()[tabIndex] as? WebViewNavigator ?: return
        if (tab.webView() == null) return

        val currentUrl = stripNoChatParam(tab)
        // A blank or missing URL only gets an initial load when the current screen is a
        // WebViewScreen with a view model. It never reaches the reload logic below.
        if (currentUrl == null || currentUrl == "about:blank") {
            if (currentScreen() is WebViewScreen) {
                val currentFragment = currentScreen() as? WebViewScreen
                if (currentFragment?.viewModel() != null) {
                    loadUrl(tab)
                }
            }
            return
        }

        // This is the authenticated reload path. It is taken only when the page still shows the
        // tab's last URL. Any other state falls to a plain reloadTab.
        if (isWebViewScreen(currentScreen()) &&
            (currentScreen() as? WebViewScreen)?.viewModel() != null &&
            tab.viewModel()?.lastUrl() != null &&
            currentUrl == tab.viewModel()?.lastUrl()
        ) {
            // Tab 0 and the selected tab reload through loadAuthenticatedUrl, so auth data is
            // applied again. Other tabs use reloadTab.
            if (tabIndex == 0 || tabIndex == currentTabIndexOf()) {
                Timber.tag("LauncherUsersAndroid")
                    .a("2 - UpdateRefresh - Second loading for Community or first Tab")
                tab.webView()?.let { webView ->
                    webView.loadUrlWithReferer(
                        url = currentUrl,
                        networkManager = baseConfig,
                        referer = tab.webView()?.url ?: "",
                        flagSystemManager = appEnvironment,
                        commonWebUtils = webViewHelper,
                        preferencesProvider = preferencesProvider,
                        onUpdateUserAgent = { userAgent ->
                            userProvider.user.userAgent = userAgent
                        }
                    )
                }
            } else {
                Timber.tag("LauncherUsersAndroid")
                    .a("3 - UpdateRefresh - Second loading for Vendors and Inspiration")
                chatView().reloadTab(tab)
            }
        } else {
            Timber.tag("LauncherUsersAndroid")
                .a("4 - UpdateRefresh - Else")
            chatView().reloadTab(tab)
        }
    }

    override fun setMaxPageScale(maxScale: Float) {
        lastScrollY = maxScale
    }

    override fun logout() {
        // Work runs on Schedulers.b(), and results are observed on the main thread because they
        // show Toasts. The subscription is added to the disposables so it ends with the view
        // model.
        downloadHelper
            .downloadImage()
            .subscribeOn(Schedulers.b())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showDownloadCompleted(it, downloadType, downloadAction) },
                { handleDownloadError(it) }
            ).addTo(getDisposables())
    }

    override fun isSameUrl(oldUrl: URL?, nextURL: URL): Boolean {
        // loadImage runs before the navigation decision, and the return value comes only from
        // handleNavigation.
        loadImage(nextURL, userState().isLoggedIn())
        return deepLinkNavigator.handleNavigation(
            mainNavigator,
            selectedTabPosition(),
            this, oldUrl, nextURL, environmentProvider.domain(),
            userState().isLoggedIn(),
            mainTabs()
        )
    }

    override fun showErrorDialog(message: String?, type: String) {
        // The action and type are stored on the view model before the download starts. Completion
        // handlers read these fields, so a newer call replaces them for any download still
        // running.
        downloadAction = LoadingDownloadAction()
        downloadType = type
        downloadHelper
            .downloadImageFrom(message)
            .subscribeOn(Schedulers.b())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showFileDownloaded(it, downloadAction) },
                { propagateNetworkError(it) }
            )
            .addTo(getDisposables())
    }

    private fun showDownloadCompleted(file: File?, mimeType: String?, downloadHelper: DownloadHelper.DownloadAction?) {
        Toast.makeText(mainNavigator.activity(), R.string.download_completed, Toast.LENGTH_SHORT).show()
        if (downloadHelper is NotificationHelper) {
            // Only the exact type "countdown" gets the countdown message. Null or any other value
            // uses the generic one.
            val stringId = if (TextUtils.equals(mimeType, "countdown")) {
                R.string.download_saved_countdown
            } else {
                R.string.download_saved_generic
            }
            downloadHelper.showNotification(
                "",
                appContext().getString(stringId),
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

    override fun registerReceiver(context: Context) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mainNavigator.onStoragePermissionGranted()
        } else {
            // Request code 3 keeps this request apart from the one in handleDownloadError. The
            // grant arrives in the activity's callback.
            ActivityCompat.requestPermissions(
                mainNavigator.activity(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 3
            )
        }
    }

    /**
     * Resolves where the URL leads: same path loads it in the app, otherwise it is opened outside.
     */
    private fun handleExternalUrl(externalUrl: String) {
        // Every failure path ends in loading the original URL inside the app. The inner catch runs
        // outside the Main block, so a failure there never leaves the URL unhandled.
        CoroutineScope(Dispatchers.b()).b {
            try {
                val url = URL(externalUrl)
                val location = urlBuilder.getLocation(url)
                try {
                    withContext(Dispatchers.Main) {
                        // When the paths match, the resolved location is loaded in the app, or the
                        // original URL if there is none. When they differ, the location is opened
                        // outside the app. A null location never matches, because url.path is
                        // never null, so it falls to loading externalUrl in the app.
                        if (url.path == location?.path) {
                            mainNavigator.loadUrl(location?.toString() ?: externalUrl)
                        } else {
                            location?.let { mainNavigator.activity().openUrl(it.toString()) }
                                ?: mainNavigator.loadUrl(externalUrl)
                        }
                    }
                } catch (e: Throwable) {
                    mainNavigator.loadUrl(externalUrl)
                }
            } catch (e: Throwable) {
                mainNavigator.loadUrl(externalUrl)
            }
        }
    }

    override fun appFacebookLogin() {
        facebookAuthManager
            .login()
            .map { it.toEventMessage() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<String, ErrorResponse>> {
                override fun accept(result: Result<String, ErrorResponse>?) {
                    when (result) {
                        is Success -> {
                            // The token is loaded only when the current screen is a WebViewScreen.
                            // Otherwise the successful login result is dropped.
                            val eventMessage = currentScreen()
                            if (eventMessage is WebViewScreen) {
                                eventMessage.viewModel()?.loadUrl(
                                    environmentProvider.webUrl + "/app_facebook.php?access_token=" + result.value
                                )
                            }
                        }
                        is Failure -> {
                            // A cancelled login is silent; every other failure shows a toast.
                            if (result.error != FacebookLoginError.Cancelled) {
                                Toast.makeText(
                                    mainNavigator.activity(),
                                    mainNavigator.activity().getString(R.string.toast_error_facebook_login),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            })
    }

    override fun openVendorsWithCity(query: Map<String, Any>, cityName: String?, cityProvider: Provider.City?) {
        // Legacy filters take precedence over expanded filters. When neither is enabled, nothing
        // opens.
        if (appEnvironment.hasLegacyFilters()) {
            // "id_grupo" and "id_sector" must be Strings or absent. Any other value type makes the
            // cast throw.
            FiltersActivity.start(
                mainNavigator.activity(),
                query["id_grupo"] as String?,
                query["id_sector"] as String?,
                cityName,
                false
            )
        } else if (appEnvironment.hasExpandedFilters()) {
            // A null cityProvider yields a ProvidersCity with every field null.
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
                mainNavigator.activity(),
                query,
                filtersSource(),
                false,
                selectedCity
            )
        }
    }
}

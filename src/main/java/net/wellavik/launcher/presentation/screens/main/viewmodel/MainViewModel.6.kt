package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import ar.com.casamientos.launcher.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import java.util.regex.Pattern
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_auth.domain.entities.responses.AuthJsGatewayData
import net.wellavik.core.core_domain_tracking.domain.entities.OriginZone
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.domain.managers.DeepLinkChecker
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.core.navigation.NavigationHandler
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsFragment
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager
import net.wellavik.launcher.utils.ContactsManager
import net.wellavik.launcher.utils.FileManager
import net.wellavik.launcher.utils.OpenFileAction
import net.wellavik.launcher.utils.UrlChecker
import net.wellavik.launcher.utils.UrlManager
import net.wellavik.libraries.android.extensions.openUri
import net.wellavik.libraries.android.extensions.toPx
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookLoginError
import net.wellavik.libs.lib_oauth.managers.google.GoogleLoginError
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.GuestListHomeFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListNavigator
import org.json.JSONArray
import org.koin.core.KoinComponent
import timber.log.Timber

class MainViewModel(
    val webViewLocationHelper: WebViewLocationHelper,
    val branchManager: DeepLinkChecker,
    val contactsManager: ContactsManager,
    val deepLinkNavigator: NavigationHandler,
    val deepNavigator: PlannerDeepNavigation,
    val contextProvider: UrlChecker,
    val environmentProvider: UrlProvider,
    val userProvider: UserProvider,
    val featureFlags2: FeatureConfig,
    val legacyAuthDataSource: LegacyAuthDataSource,
    val urlBuilder: UrlManager,
    val commonWebUtils: CommonWebUtils,
    val preferencesStore: PreferencesStore,
    val networkManager: NetworkManager
) :
    ViewModel(),
    MainView,
    RxDisposable,
    WebViewViewport,
    LegacyFlagProvider,
    KoinComponent,
    JsonConverter {

    var lastScrollY: Float = 0f

    var firstLoad: Boolean = false

    var isBlocked: Boolean = false

    lateinit var disposableConnectionChanges: Disposable

    var fabLastState: Pair<String, Boolean>? = null

    override fun showSnackbar(message: String?, action: String?) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            // A "multilead" action shows the badge only when that feature is on. Any other action
            // always shows it.
            if (TextUtils.equals(action, "multilead")) {
                if (featureFlags2.isMultileadEnabled()) {
                    getMainNavigator().showTabBadge(message, 1)
                }
            } else {
                getMainNavigator().showTabBadge(message, 1)
            }
        }
    }

    override fun dismissDialogs() {
        // This throws if the connection subscription was never assigned, since the property is
        // lateinit.
        disposableConnectionChanges.dispose()
    }

    fun handleDeepLink(url: String?) {
        try {
            if (deepLinkNavigator.isNavigationEnabled()) {
                // The link matches either the resource pattern or its URL-encoded form, so the
                // address collector is found even when it is nested as an encoded parameter.
                if (url != null && (
                        url.contains(context.getString(R.string.deep_link_pattern_address_collector_list)) ||
                        url.contains("tools%2Faddress-collector%2Flist")
                    )
                ) {
                    isSameUrl(null, urlBuilder.toUrl(environmentProvider.webUrl + "/tools/address-collector/list"))
                    return
                }
            }
            // The login screen is shown only when all three hold: a session is active, the link
            // carries "authsolic", and the user is not logged in. Every other case loads the link
            // directly.
            if (deepLinkNavigator.hasActiveSession() && url?.contains("authsolic") == true &&
                !getUserStateView().isLogged2()
            ) {
                getMainNavigator().showLogin(ScreenState(this, url), isModal = false, originZone = OriginZone.MENU)
            } else {
                loadUrl(url, force = true)
            }
        } catch (e: Exception) {
            loadUrl(url, force = true)
        }
    }

    override fun getNavigationStructure(): NavigationScreen? = deepNavigator.getCurrentScreen()

    override fun setHttpClient(httpCallSummary: HttpCallSummary) {
        // Only a 403 whose body says the session cookie is invalid restarts through onReady. Other
        // 403 responses and other status codes are ignored here.
        if ((httpCallSummary.responseCode == 403) &&
            httpCallSummary.responseBody.contains("Session cookie invalid")
        ) {
            onReady()
        }
    }

    fun importContacts(type: String?, grid: String?) {
        contactsManager.setImportParams(type, grid)
        val permissionResult = ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS")
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        if (permissionResult == 0) {
            showLoadingDialog()
            contactsManager.importContacts()
                .subscribeOn(Schedulers.a())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { arrayObject -> onContactsImported(this, arrayObject, grid) },
                    { error -> onContactsImportError(this, error) }
                )
                .addTo(getDisposables())
        } else {
            // Request code 0 marks the contacts request when the permission result comes back.
            // Camera and storage use 1, and the storage error uses 5.
            ActivityCompat.requestPermissions(
                getMainNavigator().getHostActivity(),
                arrayOf("android.permission.READ_CONTACTS"), 0
            )
        }
    }

    override fun setViewportMode(mode: Int) {
        if (getMainNavigator().isFirstLaunch() || !featureFlags2.isNavigationV2Enabled()) {
            // The page scale moves by how far the mode is from the last scroll position. For
            // example, with max 10, mode 30 and lastScrollY 5, the page scale becomes 10 + (30 -
            // 5) = 35, and 30 becomes the new max.
            setPageScale(getMaxPageScale() + ((mode - getMinPageScale()).toFloat()))
            setMaxPageScale(mode.toFloat())

            // The 56 is converted with toPx, so the upper bound follows the screen density.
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

    fun handleImportError(th: Throwable) {
        getProgressDialog().dismiss()
        when (th) {
            is ContactsManager.EmptyContactsException -> {
                // An empty import posts an empty array, while a failed import posts null, so the
                // two outcomes stay distinguishable. Any other error only closes the dialog.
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

    fun postContactsToWebView(arrayObject: JSONArray, type: String?) {
        getProgressDialog().dismiss()
        postEvents(arrayObject)
        val currentScreen = deepNavigator.getCurrentScreen()
        // Contacts are posted only when the current screen hosts a WebView that exists. Otherwise
        // only the events are posted.
        if (currentScreen is WebViewHost) {
            val url = contactsManager.buildUrl(type, "/tools/GuestsImport")
            val webView = (currentScreen).getWebView()
            if (webView != null) {
                // The body is form encoded, with the whole JSON array URL-encoded under the single
                // key "contacts", and sent as UTF-8 bytes in a POST.
                val bArr = ("contacts=" + URLEncoder.encode(arrayObject.toString())).toByteArray(Charsets.UTF_8)
                webView.postUrl(url, bArr)
            }
        }
    }

    override fun openWebView(id: String?, script: String?, parameters: String?, openInNewWebView: Boolean, jsInterface: JsInterfaceManager?) {
        // Without a JS interface nothing happens, and ids other than the two linking ones are
        // ignored.
        if (jsInterface == null) {
            return
        }
        if (id != null) {
            when (id) {
                "LINKING" -> {
                    jsInterface.handleLinking(id, script, parameters)
                    if (openInNewWebView) {
                        // The work is posted to the UI thread so it runs there whichever thread
                        // called this. Both branches return either way.
                        getMainNavigator().getHostActivity().runOnUiThread {
                            hideLoading()
                        }
                        return
                    }
                    return
                }
                "LINKING_NAVBAR" -> {
                    jsInterface.handleNavbarLinking(id, script, parameters)
                    if (openInNewWebView) {
                        getMainNavigator().getHostActivity().runOnUiThread {
                            refreshNavbar(this)
                        }
                        return
                    }
                    return
                }
            }
        }
    }

    override fun setProgress(progress: Int) {
        getMvvmDelegate().getProgressLiveData().setValue(progress)
    }

    override fun setNavigationEnabled(isEnabled: Boolean) {
        firstLoad = isEnabled
    }

    fun openUrlIfAllowed(url: String?, nextURL: URL?, type: Int, general: Boolean) {
        if (!matchesTabUrl(nextURL)) {
            openUrl(url, type, general)
        }
    }

    override fun facebookLoginWithCallback(callback: String?) {
        getFacebookAuthManager().login()
            .onErrorResumeNext(StringFailureMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result is Success) {
                    (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.runJavascript("socialLoginDone('" + result.value + "', '2', " + (callback?.let { Gson().toJson(it) }) + ')')
                } else if (result is Failure && result.error != FacebookLoginError.Cancelled) {
                    Toast.makeText(getMainNavigator().getHostActivity(), getMainNavigator().getHostActivity().getString(R.string.toast_error_facebook_login), Toast.LENGTH_SHORT).show()
                }
            }
    }

    fun refreshWebView() {
        if (isScreenInstance(getNavigationStructure())) {
            (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.refresh()
        }
    }

    override fun popBackStack() {
        deepNavigator.navigateBack()
    }

    /**
     * With force, the URL opens only when it is not a tab URL, which matches openUrlIfAllowed.
     * Without force, it always opens.
     */
    fun openUrlIfAllowedOrForced(
        str: String?,
        url: URL?,
        type: Int,
        general: Boolean,
        force: Boolean
    ) {
        if (force) {
            if (!matchesTabUrl(url)) {
                openUrl(str, type, general)
            }
            return
        }
        openUrl(str, type, general)
    }

    override fun googleLogin() {
        getGoogleAuthManager().login()
            .onErrorResumeNext(UserInfoErrorMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result is Success) {
                    (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.loadUrl(getEnvironmentProvider(this).webUrl + "/auth/google/login/app?idToken=" + result.value.accessToken)
                } else if (result is Failure && result.error !is GoogleLoginError.Cancelled) {
                    Toast.makeText(getMainNavigator().getHostActivity(), getMainNavigator().getHostActivity().getString(R.string.login_error), Toast.LENGTH_LONG).show()
                }
            }
    }

    override fun googleLoginWithCallback(callback: String?) {
        getGoogleAuthManager().login()
            .onErrorResumeNext(UserInfoFallbackMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result is Success) {
                    (getNavigationStructure() as? WebViewNavigator)?.getWebViewModel()?.runJavascript("socialLoginDone('" + result.value.accessToken + "', '1', " + (callback?.let { Gson().toJson(it) }) + ')')
                } else if (result is Failure && result.error !is GoogleLoginError.Cancelled) {
                    Toast.makeText(getMainNavigator().getHostActivity(), getMainNavigator().getHostActivity().getString(R.string.login_error), Toast.LENGTH_LONG).show()
                }
            }
    }

    override fun showSettings(context: Context) {
        // If both permissions are already granted, this only scrolls to the top. Otherwise it
        // requests just the permissions that are still missing.
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0 &&
            ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
        ) {
            getMainNavigator().scrollToTop()
        } else {
            val permissions = ArrayList<String>()
            if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                permissions.add("android.permission.CAMERA")
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            ActivityCompat.requestPermissions(getMainNavigator().getHostActivity(), permissions.toTypedArray(), 1)
        }
    }

    fun handleWebViewCallback(isVisible: Boolean, callTime: Long, jsInterface: JsInterfaceManager?) {
        // When updateFab reports no change, neither the stored state nor the bottom margin is
        // touched.
        if (!updateFab(jsInterface, isVisible)) {
            return
        }
        // The state is recorded with the callback id, or an empty id when there is no interface.
        fabLastState = Pair(jsInterface?.getCallbackId() ?: "", isVisible)
        getMainNavigator().getHostActivity().runOnUiThread(BottomMarginRunnable(this, isVisible, jsInterface, callTime))
    }

    fun handleNewIntentUrl(url: String?) {
        val bundle = Bundle()
        bundle.putString("url", url)
        FirebaseAnalytics.getInstance(context).logEvent("handleOnNewIntentUrl", bundle)
        Timber.tag("LauncherUsersAndroid").j("onNewIntent UrlHideBar: %s", url)
        // This is set before routing, so it holds even when the URL ends up ignored.
        isBlocked = true
        getMoreMenuView().close()
        // External URLs take their own path, and URLs the deep-link checker reports as open are
        // skipped. The rest go through pickImage, whose callbacks either feed the link back into
        // handleDeepLink or open the uri as text/html.
        if (contextProvider.isExternalUrl(url)) {
            handleExternalUrl(url)
        } else if (!branchManager.isOpenUrl(url)) {
            urlBuilder.checkUrlHeadResponse(getMainNavigator().getHostActivity(), url, { link -> this.handleDeepLink(link) }, { uri -> getMainNavigator().getHostActivity().openUri(uri, "text/html") })
        }
    }

    override fun init() {
        temporarilyDisableTabs()
        getChatView().setUnreadCount(750)
        getChatView().openIfPending()
    }

    override fun showConfirmation(success: Boolean, data: String?, origin: String) {
        var authData: AuthJsGatewayData? = null
        // A missing or unreadable payload still emits the result, with null auth data.
        if (data != null) {
            try {
                authData = convertFromJson(data, AuthJsGatewayData::class)
            } catch (e: Throwable) {
                // An unreadable payload is reported without data
            }
        }
        getAuthResultSubject().onNext(Triple(success, authData, origin))
    }

    fun updateProgress(progress: Int, title: String?) {
        // Progress is not updated while hasAuthSolicParam holds for the title. updateScroll skips
        // tab selection under the same rule.
        if (!hasAuthSolicParam(getMainNavigator().getScreenTitle(), title)) {
            setProgress(progress)
        }
    }

    fun handleStoragePermissionError(th: Throwable) {
        if (th is FileManager.StoragePermissionException) {
            ActivityCompat.requestPermissions(
                getMainNavigator().getHostActivity(),
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 5
            )
            return
        }

        Toast.makeText(
            getMainNavigator().getHostActivity(),
            context.getString(R.string.onboarding_error_default),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun isHomeUrl(url: String?): Boolean {
        val screens = deepNavigator.getTabScreens()
        val pattern = Pattern.compile(context.getString(R.string.pattern_home_tab_home))
        var isHome = false
        // A null or malformed URL throws here, and so does an empty tab list at index 0. Both
        // leave isHome false.
        try {
            val parsedUrl = URL(url)
            // Home requires the first tab to be current and the whole path to match the pattern,
            // not just part of it.
            if (getNavigationStructure() == screens[0] && pattern.matcher(parsedUrl.path).matches()) {
                isHome = true
            }
        } catch (e: Exception) {
            // A malformed URL is never the home page
        }
        return isHome
    }

    override fun getVendorsFragment(): Fragment {
        // The last argument is true when new navigation is off. Otherwise it is whether the badge
        // count differs from the viewport mode.
        val vendorsFragment = GuestListHomeFragment.newInstance(
            userProvider.user
                .userId,
            GuestListNavigator.Home,
            this,
            { result ->
                onGuestListResult(this, result)
            },
            this.takeIf { featureFlags2.isNavigationV2Enabled() }
                ?.let { it.getBadgeCount() != it.getViewportMode() }
                ?: true
        )
        // The fragment is pushed under its tag before it is returned.
        deepNavigator.pushFragment(
            vendorsFragment,
            tag = "guestListFragment"
        )
        return vendorsFragment
    }

    override fun getVendorsPage(broadSearch: String): VendorsFragment {
        val fragment: VendorsFragment =
            VendorsFragment.newInstance(
                broadSearch,
                context.getString(R.string.country_id),
                getChatView()
            )
        // The fragment is pushed under its tag before it is returned.
        deepNavigator.pushFragment(fragment, tag = "vendorsFragment")
        return fragment
    }

    fun updateScroll(scrollY: Int, title: String?) {
        if (!hasAuthSolicParam(getMainNavigator().getScreenTitle(), title)) {
            selectTab2(scrollY)
        }
    }

    fun handleFileImport(fileUri: File?, fileManager: FileManager.Action?) {
        // Only an OpenFileAction opens the file, and only while chat is disabled. The bottom bar
        // is made visible first.
        if (fileManager is OpenFileAction && !isChatEnabled()) {
            setBottomBarVisible(true)
            fileManager.open(getMainNavigator().getHostActivity(), fileUri)
        }
    }
}

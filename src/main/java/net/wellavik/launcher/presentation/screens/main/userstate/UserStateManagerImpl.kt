/*
 * Keeps the app's login state in step with what the embedded web content reports. isLogged
 * compares the reported state with the in-memory user. It then either runs a login or logout
 * transition, covering cookies, tracking, device-token bind or unbind, pusher and subject events,
 * or it just reopens the view or clears its title. handleWebMessage turns Base64 JSON user info
 * into more-menu and tab-badge updates. setViewModel must come first, because every UI update goes
 * through the nullable viewModel and is skipped while it is null.
 */
package net.wellavik.launcher.presentation.screens.main.userstate

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.CookieManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.leolin.shortcutbadger.ShortcutBadger
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.lib_session.usecases.setfirstlogintimestamp.SetFirstLoginTimestampUseCase
import net.wellavik.libs.lib_pusher.PusherManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnboardingCookies
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class UserStateManagerImpl(
    private val context: Context,
    private val analyticsUtils: TrackingBridge,
    private val setFirstLoginTimestampUC: SetFirstLoginTimestampUseCase,
    private val pusherClient: PusherManager,
    private val endpointsConfig: UrlProvider,
    private val userProvider: UserProvider,
    private val nativeChatManager: ChatWidget,
    private val onboardingCookies: OnboardingCookies,
    private val serviceUtils: LegacyAuthDataSource,
    private val cookiesManager: UserCookieManager,
    private val webUtils: WebUtils,
    private val preferencesProvider: PreferencesStore

) : UserStateManager {

    private var viewModel: MainViewModel? = null
    /**
     * Set once a STATS_USER_INFO message parses fully, and read by isAvailable; nothing here
     * resets it, logout included.
     */
    private var userInfoReceived = false
    /**
     * Lets cookie reads, tracking and view binding run on the main thread, whatever thread the
     * caller is on.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    // ===== Propiedades =====
    override var isLegacyWebsiteUser = false
        set(value) {
        field = value
        // postValue may be called from any thread; with no view model attached, the flag is only
        // stored.
        viewModel?.getMvvmDelegate()?.legacyWebsiteLiveData?.postValue(value)
    }

    // ===== Handle Web Messages =====
    override fun handleWebMessage(messageType: String?, dataEncoded: String?) {
        val navigationStructure = viewModel?.getNavigationStructure() as? WebViewNavigator
        val webViewModel = navigationStructure?.getWebViewModel()
        // Messages are processed only when the navigator is a WebViewNavigator whose web view
        // model does not return true from canProcessMessages; a null web view model counts as not
        // true.
        if (navigationStructure != null && webViewModel?.canProcessMessages() != true) {
            try {
                // A null payload becomes empty text, which makes JSONObject throw JSONException;
                // bad Base64 throws IllegalArgumentException. Both are only printed.
                val decodedData = Base64.decode(dataEncoded.orEmpty(), Base64.DEFAULT).toString(Charsets.UTF_8)
                val jsonObject = JSONObject(decodedData)

                when (messageType) {
                    "STATS_USER_INFO" -> {
                        // Every key except avatarColor and isLegacyWebsiteUser uses a throwing
                        // getter, so one missing key aborts the message before userInfoReceived is
                        // set.
                        val moreMenuUser = MoreMenuUser().apply {
                            isLogged = jsonObject.getBoolean("isLogged")
                            urlPerfil = jsonObject.getString("urlPerfil")
                            numMessages = jsonObject.getInt("numMessages")
                            urlMessages = jsonObject.getString("urlMessages")
                            avatar = jsonObject.getString("avatar")
                            avatarColor = if (jsonObject.has("avatarColor")) jsonObject.getString("avatarColor") else null
                            nombre = jsonObject.getString("nombre")
                            // optBoolean gives false when the key is absent. Inside apply the bare
                            // name refers to the MoreMenuUser field, so the qualified write is
                            // what updates this manager and its LiveData.
                            isLegacyWebsiteUser = jsonObject.optBoolean("isLegacyWebsiteUser").also {
                                this@UserStateManagerImpl.isLegacyWebsiteUser = it
                            }
                            rol = jsonObject.getString("rol")
                        }
                        userInfoReceived = true
                        mainHandler.post {
                            viewModel?.getMoreMenuView()?.bindUser(moreMenuUser)
                            viewModel?.updateTabBadge(
                                moreMenuUser.isLogged,
                                moreMenuUser.avatar,
                                moreMenuUser.numMessages
                            )
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    override fun setViewModel(viewModel: MainViewModel?) {
        this.viewModel = viewModel
    }

    private fun bindUser(user: User) {
        // Without a device token, the server bind, the pusher unsubscribe and the browser opening
        // are all skipped.
        user.deviceToken?.let { token ->
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Any failure is caught and logged, including a userId that is not an Int, and
                    // the lines after the launch do not wait for this call.
                    serviceUtils.getApi().bindUser(user.userId.toInt(), token)
                    Timber.tag("LauncherUsersAndroid").d("bindUser success")
                } catch (t: Throwable) {
                    Timber.tag("LauncherUsersAndroid").e(t, "bindUser failure")
                }
            }
            pusherClient.unsubscribe()
            viewModel?.openWithBrowser(user.userId)
        }
    }

    private fun trackAuthChange(isLogout: Boolean, navigationVisible: Boolean) {
        analyticsUtils.track(if (isLogout) "logout" else "login")
        webUtils.setNavigationVisible(isLogout, navigationVisible)
    }

    private fun getCookieValue(useLoginUrl: Boolean): String? {
        val cookieManager = CookieManager.getInstance()
        // CookieManager returns null when no cookie is set for the URL, and that null stops the
        // login actions.
        return cookieManager.getCookie(
            if (useLoginUrl) endpointsConfig.loginUrl else endpointsConfig.domain
        )
    }

    // ===== Private Methods =====
    private fun updateUserLoggedState(user: User, isLoggedIn: Boolean, useLoginUrl: Boolean, navigationVisible: Boolean) {
        // Login work is posted to the main looper, so isLogged and the LiveData change before the
        // cookie is read.
        if (isLoggedIn) {
            postLoginActions(user, useLoginUrl, navigationVisible)
        } else {
            postLogoutActions(user, navigationVisible)
        }
        user.isLogged = isLoggedIn
        viewModel?.getMvvmDelegate()?.loggedLiveData?.postValue(user.isLogged)
    }

    /**
     * Runs when the reported state matches the current one, and from logout: logged in reopens
     * with the domain cookie's user id; logged out clears the title.
     */
    private fun maintainLoginState(isLoggedIn: Boolean) {

        Timber.tag("LauncherUsersAndroid").d("Mantiene estado: %b", isLoggedIn)
        if (isLoggedIn) {
            val userId = cookiesManager.getUserIdCookie(endpointsConfig.domain)
            viewModel?.openWithBrowser(userId)
        } else {
            viewModel?.setTitle(null)
        }
    }

    private fun postLoginActions(user: User, useLoginUrl: Boolean, navigationVisible: Boolean) {
        mainHandler.post {
            val cookie = getCookieValue(useLoginUrl)
            // Without a cookie, nothing in this block runs, but the userEventsSubject event below
            // is still emitted.
            if (cookie != null) {
                Timber.tag("LauncherUsersAndroid").d("Se ha logado")
                preferencesProvider.putBoolean(
                    key = "TutorialActivity\$Show",
                    value = true
                )
                setFirstLoginTimestampUC()
                cookiesManager.loadUserFromCookies(cookie, user)
                trackAuthChange(false, navigationVisible)
                bindUser(user)
            }
            userProvider.userEventsSubject.value.onNext(true)
        }
    }

    private fun postLogoutActions(user: User?, navigationVisible: Boolean) {
        Timber.tag("LauncherUsersAndroid").d("Se ha deslogado")
        user?.resetCookiesInLogout()
        nativeChatManager.hideChat()
        mainHandler.post {
            trackAuthChange(true, navigationVisible)
        }
        // Updates the launcher icon badge
        ShortcutBadger.removeCount(context)
        user?.deviceToken?.let { token ->
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    serviceUtils.getApi().unbindUser(token)
                    Timber.tag("LauncherUsersAndroid").d("unbindUser success")
                } catch (t: Throwable) {
                    Timber.tag("LauncherUsersAndroid").e(t, "unbindUser failure")
                }
            }
        }
        pusherClient.unsubscribe()

        userProvider.userStateSubject.value.onNext(true)
    }

    private fun saveLoggedPreference(isLoggedIn: Boolean) {
        preferencesProvider.putBoolean(
            key = "PREFERENCE_KEY_IS_LOGGED_KEY",
            value = isLoggedIn)
    }

    private fun resetUserData(isLoggedIn: Boolean) {
        // Only a logged-out state resets data: onboarding cookies are cleared, and the shared user
        // gets isLogged false and userId "0".
        if (!isLoggedIn) {
            onboardingCookies.update(null)
            userProvider.user.apply {
                isLogged = false
                uc = null
                userId = "0"
                userType = null
            }
        }
    }

    // ===== Public Methods =====
    override fun logout() {
        // This path does not run postLogoutActions, so no tracking, chat hiding, badge reset,
        // unbind or pusher unsubscribe happens here.
        saveLoggedPreference(false)
        resetUserData(false)
        maintainLoginState(false)
    }

    override fun isAvailable(): Boolean = userInfoReceived

    override val isLoggedPreference: Boolean
        get() = preferencesProvider.getBoolean(
            key = "PREFERENCE_KEY_IS_LOGGED_KEY"
        )

    // ===== Login State Management =====
    override fun isLogged(loggedState: String?, useLegacyUrl: Boolean, assistantsEnabled: Boolean) {
        // Any value other than exactly "true", including null, counts as logged out.
        val isLoggedIn = "true" == loggedState
        saveLoggedPreference(isLoggedIn)
        // This must be read before resetUserData, which sets isLogged to false on logout. Example:
        // if user.isLogged is true and loggedState is "false", current is true and new is false,
        // so the logout transition runs. Read afterwards, both would be false and only
        // maintainLoginState would run.
        val currentLoggedState: Boolean = userProvider.user.isLogged
        resetUserData(isLoggedIn)
        if (currentLoggedState != isLoggedIn) {
            // assistantsEnabled is passed on as navigationVisible for the tracking step.
            updateUserLoggedState(userProvider.user, isLoggedIn, useLegacyUrl, assistantsEnabled )
        } else {
            maintainLoginState(isLoggedIn)
        }
    }
}

/*
 * Drives the splash screen's exit: it fetches remote config, then waits for a tracking cookie or a
 * 5-second timer, picks one destination through the navigator and finishes the view. The config is
 * fetched on the io scheduler, and its result, success or error, is handled on the main thread;
 * the timer is also observed there. The cookie callback and the timer race to navigate, and
 * isNavigating decides which one runs. The shared CompositeDisposable holds the fetch and the
 * timer, so navigate and onDestroy can cancel whatever is still pending. setNavigator must be
 * called before navigation, or no destination is opened, though the view still finishes.
 */
package net.wellavik.launcher.presentation.screens.splash

import android.app.Activity
import android.content.Intent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.extensions.VersionChange
import net.wellavik.libraries.base.extensions.compareVersions
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.json.JSONObject
import timber.log.Timber

class SplashPresenterImpl(
    private val view: SplashView,
    private val flagSystemManager: FeatureConfig,
    private val preferencesProvider: PreferencesStore,
    private val endpointsConfig: UrlProvider,
    private val cookiesManager: UserCookieManager,
    private val analyticsUtils: TrackingBridge,
    private val networkManager: NetworkManager
) : SplashPresenter {

    private val disposables = CompositeDisposable()
    private var navigator: SplashNavigator? = null
    /**
     * Both the cookie callback and the 5-second timer can reach navigate. This flag lets only the
     * first one through, and none once the screen is destroyed.
     */
    private var isNavigating: Boolean = false

    override fun handleDeepLink(activity: Activity) {
        // Only an intent carrying a data URI starts a Branch session; launches without one skip
        // Branch entirely.
        activity.intent?.data?.let {
            Branch.getInstance().initSession(BranchLinkCallback, it, activity)
        }
    }

    override fun loadRemoteConfigAndNavigate(intent: Intent, isGmsAvailable: Boolean) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A failed fetch is only logged, and both outcomes go on to the same wait, so the splash
        // never stalls on remote config.
        disposables.add(
            flagSystemManager.fetchRemoteConfig(remoteConfig, isGmsAvailable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    awaitGaidThenNavigate(intent)
                }, {
                    ErrorLogConsumer.accept(it)
                    awaitGaidThenNavigate(intent)
                })
        )
    }

    private fun navigate(intent: Intent) {
        // Set first so that a cookie callback or timer tick arriving after this point cannot start
        // a second navigation.
        isNavigating = true

        view.hideActionBar()

        // Branches are checked in order: the update prompt wins over the tutorial, which wins over
        // view and widget intents. Only when none of these apply is the "U" extra used, and a
        // missing or empty value falls back to the main screen.
        when {
            isMinorVersionUpdate() -> navigator?.navigateToUpdate()
            !isTutorialShown() -> navigator?.navigateToTutorial()
            Intent.ACTION_VIEW == intent.action || isWidgetIntent(intent) -> navigator?.navigateFromIntent(intent)
            else -> {
                val url = intent.extras?.getString("U")
                url?.let {
                    if (it.isNotEmpty()) navigator?.navigateToUrl(it)
                    else navigator?.navigateToMain()
                } ?: navigator?.navigateToMain()
            }
        }

        // Disposing here cancels the 5-second timer if the cookie path won; the composite then
        // disposes anything added later instead of running it.
        disposables.dispose()
        view.finish()
    }

    private fun isTutorialShown(): Boolean {
        // A missing value reads as false, so navigate sends the user to the tutorial until this
        // key is stored as true.
        return preferencesProvider.getBoolean(key = "TutorialActivity\$Show", defaultValue = false)
    }

    private fun isMinorVersionUpdate(): Boolean {
        // The fixed version string is compared with the minimum from the feature config; only a
        // MINOR result counts, and any other result falls through to the next branch.
        return compareVersions(
            "8.19.7",
            flagSystemManager.getUpgradeMinimumVersion()
        ) == VersionChange.MINOR
    }

    private fun isWidgetIntent(intent: Intent): Boolean {
        // Any one of the three widget flags being true is enough; an intent with no extras is
        // never a widget intent.
        return intent.extras?.let {
            it.getBoolean("INTENT_EXTRA_OPEN_APP_FROM_WIDGET_SMALL", false) ||
                    it.getBoolean("INTENT_EXTRA_OPEN_APP_FROM_WIDGET_MEDIUM", false) ||
                    it.getBoolean("INTENT_EXTRA_OPEN_EDIT_PROFILE_FROM_WIDGET", false)
        } ?: false
    }

    // Navigates as soon as the Google Analytics id cookie is set, or after 5 seconds at the latest
    private fun awaitGaidThenNavigate(intent: Intent) {
        val webUrl = endpointsConfig.webUrl
        // The callback navigates only once the _gid cookie exists for the configured domain; if
        // the cookie is absent nothing happens, and the timer below takes over.
        analyticsUtils.loadUrl("$webUrl/app-tracking.php") {
            cookiesManager.getCookieValue(endpointsConfig.domain, "_gid")?.let {
                if (!isNavigating) {
                    Timber.d("Google Analytics Id received: $it. Continue with navigation")
                    navigate(intent)
                }
            }
        }
        // Observed on the main thread so the timer's navigate runs on the same thread as the view
        // calls.
        disposables.add(
            Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isNavigating.not()) {
                        Timber.d("After 5 seconds, Google Analytics Id is not received. Continue with navigation")
                        // Sent only on the timeout path, and it carries whether a network was
                        // available at that moment.
                        analyticsUtils.track(
                            "gaid_not_received_at_start",
                            mapOf(
                                "hasInternet" to networkManager.isNetworkAvailable()
                            )
                        )
                        navigate(intent)
                    }
                }
        )
    }

    override fun onDestroy() {
        // Marking as navigating keeps a cookie callback that arrives after destruction from
        // calling navigate on a finished view; disposing cancels the fetch and the timer.
        isNavigating = true
        disposables.dispose()
    }

    fun setNavigator(navigator: SplashNavigator) {
        this.navigator = navigator
    }

    object ErrorLogConsumer : Consumer<Throwable> {
        /**
         * Logs at debug level only; the caller goes on with navigation afterwards.
         */
        override fun accept(t: Throwable) {
            Timber.d(t)
        }
    }

    object BranchLinkCallback : Branch.BranchReferralInitListener {
        override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
            // Logs the error message when Branch reports one, otherwise the referring parameters.
            Timber.tag("LogUsersAndroid").d("Branch SDK: %s", error?.message ?: referringParams?.toString())
        }
    }
}

/*
 * Sets up the application process: it applies a locale taken from string resources before the base
 * context is attached, then initializes push, dependency injection, WebView, logging, design
 * system, activity tracking, Branch deep linking, surveys, optional consent and finally the shared
 * HTTP client. The HTTP client gets fixed headers once, plus header suppliers that recompute
 * cookie, user agent, connection type and experiment values. Failed calls are published as JSON
 * events and reported as non-fatal errors with the current user id. The injected fields resolve
 * lazily, and the first of them is read only after initKoin() in initLibraries.
 */
package net.wellavik.launcher

import android.app.Application
import android.content.Context
import ar.com.casamientos.launcher.R
import com.google.gson.Gson
import net.wellavik.core.core_domain_auth.managers.PushFirebaseInitializer
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.initWebViewDataDirectoryProcessFix
import net.wellavik.core.framework.network.AndroidVersion
import net.wellavik.core.framework.network.ExperimentsHeader
import net.wellavik.core.framework.network.NetworkAuth
import net.wellavik.core.framework.network.PartnerConfig
import net.wellavik.core.framework.utils.NoOpLogTree
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.managers.LauncherKoinComponent
import net.wellavik.launcher.tracking.nonfatalerrors.NonFatalErrorReporter
import net.wellavik.launcher.utils.MyActivityLifecycleCallbacks
import net.wellavik.libraries.android.extensions.customerUserId
import net.wellavik.libraries.android.extensions.deviceId
import net.wellavik.libraries.android.extensions.initialize
import net.wellavik.libraries.android.extensions.setLocale
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.libraries.httpclient.client.HttpCallback
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.libraries.httpclient.client.HttpHeader
import net.wellavik.libraries.lib_design_system.classes.DesignSystem
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.core_surveys.managers.SurveysManager
import net.wellavik.planner.cpp.FlipperKaluesProvider
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import org.koin.android.ext.android.inject
import timber.log.Timber

class MainApplication :
    Application(),
    LauncherKoinComponent {
    override val userManager: UserCookieManager by inject()
    override val environmentProvider: UrlProvider by inject()
    override val flagSystemManager: FeatureConfig by inject()
    override val userProvider: UserProvider by inject()
    override val flipperKaluesProvider: FlipperKaluesProvider by inject()
    private val webViewManager: CommonWebUtils by inject()
    private val consentManager: ConsentManager by inject()
    private val httpClient: HttpClient by inject()
    private val connectionProvider: NetworkManager by inject()
    private val nonFatalErrors: NonFatalErrorReporter by inject()
    private val libEvents: SharedEvents by inject()
    private val surveyManager: SurveysManager by inject()

    /**
     * Reads the language and country strings from the incoming context and passes them to
     * setLocale before super.attachBaseContext, so the localized context exists before the
     * application is attached.
     */
    override fun attachBaseContext(base: Context) {
        setLocale(
            base,
            base.getString(R.string.locale_language),
            base.getString(R.string.locale_country),
        )
        super.attachBaseContext(base)
    }

    private fun registerHttpCallback() {
        httpClient.setCallback(
            object : HttpCallback {
                override fun onCallCompleted(httpCallSummary: HttpCallSummary) {
                    // Only unsuccessful calls are handled: they are published as a shared event
                    // and then reported as a non-fatal API error with the user id read at that
                    // moment.
                    if (!httpCallSummary.isSuccessful) {
                        publishHttpCallSummary(httpCallSummary)
                        val userId = userProvider.user.userId
                        nonFatalErrors.reportApiError(httpCallSummary, userId)
                    }
                }
            },
        )
    }

    // Returns a supplier that builds the header with its current value, or null when the value is empty.
    private fun createHeaderSupplier(name: String): () -> HttpHeader? =
        when (name) {
            "x-app-session-cookie", "Cookie" ->
                {
                    {
                        // Uses the cookie stored for the environment's web host. An empty string
                        // yields null, so no cookie header is emitted rather than an empty one.
                        val cookie = userManager.getCookieString(environmentProvider.webHost)
                        if (cookie.isNotEmpty()) HttpHeader(name, cookie) else null
                    }
                }
            "x-app-user-agent", "User-Agent" ->
                {
                    {
                        val application = this@MainApplication
                        val userAgent = userProvider.user.userAgent
                        val ct = connectionProvider.connectionType()
                        // A null user agent from the user provider becomes an empty string before
                        // the full agent is built together with the current connection type.
                        val value = webViewManager.buildUserAgent(application, userAgent ?: "", ct)
                        if (value.isNotEmpty()) HttpHeader(name, value) else null
                    }
                }
            else -> { { null } }
        }

    /**
     * Headers and interceptors are configured before the failure callback is registered.
     */
    private fun setupHttpClient() {
        configureDefaultHeaders()
        registerHttpCallback()
    }

    /**
     * These values are computed once at startup. The connection type here is a snapshot, so the
     * interceptor list below also supplies a fresh connection type value.
     */
    private fun configureDefaultHeaders() {
        val defaultHeaders =
            listOf(
                HttpHeader("Authorization", NetworkAuth.authorizationHeader()),
                HttpHeader("Accept", "application/json"),
                HttpHeader("x-app-users-android", deviceId(this)),
                HttpHeader("x-app-users-android-version", AndroidVersion.getReleaseVersion()),
                HttpHeader("x-app-users-android-customer-user-id", customerUserId(this)),
                HttpHeader("x-app-connection-type", connectionProvider.connectionType()),
                HttpHeader("x-app-partner-key", PartnerConfig.getPartnerName()),
            )

        // HTTP client logging is switched off regardless of build.
        httpClient.isLoggingEnabled = false
        defaultHeaders.forEach { httpClient.addHeader(it) }
        // Each supplier lambda is called with no arguments and returns a header or null. The
        // cookie and user-agent values are each emitted under two names. With an empty cookie,
        // both cookie suppliers return null, while the connection-type and experiments suppliers
        // always return a header.
        httpClient.setInterceptors(
            arrayListOf(
                createHeaderSupplier("x-app-session-cookie"),
                createHeaderSupplier("Cookie"),
                createHeaderSupplier("x-app-user-agent"),
                createHeaderSupplier("User-Agent"),
                { HttpHeader("x-app-connection-type", connectionProvider.connectionType()) },
                { HttpHeader("x-app-exp", ExperimentsHeader.encodeExperiments(flagSystemManager)) },
            ),
        )
    }

    override fun onCreate() {
        super.onCreate()
        initLibraries()
    }

    private fun plantLogTree() {
        // Plants a NoOpLogTree as the only tree set up here, so Timber calls pass through it.
        Timber.plant(NoOpLogTree())
    }

    private fun initLibraries() {
        // The push initializer is constructed directly and runs before initKoin, so it cannot use
        // the injected fields.
        PushFirebaseInitializer().initialize(this)
        initKoin()
        initWebViewDataDirectoryProcessFix()
        initialize(this)
        plantLogTree()
        DesignSystem().initialize(this)
        registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks(userProvider))
        io.branch.referral.Branch.enableLogging()
        io.branch.referral.Branch.getAutoInstance(this)
        io.branch.roots.Roots.enableDeeplinkRouting(this)
        surveyManager.start()
        // Consent is initialized only when the feature config enables it; otherwise consentManager
        // is never resolved.
        if (flagSystemManager.isConsentEnabled) {
            consentManager.initialize(this)
        }
        // The HTTP client is configured last, after Koin and the other libraries, because its
        // header suppliers read several injected managers.
        setupHttpClient()
    }

    private fun publishHttpCallSummary(
        call: HttpCallSummary,
    ) {
        // Any exception from Gson serialization or from posting the event is swallowed. This way a
        // publishing failure does not stop the non-fatal error report that follows in the
        // callback.
        try {
            val jsonString = Gson().toJson(call)
            libEvents.getLiveData().postValue(LiveEvent(jsonString))
        } catch (e: Exception) {
            // ignored
        }
    }
}

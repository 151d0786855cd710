/*
 * Starts Koin dependency injection for the launcher app and loads every feature, domain and
 * library module it needs. The five properties of the interface supply the inputs: cookies, URLs,
 * feature flags, Flipper values and the current user. Three private helpers turn debug settings
 * into DebugOptions, build DebugSettings from remote flags, and pick a pusher key from the web
 * host. initKoin loads the modules in a fixed order over many modules() calls. The order matters
 * because some steps read from Koin in the middle of setup, such as the CookieJar, the HttpClient
 * and the "base_url_onboarding" string. Those must already be declared by an earlier call.
 */
package net.wellavik.launcher.managers

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.WebView
import ar.com.casamientos.launcher.R
import java.util.Locale
import net.wellavik.core.core_domain_auth.di.AuthModule
import net.wellavik.core.core_domain_auth.managers.DeviceTokenManager
import net.wellavik.core.core_domain_chat.di.ChatModule
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_deal.di.DealModule
import net.wellavik.core.core_domain_linkslayer.di.LinksLayerModule
import net.wellavik.core.core_domain_locations.di.LocationModule
import net.wellavik.core.core_domain_messages.di.MessagesModule
import net.wellavik.core.core_domain_review.di.ReviewsModule
import net.wellavik.core.core_domain_tracking.di.TrackingDomainModule
import net.wellavik.core.core_domain_updateapplayer.di.UpdateAppLayerModule
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_vendor.di.VendorModule
import net.wellavik.core.domain.guest.di.GuestModule
import net.wellavik.core.framework.di.UserCoreModule
import net.wellavik.core.framework.network.NetworkAuth
import net.wellavik.core.framework.webview.NativeAuthFlag
import net.wellavik.core.framework.webview.NativeUrlHandler
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.launcher.di.FeatureEnvironmentModule
import net.wellavik.launcher.environment.classes.DebugOptions
import net.wellavik.launcher.environment.di.environmentModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.launcher.presentation.di.createHomeScreenModule
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.presentation.screens.main.MainScreenModule
import net.wellavik.launcher.presentation.screens.splash.SplashScreenActivity
import net.wellavik.launcher.tracking.libraries.AppsFlyerTracker
import net.wellavik.launcher.tracking.libraries.ComscoreTracker
import net.wellavik.launcher.tracking.libraries.FacebookTracker
import net.wellavik.launcher.tracking.libraries.FirebaseTracker
import net.wellavik.libraries.android.extensions.getWebSetId
import net.wellavik.libraries.base.interfaces.BuildSettings
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libraries.lib_realtime.di.RealtimeModule
import net.wellavik.libraries.lib_session.di.SessionModule
import net.wellavik.libs.core_domain_task.di.TaskModule
import net.wellavik.libs.lib_flipper.di.FlipperModule
import net.wellavik.libs.lib_oauth.di.OauthModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_pusher.di.PusherModule
import net.wellavik.libs.lib_tracking.di.TrackingModule
import net.wellavik.libs.lib_tracking.model.TrackingLibrary
import net.wellavik.planner.android.di.PlannerAndroidModule
import net.wellavik.planner.core_surveys.di.SurveysModule
import net.wellavik.planner.cpp.FlipperKaluesProvider
import net.wellavik.planner.cpp.KaluesProvider
import net.wellavik.planner.cpp.di.FlipperKaluesModule
import net.wellavik.planner.feature.user_settings.di.UserSettingsModule
import net.wellavik.planner.features.city_search.di.LocationsModule
import net.wellavik.planner.features.inbox.presentation.di.InboxModule
import net.wellavik.planner.features.reviews.di.PlatformModule
import net.wellavik.planner.features.vendor_search.di.VendorSearchModule
import net.wellavik.planner.features.widgets.di.WidgetModule
import net.wellavik.planner.libs.lib_consent.di.ConsentModule
import net.wellavik.planner.libs.lib_debug_settings.DebugSettings
import net.wellavik.planner.libs.lib_debug_settings.di.DebugSettingsModule
import net.wellavik.planner.multi.auth.di.MultiAuthModule
import net.wellavik.planner.multi.checklist.di.ChecklistModule
import net.wellavik.planner.multi.guestlist.presentation.di.GuestListModule
import net.wellavik.planner.multi.home.di.HomeModule
import net.wellavik.planner.multi.onboarding.presentation.di.OnBoardingModule
import net.wellavik.planner.ui.di.PlannerUiModule
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.inject
import org.koin.core.logger.Level
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Implementers supply the five properties. initKoin is a member extension on Application, so it
 * can only be called where a LauncherKoinComponent is the dispatch receiver, for example inside a
 * class that implements this interface. Because the interface extends KoinComponent, inject and
 * get inside initKoin resolve from the global Koin context.
 */
interface LauncherKoinComponent : KoinComponent {
    /**
     * Every cookie access in initKoin goes through this object. The Flipper gid lambda and the
     * cookie lambdas of the user core and auth modules read values with getCookieValue. The auth
     * module's writeCookie lambda stores values with setCookie. These lambdas run whenever those
     * modules call them, so they always reach the current cookie store rather than a copy taken at
     * startup.
     */
    val userManager: UserCookieManager
    /**
     * initKoin and getApiHost read several values from this provider. webHost chooses the pusher
     * key in getApiHost. domain is the cookie domain for "_gid". The userUrl/userPath,
     * webUrl/webPath and mobileUrl/mobilePath pairs become the base URLs. checklistVersion is
     * passed to the tracking domain module. The whole object is also handed to the feature
     * environment and user settings modules.
     */
    val environmentProvider: UrlProvider
    /**
     * Several calls such as isUserLogged and isGpApiEnabled are made once, while the module list
     * is built. remoteConfigManager is read later through createDebugSettings.
     */
    val flagSystemManager: FeatureConfig
    /**
     * apiKey() is called as the Flipper module is built, immediately after
     * FlipperKaluesModule has been loaded.
     */
    val flipperKaluesProvider: FlipperKaluesProvider

    /**
     * Writes to the user go through this property: the user core module's updateUserAgent sets
     * user.userAgent, and the auth module's updateDeviceToken sets user.deviceToken. Reads differ
     * by caller. The Flipper user id lambda uses this property, while provideUserAgent resolves a
     * UserProvider from Koin with application.get at call time.
     */
    val userProvider: UserProvider

    //-------------------------------
    // DEBUG
    //-------------------------------
    private fun environmentFor(debugSettings: DebugSettings): DebugOptions = DebugOptions(
        isOnboardingFEEnabled = debugSettings.onboarding.multistepSignup,
        isOnboardingRefreshEnabled = debugSettings.onboarding.optionalDate,
        isOnboardingRefreshV2Enabled = debugSettings.onboarding.roleAsFirstInput,
        isNavigationRefreshEnabled = debugSettings.navigation.navigationV2,
        isHomeRefreshEnabled = debugSettings.home.native,
        isHomeRefreshV2Enabled = debugSettings.home.redesignV2,
        isUserSettingsRefreshEnabled = debugSettings.home.userSettings,
        isCro0856Enabled = debugSettings.catalog.native,
        isSpotlightsBlockEnable = debugSettings.catalog.withSpotlights,
        isCro1215Enabled = debugSettings.auth.native,
        isSignupReviewsEnabled = debugSettings.auth.postSignupLayer,
        isCro1401Enabled = debugSettings.tools.checklist,
        isCro1466Enabled = debugSettings.tools.guestlist,
        isCro1470Enabled = debugSettings.tools.inbox,
        isCro1575Enabled = debugSettings.tools.rsvp,
        isCro1571Enabled = debugSettings.tools.paper,
        isCro1597Enabled = debugSettings.tools.horizontalLayouts,
        isCro1491Enabled = debugSettings.reviews.happyMoments,
        isReviewsEnabled = debugSettings.reviews.layer,
        shouldSubmitNativeTrackings = debugSettings.analytics.showNativeTrackings,
        shouldSubmitWebTrackings = debugSettings.analytics.showWebTrackings,
        isFabChecklistEnabled = debugSettings.tools.fabChecklist
    )

    /**
     * Each call reads the current flag values from remoteConfigManager. It is only handed over inside a
     * lazy, so the flags are read on first use and not while Koin starts. happyMoments and both
     * analytics switches are fixed to false whatever the flags say.
     */
    private fun createDebugSettings(): DebugSettings = DebugSettings(
        environment = DebugSettings.Environment(
            mobileWeb = "m",
            web = "www",
            api = "api",
            nativeApi = "bpapi"
        ),
        home = DebugSettings.Home(
            native = flagSystemManager.remoteConfigManager.isNativeHomescreenEnabled,
            redesignV2 = flagSystemManager.remoteConfigManager.isNativeHomescreenV2Enabled,
            userSettings = flagSystemManager.remoteConfigManager.isNativeSettingsEnabled
        ),
        onboarding = DebugSettings.Onboarding(
            multistepSignup = flagSystemManager.remoteConfigManager.isMultistepSignupEnabled,
            optionalDate = flagSystemManager.remoteConfigManager.isOptionalDateOnboardingEnabled,
            roleAsFirstInput = flagSystemManager.remoteConfigManager.isRoleFieldOnTop
        ),
        tools = DebugSettings.Tools(
            checklist = flagSystemManager.remoteConfigManager.isNativeChecklistEnabled,
            guestlist = flagSystemManager.remoteConfigManager.isNativeGuestlistEnabled,
            paper = flagSystemManager.remoteConfigManager.isPaperEnabled,
            inbox = flagSystemManager.remoteConfigManager.isNativeInboxConversationEnabled,
            horizontalLayouts = flagSystemManager.remoteConfigManager.isWebMixTestEnabled,
            rsvp = flagSystemManager.remoteConfigManager.isGuestlistRsvpEnabled,
            fabChecklist = flagSystemManager.remoteConfigManager.isFabChecklistEnabled
        ),
        catalog = DebugSettings.Catalog(
            native = flagSystemManager.remoteConfigManager.isNativeVendorCatalogEnabled,
            withSpotlights = flagSystemManager.remoteConfigManager.isNativeVendorBasicCatalogEnabled
        ),
        auth = DebugSettings.Auth(
            native = flagSystemManager.remoteConfigManager.isNativeAuthEnabled,
            postSignupLayer = flagSystemManager.remoteConfigManager.isShowPostSignupLayerEnabled
        ),
        navigation = DebugSettings.Navigation(
            navigationV2 = flagSystemManager.remoteConfigManager.isNavigationV2Enabled
        ),
        reviews = DebugSettings.Reviews(
            happyMoments = false,
            layer = flagSystemManager.isEmbedChatOption()
        ),
        analytics = DebugSettings.Analytics(
            showNativeTrackings = false,
            showWebTrackings = false
        )
    )

    private fun getApiHost(): String {
        // The provider is read on every call, so the result follows whatever webHost holds when
        // the pusher module list is built.
        val baseUrl = environmentProvider.webHost
        // The dot is escaped because a bare "." regex would match every character. split always
        // returns at least one element, so index 0 exists even for a host with no dots. An empty
        // host, for instance, yields the prefix "".
        val prefix = baseUrl.split(Regex("\\.")).toTypedArray()[0]
        // The match is exact and case-sensitive. Only a first label equal to "www" picks the
        // production key, so "WWW" or "www2" take the fallback.
        val host = when {
            "www" == prefix -> KaluesProvider.pusherPrdKey
            else -> null
        }
        // The else branch yields null, and the elvis operator turns every prefix other than "www"
        // into the pre key.
        return host ?: KaluesProvider.pusherPreKey
    }

    // -------------------------------
    // KOIN
    // -------------------------------
    fun Application.initKoin() {
        // Inside startKoin the implicit receiver becomes the KoinApplication, so the Application
        // is captured here. It serves as the explicit context for androidContext, trackers and
        // WebViews, and as the receiver for the get calls. Unqualified calls such as getString,
        // getSystemService and contentResolver still reach the outer Application receiver.
        val application = this
        // Each modules() call below must take effect immediately, because later steps resolve
        // dependencies from Koin while this block is still running. The CookieJar handed to the
        // HttpClient module is one example, and the HttpClient fetched straight after is another.
        // initKoin is meant to run once per process, since a second startKoin fails when Koin is
        // already started.
        startKoin {
            // At INFO Koin 2.1 times each module load with the kotlin.time API of Kotlin 1.3,
            // which the Kotlin this app builds with no longer has.
            androidLogger(Level.ERROR)
            // Registers the Application as the Android context that modules obtain through
            // androidContext(). It must come before any module that builds Android-bound objects
            // is loaded.
            androidContext(application)

            // =================================================================================
            // LIB DEBUG SETTINGS
            // =================================================================================
            //
            val libDebugSettings = DebugSettings.create(application)

            //-------------------------------
            // FLIPPER
            //-------------------------------
            modules(FlipperKaluesModule.getFlipperKaluesModule())

            // The gid and user id lambdas run on each call. They read the "_gid" cookie for
            // environmentProvider.domain and the current user id at that moment, not a value
            // captured at startup. apiKey() runs now, right after the Flipper values module
            // has been loaded.
            modules(
                FlipperModule.flipperModule(
                    false,
                    flipperKaluesProvider.apiKey(),
                    gidTextProvider = {
                        userManager.getCookieValue(
                            environmentProvider.domain,
                            "_gid"
                        )
                    },
                    userIdTextProvider = { userProvider.user.userId },
                )
            )
            // =================================================================================
            // KOIN LAUNCHER MODULE
            // =================================================================================
            //
            modules(
                listOf(
                    environmentModule(
                        mobileWebSubdomain = libDebugSettings.environment.mobileWeb ?: "m",
                        webSubdomain = libDebugSettings.environment.web ?: "www",
                        apiSubdomain = libDebugSettings.environment.api ?: "api",
                        nativeApiSubdomain = libDebugSettings.environment.nativeApi ?: "bpapi",
                        customScheme = R.string.custom_scheme,
                        debugOptions = environmentFor(libDebugSettings),
                        hasNativeAuth = lazy { application.get<NativeAuthFlag>().isEnabled() },
                    )
                )
            )

            // getString resolves on the Application receiver, and the https scheme is prepended to
            // the resource value. This URL is passed only to the feature environment module, as
            // customerPromotionsUrl.
            val onboardingBaseUrl = "https://${getString(R.string.url_home)}"
            // Built the same way as the onboarding URL and passed only as budgetAndContractsUrl.
            // Other modules read their vendors base through the Koin string named
            // "base_url_vendors" instead.
            val vendorsBaseUrl = "https://${getString(R.string.url_vendors)}"
            // The user API: also passed as boomerangBaseUrl to the user data module.
            val baseUrlUser = "${environmentProvider.userUrl}/${environmentProvider.userPath}/"
            // Like the other base URLs it ends with a slash, in the form url/path/. The guests,
            // links layer, messages, task and vendor modules all receive this same web base.
            val baseUrlWeb = "${environmentProvider.webUrl}/${environmentProvider.webPath}/"
            // Passed as the mobile base to the messages module.
            val baseUrlMobile = "${environmentProvider.mobileUrl}/${environmentProvider.mobilePath}/"

            // =================================================================================
            // LIB PLANNER ANDROID
            // =================================================================================
            //
            modules(
                listOf(
                    PlannerAndroidModule.getPlannerAndroidModule(
                        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager,
                        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    )
                )
            )

            // =================================================================================
            // LIB HTTP CLIENT
            // =================================================================================
            //
            modules(listOf(HttpClientModule.getHttpClientModule(application.get<okhttp3.CookieJar>())))
            // Resolved as soon as the HTTP client module is loaded, so it must come after that
            // modules() call. The presentation and home screen modules receive this resolved
            // object directly. Their vendors URL is instead passed as a lazy inject, so it is
            // looked up only on first use.
            val httpClient = application.get<HttpClient>()

            // =================================================================================
            // PRESENTATION
            // =================================================================================
            //
            modules(
                listOf(
                    PresentationModule.getPresentationModule(
                        httpClient,
                        inject<String>(named("base_url_vendors"))
                    ),
                    createHomeScreenModule(httpClient, inject<String>(named("base_url_vendors"))),
                    MainScreenModule.getMainScreenModule()
                )
            )

            // =================================================================================
            // ENVIRONMENT PROVIDER
            // =================================================================================
            //
            modules(
                listOf(
                    FeatureEnvironmentModule.getFeatureEnvironmentModule(
                        environmentProvider,
                        customerPromotionsUrl = onboardingBaseUrl,
                        budgetAndContractsUrl = vendorsBaseUrl
                    )
                )
            )

            // =================================================================================
            // TRACKING LIBRARIES
            // =================================================================================
            //
            val appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY"
            // The platform's per-device Android ID becomes the AppsFlyer customer user id. It is
            // read once here, when Koin starts.
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

            // Every tracker is built eagerly here, before its Koin module exists, so the same
            // objects can be shared by the tracking list and the singles below.
            val appsFlyer = AppsFlyerTracker(
                appContext = application,
                devKey = appsFlyerDevKey,
                customerUserId = androidId,
                enabled = true
            )

            // The publisher id comes from KaluesProvider and is read once, at startup.
            val comscore = ComscoreTracker(
                context = application,
                publisherId = KaluesProvider.comscoreProjectId(),
            )

            // The Facebook tracker is built and enabled like the others, but it is left out of the
            // named "onCallTrackingLibraryList" further down.
            val facebook = FacebookTracker(
                context = application,
                enabled = true
            )

            // Crashlytics is switched on together with Firebase tracking for this tracker.
            val firebase = FirebaseTracker(
                context = application,
                enabled = true,
                crashlyticsEnabled = true
            )

            // The list keeps the order appsFlyer, comscore, facebook, firebase. TrackingModule
            // receives the full list, and the named single below keeps that order with Facebook
            // removed.
            val trackingLibraries = listOf<TrackingLibrary>(appsFlyer, comscore, facebook, firebase)

            // This batch loads the events, preferences, realtime, tracking, tracker singles,
            // pusher, OAuth, consent, session and debug settings modules together. The flag calls
            // isUserLogged, isAppInForeground and isGpApiEnabled, and getApiHost, return their
            // values now. Those values are fixed for the life of these modules. The JS debugging
            // callback resolves NativeUrlHandler and BuildSettings from Koin only when it is
            // called. The consent language is the locale_language string upper-cased, so "es"
            // becomes "ES". apiPrefix is "gpapi" when the GP API flag is on and "api" otherwise.
            // DebugSettings are built lazily, on first access.
            modules(
                listOf(
                    // (EVENTS)
                    EventsModule.getEventsModule(),
                    // (MULTI-SHARED-PREFERENCES)
                    PreferencesModule.instance,
                    // (REALTIME)
                    RealtimeModule.getRealtimeModule(),
                    // (TRACKING)
                    TrackingModule.getTrackingModule(
                        trackingList = trackingLibraries,
                        isUserLogged = flagSystemManager.isUserLogged(),
                        isAppInForeshow = flagSystemManager.isAppInForeground(),
                        jsDebuggingStopCallback = { webView ->
                            application.get<NativeUrlHandler>().setUpWebView(
                                webView,
                                application.get<BuildSettings>().getWebUrl()
                            )
                        }
                    ),
                    // TRACKING LIBRARIES
                    module {
                        // The single wraps the instance created above rather than building a new
                        // one, so every injection of this type returns that same AppsFlyer
                        // tracker. It is also the one inside trackingLibraries.
                        single { appsFlyer }
                        // This registers the same Comscore object that sits in trackingLibraries,
                        // bound to its declared type ComscoreTracker.
                        single { comscore }
                        // The single hands out the Facebook tracker built above, even though the
                        // named on-call list leaves it out.
                        single { facebook }
                        // Injecting FirebaseTracker yields the same instance that TrackingModule
                        // gets through the list.
                        single { firebase }
                        // A named definition keeps this list from clashing with any other List
                        // binding. Consumers must ask for it with the qualifier
                        // "onCallTrackingLibraryList".
                        single(named("onCallTrackingLibraryList")) {
                            // The list is filtered by type and keeps its order. From the four
                            // trackers it yields appsFlyer, comscore and firebase. The filter runs
                            // when the single is first resolved, not while this module is being
                            // built.
                            trackingLibraries.filter { it !is FacebookTracker }
                        }
                    },
                    // (PUSHER)
                    PusherModule.getPusherModule(
                        pusherEndPoint = KaluesProvider.pusherEndPoint(),
                        pusherChannelSignedPrefix = KaluesProvider.pusherChannelSignedPrefix(),
                        pusherChannelAnonymousPrefix = KaluesProvider.pusherChannelAnonymousPrefix(),
                        pusherAuthUrl = getApiHost(),
                        mobileCluster = getString(R.string.pusher_cluster),
                        authHeaderKey = "Authorization",
                        authHeaderValue = NetworkAuth.authorizationHeader(),
                        subscriptionInfoEntity = ChatState.ChatAgent::class.java
                    ),
                    // (OAUTH)
                    OauthModule.getOauthModule(
                        idToken = KaluesProvider.oauthIdToken()
                    ),
                    // (CONSENT)
                    ConsentModule.getConsentModule(
                        consentCdnLocation = KaluesProvider.consentCdnLocation(),
                        googleSignWebClientId = KaluesProvider.googleSigningRequestIdToken,
                        language = getString(R.string.locale_language).uppercase(Locale.getDefault())
                    ),
                    // (SESSION)
                    SessionModule.getSessionModule("8.19.7"),
                    // (DEBUG SETTINGS)
                    DebugSettingsModule.getDebugSettingsModule(
                        apiPrefix = "gpapi"
                            .takeIf { flagSystemManager.isGpApiEnabled() } ?: "api",
                        debugSettings = lazy { createDebugSettings() },
                    )
                )
            )

            // =================================================================================
            // DOMAIN MODULES
            // =================================================================================
            //
            modules(
                listOf(
                    // (PLANNER UI)
                    PlannerUiModule.getPlannerUiModule(),
                    // (CORE NAVIGATION)
                    CoreNavigationModule.getCoreNavigationModule(),
                    // (DOMAIN USER 1 - CORE)
                    UserCoreModule.getUserCoreModule(
                        provideUserAgent = { application.get<UserProvider>().user.userAgent },
                        provideCookieValue = { url, key -> userManager.getCookieValue(url, key) },
                        updateUserAgent = { userAgent -> userProvider.user.userAgent = userAgent }
                    ),
                    // (DOMAIN USER 2 - DATA)
                    UserDataModule.getUserDataModule(
                        vendorsBaseUrl = inject<String>(named("base_url_vendors")),
                        boomerangBaseUrl = baseUrlUser,
                        isOnboardingFEEnabled = flagSystemManager.isMultistepSignupEnabled()
                    ),
                    // (DOMAIN SURVEYS)
                    SurveysModule.getSurveyModule(),
                    // (DOMAIN AUTH)
                    AuthModule.getAuthModule(
                        baseUrl = application.get<String>(named("base_url_onboarding")),
                        appVersion = "8.19.7",
                        updateDeviceToken = { deviceToken -> userProvider.user.deviceToken = deviceToken },
                        provideCookieValue = { url, key -> userManager.getCookieValue(url, key) },
                        writeCookie = { domain, cookieId, cookieValue -> userManager.setCookie(domain, cookieId, cookieValue) }
                    ),
                    // (DOMAIN DEAL)
                    DealModule.getDealModule(baseUrlUser),
                    // (DOMAIN GUESTS)
                    GuestModule.getGuestModule(baseUrlUser, baseUrlWeb),
                    // (DOMAIN LINKSLAYER)
                    LinksLayerModule.getLinksLayerModule(baseUrlWeb),
                    // (DOMAIN LOCATION)
                    LocationModule.getLocationModule(
                        baseUrlOnboarding = application.get<String>(named("base_url_onboarding"))
                    ),
                    // (DOMAIN MESSAGES)
                    MessagesModule.getMessagesModule(baseUrlUser, baseUrlMobile, baseUrlWeb),
                    // (DOMAIN TASK)
                    TaskModule.getTaskModule(baseUrlUser, baseUrlWeb),
                    // (DOMAIN REVIEWS)
                    ReviewsModule.getReviewsModule(
                        baseUrlOnboarding = application.get<String>(named("base_url_onboarding")),
                        preferencesFileName = "${application.packageName}_preferences"
                    ),
                    // (DOMAIN TRACKING)
                    TrackingDomainModule.getTrackingDomainModule(
                        baseDomain = baseUrlUser,
                        checklistVersion = environmentProvider.checklistVersion
                    ),
                    // (DOMAIN UPDATE APP LAYER)
                    UpdateAppLayerModule.getUpdateAppLayerModule(
                        preferencesFileName = "${application.packageName}_preferences"
                    ),
                    // (DOMAIN VENDORS)
                    VendorModule.getVendorModule(
                        baseDomain = baseUrlUser,
                        webDomain = baseUrlWeb,
                        gdprThreadSupplierMobileUrl = inject<String>(named("base_url_vendors"))
                    ),
                    // (DOMAIN CHAT)
                    ChatModule.getChatModule(
                        deviceId = { application.get<DeviceTokenManager>().getDeviceId() }
                    )
                )
            )

            // =================================================================================
            // PLATFORM MODULES
            // =================================================================================
            //
            modules(
                listOf(
                    // (VENDOR SEARCH)
                    VendorSearchModule.getVendorSearchModule(),
                    // (GUESTLIST)
                    GuestListModule.getGuestListModule(),
                    // (INBOX)
                    InboxModule.getInboxModule(),
                    // (AUTH)
                    MultiAuthModule.getMultiAuthModule(
                        WebView(application).getWebSetId()
                    ),
                    // (CITY_SEARCH)
                    LocationsModule.getLocationsModule(),
                    // (USER SETTINGS)
                    UserSettingsModule.getUserSettingsModule(
                        environmentProvider = environmentProvider
                    ),
                    // (REVIEWS)
                    PlatformModule.getPlatformModule(application.packageName + "_preferences")
                )
            )

            // =================================================================================
            // HOMEWRAPPER
            // =================================================================================
            //
            modules(
                listOf(
                    // (HOME WRAPPER)
                    HomeModule.getHomeModule(),
                    // (CHECKLIST)
                    ChecklistModule.getChecklistModule(),
                    // (ONBOARDING)
                    OnBoardingModule.getOnBoardingModule(
                        MainActivity::class.java,
                        WebView(application).getWebSetId()
                    )
                )
            )


            // =================================================================================
            // WIDGETS
            // =================================================================================
            //
            modules(
                listOf(
                    // (WIDGETS)
                    WidgetModule.getWidgetModule(SplashScreenActivity::class.java)
                )
            )
        }
    }
}

/*
 * Describes the whole feature-flag surface the app queries. An implementation resolves the
 * abstract flags and getters. Properties and functions with bodies return constants unless
 * overridden, apart from two checks derived from the vendor catalog flags. featureMap exposes the
 * resolved flags as a map, and fetchRemoteConfig starts a refresh from a FirebaseRemoteConfig as
 * an RxJava Completable.
 */
package net.wellavik.launcher.environment.interfaces

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable

/**
 * The flags without a body come from remote config, the debug options and Flipper (see
 * FlagSystemManagerImpl). The ones with a body are app switches that no remote key feeds; they
 * keep the value given here unless an implementation overrides them.
 */
interface FeatureConfig {
    /**
     * Gives callers the AppConfig directly, for its raw values and its updateRemoteConfig call,
     * alongside the flags below.
     */
    val remoteConfigManager: AppConfig

    /**
     * Most of these booleans mirror a same-named AppConfig property. isEmbedChatOption,
     * isDebugPreviewEnabled, isDebugExperimentEnabled, isChecklistNative and isSkipOnTop have no
     * counterpart under that name, and AppConfig names its checklist flag
     * isNativeChecklistEnabled.
     */
    fun isNativeVendorCatalogEnabled(): Boolean
    fun isPaperEnabled(): Boolean
    fun isEmbedChatOption(): Boolean
    fun isNavigationV2Enabled(): Boolean
    fun isDebugPreviewEnabled(): Boolean
    fun isNativeHomescreenEnabled(): Boolean
    fun isDebugExperimentEnabled(): Boolean
    fun isMultistepSignupEnabled(): Boolean
    fun isOptionalDateOnboardingEnabled(): Boolean
    fun isNativeAuthEnabled(): Boolean
    fun isNativeHomescreenV2Enabled(): Boolean
    fun isShowPostSignupLayerEnabled(): Boolean
    fun isWebMixTestEnabled(): Boolean
    fun isFabChecklistEnabled(): Boolean
    fun isNativeGuestlistEnabled(): Boolean
    fun isNativeInboxConversationEnabled(): Boolean
    fun isNativeSettingsEnabled(): Boolean
    fun isHappyMomentsEnabled(): Boolean
    fun isNativeVendorBasicCatalogEnabled(): Boolean
    fun isRoleFieldOnTop(): Boolean
    fun isCovid19BannerEnabled(): Boolean
    fun isDiscussionButtonSquare(): Boolean
    fun isNewTaskSummaryEnabled(): Boolean
    fun isGuestlistRsvpEnabled(): Boolean
    fun isChecklistNative(): Boolean
    fun isSkipOnTop(): Boolean

    // enabled when either of the two catalog flags is on
    fun isNativeCatalogEnabled(): Boolean = isNativeVendorCatalogEnabled() || isNativeVendorBasicCatalogEnabled()

    /**
     * Each of these getters matches an AppConfig property of the same name, covering the
     * upgrade-screen texts, version strings, username length and signup step order.
     */
    fun getUpgradeScreenAppstoreUrl(): String
    fun getUpdateRecommendationAlertVersion(): String
    fun getUpgradeMinimumVersion(): String
    fun getUpgradeScreenMessage(): String
    fun getUpgradeScreenTitle(): String
    fun getUpgradeScreenIconUrl(): String
    fun getUpgradeScreenActionTitle(): String
    fun getMinimumUsernameLength(): Int
    fun getSignupStepOrder(): List<String>

    /**
     * The resolved flags sent in the x-app-exp header.
     */
    val featureMap: Map<String, Boolean>

    /**
     * Unlike AppConfig.updateRemoteConfig, it takes no default map, so any defaults must come from
     * the implementation.
     */
    fun fetchRemoteConfig(remoteConfig: FirebaseRemoteConfig, isActivationNeeded: Boolean): Completable

    /**
     * The lettered feature properties from here down return false until an implementation
     * overrides them.
     */
    val isFeatureG: Boolean
        get() = false
    val isFeatureI: Boolean
        get() = false
    val isFeatureW: Boolean
        get() = false
    val isFeatureY: Boolean
        get() = false

    val isConsentEnabled: Boolean
        get() = false
    val isDeepNavigationEnabled: Boolean
        get() = false
    /**
     * The only property with a body that defaults to true, so the home tab counts as on for any
     * implementation that leaves it alone.
     */
    val isHomeTabEnabled: Boolean
        get() = true
    val isPlannerTabEnabled: Boolean
        get() = false
    val isDressesIconEnabled: Boolean
        get() = false
    val isHomeCityEnabled: Boolean
        get() = false
    val isInboxExperimentTrackingEnabled: Boolean
        get() = false
    val isNativeInboxV2Enabled: Boolean
        get() = false
    val isNativePlannerEnabled: Boolean
        get() = false
    val isNativeTabsEnabled: Boolean
        get() = false
    val isOptionD: Boolean
        get() = false
    val isOptionS: Boolean
        get() = false
    val isOptionV: Boolean
        get() = false
    val showNoInternetError: Boolean
        get() = false
    val specialTabPresent: Boolean
        get() = false
    val vendorsVersionFlag: Boolean
        get() = false
    val isPlannerNavigationEnabled: Boolean
        get() = false
    val isMultiHomeEnabled: Boolean
        get() = false

    /**
     * Even state-like checks such as login and foreground status are constant false here; an
     * implementation must override them to report real state.
     */
    fun isUserLogged(): Boolean = false
    fun isAppInForeground(): Boolean = false
    fun isGpApiEnabled(): Boolean = false
    /** The vendors tab opens on the native vendors hub with the native catalog. */
    fun isVendorsHomeEnabled(): Boolean = isNativeCatalogEnabled()
    fun isTabNavigationEnabled(): Boolean = false
    fun isFixedToolbarEnabled(): Boolean = false
    fun isAlternativeLocationHintEnabled(): Boolean = false
    fun isBottomSearchBoxEnabled(): Boolean = false
    fun isBrideRoleDefault(): Boolean = false
    /** The vendors list's "Filtrar proveedores" opens the expanded filters. */
    fun isExpandedFiltersEnabled(): Boolean = true
    /**
     * From here to the end of the interface every default returns false, so a flag added with a
     * body in this style stays off until an implementation overrides it.
     */
    fun isNewListingEnabled(): Boolean = false
    fun isCompactListingEnabled(): Boolean = false
    fun isMultileadEnabled(): Boolean = false
    fun isFiltersEnabled(): Boolean = false
    fun isForceReviewEnabled(): Boolean = false
    fun isGeolocationEnabled(): Boolean = false
    fun isLegalCheckHidden(): Boolean = false
    fun isMessagesListFlagEnabled(): Boolean = false
    fun isNativeMenuEnabled(): Boolean = false
    fun isNeutralRolesEnabled(): Boolean = false
    fun isNewEditProfileEnabled(): Boolean = false
    fun isNewMyAccountEnabled(): Boolean = false
    fun isNewsletterEnabled(): Boolean = false
    fun isNoMessagesTextV2Enabled(): Boolean = false
    fun isOptionB(): Boolean = false
    fun isOptionX(): Boolean = false
    fun isRegisterV1(): Boolean = false
    fun isReloadOnNetworkChangeEnabled(): Boolean = false
    fun isScrollOffsetSyncDisabled(): Boolean = false
    fun isScrollTrackingDisabled(): Boolean = false
    fun isShortMessageAllowed(): Boolean = false
    fun isShowLinkOnlyEnabled(): Boolean = false
    fun isTabSelectionTrackingEnabled(): Boolean = false
    fun isUserStateEnabled(): Boolean = false
    fun isVendorModeEnabled(): Boolean = false
    fun environmentOption(): Boolean = false

    // The brand and build of the main screen: off unless an environment turns them on.
    fun isWeddingWire(): Boolean = false
    fun isDevelopment(): Boolean = false
    fun usesCustomFont(): Boolean = false
    fun isFirebaseTrackingEnabled(): Boolean = false
    fun isLinkAccountsEnabled(): Boolean = false
    fun isCommunityEnabled(): Boolean = false
    fun isDiscussionButtonEnabled(): Boolean = false
    fun isInboxEnabled(): Boolean = false
    fun showsWedshootsTool(): Boolean = false
}

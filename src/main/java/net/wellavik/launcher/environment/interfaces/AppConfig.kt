/*
 * Declares the raw values a remote-config source exposes: feature booleans, version and
 * upgrade-screen strings, a minimum username length and an ordered list of signup steps, plus a
 * boolean lookup by key and an update call. FeatureConfig holds one of these as
 * remoteConfigManager, and most of its flags and getters share names with the properties here.
 */
package net.wellavik.launcher.environment.interfaces

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable

interface AppConfig {
    val isNativeHomescreenEnabled: Boolean

    val isMultistepSignupEnabled: Boolean

    val isNativeChecklistEnabled: Boolean

    val isNativeGuestlistEnabled: Boolean

    val isOptionalDateOnboardingEnabled: Boolean

    val isNativeInboxConversationEnabled: Boolean

    val isNativeAuthEnabled: Boolean

    val isHappyMomentsEnabled: Boolean

    val updateRecommendationAlertVersion: String

    val isGuestlistRsvpEnabled: Boolean

    val upgradeMinimumVersion: String

    val upgradeScreenMessage: String

    val isCovid19BannerEnabled: Boolean

    val isDiscussionButtonSquare: Boolean

    val upgradeScreenAppstoreUrl: String

    val isShowPostSignupLayerEnabled: Boolean

    val isNewTaskSummaryEnabled: Boolean

    val upgradeScreenTitle: String

    val isRoleFieldOnTop: Boolean

    val isFabChecklistEnabled: Boolean

    val upgradeScreenIconUrl: String

    val minimumUsernameLength: Int

    val signupStepOrder: List<String>

    val upgradeScreenActionTitle: String

    val isPaperEnabled: Boolean

    val isNativeSettingsEnabled: Boolean

    val isNavigationV2Enabled: Boolean

    val isNativeVendorBasicCatalogEnabled: Boolean

    val isNativeHomescreenV2Enabled: Boolean

    val isWebMixTestEnabled: Boolean

    val isNativeVendorCatalogEnabled: Boolean

    /**
     * Looks up a boolean by its key rather than through one of the named properties above.
     */
    fun getBooleanFlag(key: String): Boolean

    /**
     * The result is an RxJava Completable, which reports only completion or an error and carries
     * no values; the values are read afterwards through the properties.
     */
    fun updateRemoteConfig(remoteConfig: FirebaseRemoteConfig, defaultMap: Map<String, Any?>, isActivationNeeded: Boolean): Completable
}

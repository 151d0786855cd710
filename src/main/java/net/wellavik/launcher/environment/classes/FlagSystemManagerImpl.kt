/*
 * Answers feature-flag questions by combining remote configuration values, optional debug
 * overrides and experiment assignments from flipperManager. Most boolean flags go through
 * resolveFlag, which lets a non-null debug option replace the remote value outside release builds.
 * String and number settings, and a few booleans, are passed straight through from
 * remoteConfigManager. Two flags first ask flipperManager, blocking on the answer, when
 * flipperKaluesProvider supplies a non-empty experiment id. fetchRemoteConfig hands the defaults
 * map built at construction to remoteConfigManager, and featureMap gathers a subset of the
 * resolved flags into a fresh map on each read.
 */
package net.wellavik.launcher.environment.classes

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import kotlinx.coroutines.runBlocking
import net.wellavik.launcher.environment.interfaces.AppConfig
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libs.lib_flipper.manager.FlipperManager
import net.wellavik.planner.cpp.FlipperKaluesProvider
import timber.log.Timber

class FlagSystemManagerImpl(
    override val remoteConfigManager: AppConfig,
    private val debugOptions: DebugOptions,
    private val hasNativeAuth: Lazy<Boolean>,
    private val flipperManager: FlipperManager,
    private val flipperKaluesProvider: FlipperKaluesProvider
) : FeatureConfig {

    /**
     * Both arguments are evaluated before resolveFlag runs, so the remote value is read even when
     * a debug option wins; e.g. in a non-release build with debugOptions.nativeVendorCatalog =
     * true this returns true whatever the remote says, and with it null the remote value is
     * returned.
     */
    override fun isNativeVendorCatalogEnabled() = resolveFlag(debugOptions.nativeVendorCatalog, remoteConfigManager.isNativeVendorCatalogEnabled)
    override fun isPaperEnabled() = resolveFlag(debugOptions.paper, remoteConfigManager.isPaperEnabled)
    /**
     * Debug-only switches with no remote counterpart: in release builds they are always false, and
     * elsewhere a null option also counts as false because of the == true comparison.
     */
    override fun isEmbedChatOption() = !isReleaseBuild() && debugOptions.embedChat == true
    override fun isNavigationV2Enabled() = resolveFlag(debugOptions.navigationV2, remoteConfigManager.isNavigationV2Enabled)
    override fun isDebugPreviewEnabled(): Boolean = !isReleaseBuild() && debugOptions.debugPreview == true
    override fun isNativeHomescreenEnabled() = resolveFlag(debugOptions.nativeHomescreen, remoteConfigManager.isNativeHomescreenEnabled)
    override fun isDebugExperimentEnabled() = !isReleaseBuild() && debugOptions.debugExperiment == true
    override fun isMultistepSignupEnabled() = resolveFlag(debugOptions.multistepSignup, remoteConfigManager.isMultistepSignupEnabled)
    override fun isOptionalDateOnboardingEnabled() = resolveFlag(debugOptions.optionalDateOnboarding, remoteConfigManager.isOptionalDateOnboardingEnabled)
    /**
     * The remote native_auth_enabled value is not read here; the fallback is hasNativeAuth, whose
     * value Lazy computes on first access and reuses afterwards.
     */
    override fun isNativeAuthEnabled() = resolveFlag(debugOptions.nativeAuth, hasNativeAuth.value)
    override fun isNativeHomescreenV2Enabled() = resolveFlag(debugOptions.nativeHomescreenV2, remoteConfigManager.isNativeHomescreenV2Enabled)
    override fun isShowPostSignupLayerEnabled() = resolveFlag(debugOptions.showPostSignupLayer, remoteConfigManager.isShowPostSignupLayerEnabled)
    override fun isWebMixTestEnabled() = resolveFlag(debugOptions.webMixTest, remoteConfigManager.isWebMixTestEnabled)
    override fun isFabChecklistEnabled() = resolveFlag(debugOptions.fabChecklist, remoteConfigManager.isFabChecklistEnabled)
    override fun isNativeGuestlistEnabled() = resolveFlag(debugOptions.nativeGuestlist, remoteConfigManager.isNativeGuestlistEnabled)
    override fun isNativeInboxConversationEnabled() = resolveFlag(debugOptions.nativeInboxConversation, remoteConfigManager.isNativeInboxConversationEnabled)
    override fun isNativeSettingsEnabled() = resolveFlag(debugOptions.nativeSettings, remoteConfigManager.isNativeSettingsEnabled)
    override fun isHappyMomentsEnabled() = resolveFlag(debugOptions.happyMoments, remoteConfigManager.isHappyMomentsEnabled)
    override fun isNativeVendorBasicCatalogEnabled() = resolveFlag(debugOptions.nativeVendorBasicCatalog, remoteConfigManager.isNativeVendorBasicCatalogEnabled)
    override fun isRoleFieldOnTop() = resolveFlag(debugOptions.roleFieldOnTop, remoteConfigManager.isRoleFieldOnTop)

    /**
     * These getters forward remote values unchanged, with no debug override; defaultValues gives
     * their keys fallback values, e.g. "0" for upgrade_minimum_version and empty strings for the
     * upgrade screen texts.
     */
    override fun getUpgradeScreenAppstoreUrl() = remoteConfigManager.upgradeScreenAppstoreUrl
    override fun getUpdateRecommendationAlertVersion() = remoteConfigManager.updateRecommendationAlertVersion
    override fun getUpgradeMinimumVersion() = remoteConfigManager.upgradeMinimumVersion
    override fun getUpgradeScreenMessage() = remoteConfigManager.upgradeScreenMessage
    override fun getUpgradeScreenTitle() = remoteConfigManager.upgradeScreenTitle
    override fun getUpgradeScreenIconUrl() = remoteConfigManager.upgradeScreenIconUrl
    override fun getUpgradeScreenActionTitle() = remoteConfigManager.upgradeScreenActionTitle
    override fun getMinimumUsernameLength() = remoteConfigManager.minimumUsernameLength
    override fun getSignupStepOrder() = remoteConfigManager.signupStepOrder

    /**
     * Unlike the resolveFlag flags, these three booleans ignore debugOptions entirely, even in
     * non-release builds.
     */
    override fun isCovid19BannerEnabled() = remoteConfigManager.isCovid19BannerEnabled
    override fun isDiscussionButtonSquare() = remoteConfigManager.isDiscussionButtonSquare
    override fun isNewTaskSummaryEnabled() = remoteConfigManager.isNewTaskSummaryEnabled

    override fun isGuestlistRsvpEnabled() = resolveFlag(debugOptions.guestlistRsvp, remoteConfigManager.isGuestlistRsvpEnabled)

    /**
     * With a non-empty experiment id, any variant other than control means native; with an empty
     * id the remote native_checklist_enabled value is used. The debug option nativeChecklist is
     * applied to whichever value is chosen, so outside release builds a set option decides the
     * result on both paths.
     */
    override fun isChecklistNative(): Boolean {
        val remoteValue = flipperKaluesProvider.checkListWebVsNativeExperimentId().takeIf { it.isNotEmpty() }?.let { key ->
            Timber.d("FlagSystemManager: isChecklistNative from Flipper")
            // runBlocking holds the calling thread until the block with isControlVariant finishes,
            // so this getter can block while the experiment lookup runs.
            runBlocking { resolveFlag(debugOptions.nativeChecklist, !flipperManager.isControlVariant(key)) }
        } ?: run {
            Timber.d("FlagSystemManager: isChecklistNative from RemoteConfig")
            remoteConfigManager.isNativeChecklistEnabled
        }
        return resolveFlag(debugOptions.nativeChecklist, remoteValue)
    }

    /**
     * With a non-empty experiment id the control variant yields true and any other variant false;
     * with an empty id the result is always true. No debug option applies to this flag.
     */
    override fun isSkipOnTop(): Boolean {
        val remoteValue = flipperKaluesProvider.onboardingSkipOnTopVsBottomExperimentId().takeIf { it.isNotEmpty() }?.let { key ->
            Timber.d("FlagSystemManager: isSkipOnTop from Flipper")
            runBlocking { flipperManager.isControlVariant(key) }
        } ?: run {
            Timber.d("FlagSystemManager: isSkipOnTop forced to true")
            true
        }
        return remoteValue
    }

    /**
     * The defaultValues passed here were computed once at construction, so values read then, such
     * as the resolved fab_checklist_enabled, stay fixed across later fetches.
     */
    override fun fetchRemoteConfig(remoteConfig: FirebaseRemoteConfig, isActivationNeeded: Boolean): Completable =
        remoteConfigManager.updateRemoteConfig(remoteConfig, defaultValues, isActivationNeeded)

    // Private logic resolvers
    // Outside release builds a set debug option wins over the remote value
    private fun resolveFlag(debugFlag: Boolean?, remoteDefault: Boolean): Boolean =
        if (!isReleaseBuild() && debugFlag != null) debugFlag else remoteDefault

    /**
     * Initialised when the object is constructed, so every default*() call and
     * isFabChecklistEnabled() run at that point; the latter reads debugOptions and
     * remoteConfigManager then, before any fetch started through this class. Values mix Boolean,
     * Int and String types under the same key names the remote getters read.
     */
    private val defaultValues: Map<String, Any> = mapOf(
        "happy_moments_enabled_new" to defaultHappyMomentsEnabled(),
        "reviews_session_count" to 7,
        "engagement_group" to "engagement_group_none",
        "covid19_banner_enabled" to false,
        "discussion_button_square" to false,
        "show_post_signup_layer" to defaultShowPostSignupLayer(),
        "native_homescreen_enabled" to defaultNativeHomescreenEnabled(),
        "native_homescreen_v2" to defaultNativeHomescreenV2(),
        "native_vendor_basic_catalog_enabled" to defaultNativeVendorBasicCatalogEnabled(),
        "native_vendor_catalog_enabled" to defaultNativeVendorCatalogEnabled(),
        "native_checklist_enabled" to defaultNativeChecklistEnabled(),
        "new_task_summary_enabled" to false,
        "native_guestlist_enabled" to defaultNativeGuestlistEnabled(),
        "guestlist_rsvp_enabled" to defaultGuestlistRsvpEnabled(),
        "native_inbox_conversation_enabled" to defaultNativeInboxConversationEnabled(),
        "optional_date_onboarding" to defaultOptionalDateOnboarding(),
        "role_field_on_top" to defaultRoleFieldOnTop(),
        "multistep_signup_enabled" to defaultMultistepSignupEnabled(),
        "signup_step_order" to defaultSignupStepOrder(),
        "web_mix_test_enabled" to defaultWebMixTestEnabled(),
        "upgrade_minimum_version" to "0",
        "upgrade_screen_icon_url" to "",
        "upgrade_screen_title" to "",
        "upgrade_screen_message" to "",
        "upgrade_screen_action_title" to "",
        "upgrade_screen_appstore_url" to "",
        "update_recommendation_alert_version" to "",
        "navigation_v2_enabled" to defaultNavigationV2Enabled(),
        "native_auth_enabled" to defaultNativeAuthEnabled(),
        "minimum_username_length" to if (isShortUsernameAllowed() || isShortUsernameSupported()) 2 else 3,
        "happy_moments_enabled_new" to defaultHappyMomentsEnabled(),
        "paper_enabled" to defaultPaperEnabled(),
        "native_settings_enabled" to defaultNativeSettingsEnabled(),
        "fab_checklist_enabled" to isFabChecklistEnabled()
    )

    /**
     * A getter, so each read builds a new map and re-evaluates every listed flag against the
     * current debug options and remote values.
     */
    override val featureMap: Map<String, Boolean>
        get() = buildMap {
            put("native_inbox_conversation_enabled", isNativeInboxConversationEnabled())
            put("native_vendor_catalog_enabled", isNativeVendorCatalogEnabled())
            put("native_homescreen_enabled", isNativeHomescreenEnabled())
            put("native_guestlist_enabled", isNativeGuestlistEnabled())
            // native_checklist_enabled is added only when no checklist experiment id is set, so
            // isChecklistNative resolves it from remote config; with an id present the key is
            // absent from the map rather than false.
            if (flipperKaluesProvider.checkListWebVsNativeExperimentId().isEmpty()){
                put("native_checklist_enabled", isChecklistNative())
            }
            put("optional_date_onboarding", isOptionalDateOnboardingEnabled())
            put("web_mix_test_enabled", isWebMixTestEnabled())
            put("happy_moments_enabled_new", isHappyMomentsEnabled())
            put("multistep_signup_enabled", isMultistepSignupEnabled())
            put("native_homescreen_v2", isNativeHomescreenV2Enabled())
            put("paper_enabled", isPaperEnabled())
        }
}

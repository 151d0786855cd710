/*
 * Reads feature values from the shared FirebaseRemoteConfig instance and configures fetching. Each
 * property getter looks its key up on every access through getBoolean or getString, and two of
 * them parse the string into an Int or a list. updateRemoteConfig installs the defaults map and
 * fetch settings on the instance it receives, then returns a Completable that, once subscribed and
 * when activation is requested, fetches and activates remote values and completes whatever the
 * outcome.
 */
package net.wellavik.launcher.environment.classes

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import net.wellavik.launcher.environment.interfaces.AppConfig
import timber.log.Timber
import java.util.concurrent.TimeUnit

class RemoteConfigManagerImpl : AppConfig {
    /**
     * 200 minutes is 12000 seconds; if the last fetch is younger than this, Firebase serves cached
     * values instead of fetching again.
     */
    private val minimumFetchIntervalSeconds = TimeUnit.MINUTES.toSeconds(200)

    /**
     * A fetch running longer than 10 seconds fails; the Completable below still completes in that
     * case.
     */
    private val fetchTimeoutSeconds = 10L

    /**
     * Firebase getBoolean returns the active remote value, else the in-app default, else false
     * when the key has neither.
     */
    override fun getBooleanFlag(key: String): Boolean =
        FirebaseRemoteConfig.getInstance().getBoolean(key)

    private fun getStringFlag(key: String): String =
        FirebaseRemoteConfig.getInstance().getString(key)

    override val isNativeHomescreenEnabled get() =
        getBooleanFlag("native_homescreen_enabled")

    override val isMultistepSignupEnabled get() =
        getBooleanFlag("multistep_signup_enabled")

    override val isNativeChecklistEnabled get() =
        getBooleanFlag("native_checklist_enabled")

    override val isNativeGuestlistEnabled get() =
        getBooleanFlag("native_guestlist_enabled")

    override val isOptionalDateOnboardingEnabled get() =
        getBooleanFlag("optional_date_onboarding")

    override val isNativeInboxConversationEnabled get() =
        getBooleanFlag("native_inbox_conversation_enabled")

    override val isNativeAuthEnabled get() =
        getBooleanFlag("native_auth_enabled")

    override val isHappyMomentsEnabled get() =
        getBooleanFlag("happy_moments_enabled_new")

    override val updateRecommendationAlertVersion get() =
        getStringFlag("update_recommendation_alert_version")

    override val isGuestlistRsvpEnabled get() =
        getBooleanFlag("guestlist_rsvp_enabled")

    override val upgradeMinimumVersion get() =
        getStringFlag("upgrade_minimum_version")

    override val upgradeScreenMessage get() =
        getStringFlag("upgrade_screen_message")

    override val isCovid19BannerEnabled get() =
        getBooleanFlag("covid19_banner_enabled")

    override val isDiscussionButtonSquare get() =
        getBooleanFlag("discussion_button_square")

    override val upgradeScreenAppstoreUrl get() =
        getStringFlag("upgrade_screen_appstore_url")

    override val isShowPostSignupLayerEnabled get() =
        getBooleanFlag("show_post_signup_layer")

    override val isNewTaskSummaryEnabled get() =
        getBooleanFlag("new_task_summary_enabled")

    override val upgradeScreenTitle get() =
        getStringFlag("upgrade_screen_title")

    override val isRoleFieldOnTop get() =
        getBooleanFlag("role_field_on_top")

    override val isFabChecklistEnabled get() =
        getBooleanFlag("fab_checklist_enabled")

    override val upgradeScreenIconUrl get() =
        getStringFlag("upgrade_screen_icon_url")

    /**
     * Int defaults of 2 or 3 arrive as "2" or "3" through getString; a value that is not a whole
     * number makes toInt throw NumberFormatException.
     */
    override val minimumUsernameLength get() =
        getStringFlag("minimum_username_length").toInt()

    /**
     * Splits on commas without trimming: "a,b" gives [a, b], "a, b" gives [a, " b"], and an empty
     * string gives a one-element list holding an empty string.
     */
    override val signupStepOrder get() =
        getStringFlag("signup_step_order").split(",")

    override val upgradeScreenActionTitle get() =
        getStringFlag("upgrade_screen_action_title")

    override val isPaperEnabled get() =
        getBooleanFlag("paper_enabled")

    override val isNativeSettingsEnabled get() =
        getBooleanFlag("native_settings_enabled")

    override val isNavigationV2Enabled get() = getBooleanFlag("navigation_v2_enabled")

    override val isNativeVendorBasicCatalogEnabled get() =
        getBooleanFlag("native_vendor_basic_catalog_enabled")

    override val isNativeHomescreenV2Enabled get() =
        getBooleanFlag("native_homescreen_v2")

    override val isWebMixTestEnabled get() =
        getBooleanFlag("web_mix_test_enabled")

    override val isNativeVendorCatalogEnabled get() =
        getBooleanFlag("native_vendor_catalog_enabled")

    override fun updateRemoteConfig(
        remoteConfig: FirebaseRemoteConfig,
        defaultMap: Map<String, Any?>,
        isActivationNeeded: Boolean
    ): Completable {
        // setDefaultsAsync and setConfigSettingsAsync return Tasks that are not awaited here; both
        // start as soon as this method is called, before the Completable is subscribed.
        remoteConfig.setDefaultsAsync(defaultMap)

        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(minimumFetchIntervalSeconds)
            .setFetchTimeoutInSeconds(fetchTimeoutSeconds)
            .build()

        remoteConfig.setConfigSettingsAsync(settings)

        // Completable.create is lazy, so nothing is fetched until subscription, which subscribeOn
        // moves to the io scheduler. onErrorComplete turns any error into normal completion, so
        // subscribers only ever see completion.
        return Completable.create { emitter ->
            if (isActivationNeeded) {
                // The listener runs on success and failure alike and completes the emitter both
                // times, so a failed or throttled fetch shows only in the log line.
                remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                    Timber.tag("REMOTE_CONFIG").d("Fetch ${if (task.isSuccessful) "Succeeded" else "Failed"}")
                    emitter.onComplete()
                }
            } else {
                // Without activation no fetch happens and the Completable completes at once; only
                // the defaults and settings set above take effect.
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io()).onErrorComplete()
    }

}

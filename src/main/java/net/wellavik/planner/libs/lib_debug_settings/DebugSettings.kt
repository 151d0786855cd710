/*
 * Builds a serializable snapshot of the debug overrides stored in the default SharedPreferences.
 * create reads every value once, at call time: four environment strings under fixed keys, and the
 * feature booleans under keys taken from string resources. The booleans are grouped into one
 * nested class per area. A null field means the key was never stored, so callers can tell no
 * override apart from an explicit false. Later preference edits are not seen until create runs
 * again.
 */
package net.wellavik.planner.libs.lib_debug_settings

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.KoinComponent
import java.io.Serializable

/**
 * Every field and nested class implements Serializable. A field of a non-serializable type would
 * make serializing the whole snapshot throw NotSerializableException.
 */
class DebugSettings(
    val environment: Environment,
    val onboarding: Onboarding,
    val home: Home,
    val tools: Tools,
    val catalog: Catalog,
    val auth: Auth,
    val navigation: Navigation,
    val reviews: Reviews,
    val analytics: Analytics
) : Serializable {

    /**
     * Each value is read with a null default, so an environment that was never stored stays null.
     */
    class Environment(
        val mobileWeb: String?,
        val web: String?,
        val api: String?,
        val nativeApi: String?
    ) : Serializable

    class Onboarding(
        val optionalDate: Boolean?,
        val roleAsFirstInput: Boolean?,
        val multistepSignup: Boolean?
    ) : Serializable

    class Home(
        val native: Boolean?,
        val redesignV2: Boolean?,
        val userSettings: Boolean?
    ) : Serializable

    /**
     * Holds seven independent overrides, each read under its own resource key, so any subset of
     * them may be null.
     */
    class Tools(
        val inbox: Boolean?,
        val checklist: Boolean?,
        val guestlist: Boolean?,
        val rsvp: Boolean?,
        val paper: Boolean?,
        val horizontalLayouts: Boolean?,
        val fabChecklist: Boolean?
    ) : Serializable

    class Catalog(
        val native: Boolean?,
        val withSpotlights: Boolean?
    ) : Serializable

    class Auth(
        val native: Boolean?,
        val postSignupLayer: Boolean?
    ) : Serializable

    class Navigation(
        val navigationV2: Boolean?
    ) : Serializable

    class Reviews(
        val layer: Boolean?,
        val happyMoments: Boolean?
    ) : Serializable

    class Analytics(
        val showNativeTrackings: Boolean?,
        val showWebTrackings: Boolean?
    ) : Serializable

    // Returns null when the key has never been stored
    private object BooleanPrefReader {

        /**
         * getBoolean's false default is discarded whenever the key is missing. For example, an
         * absent key gives null, a stored false gives false, and a stored true gives true. A key
         * stored with another type makes getBoolean throw ClassCastException before contains is
         * checked.
         */
        operator fun invoke(preferences: SharedPreferences, key: String): Boolean? =
            preferences.getBoolean(key, false).run {
                // contains decides the outcome, not the returned value, because getBoolean alone
                // cannot tell an absent key from a stored false.
                if (!preferences.contains(key)) {
                    null
                } else {
                    this
                }
            }
    }

    /**
     * As a companion member, create is called on the class itself, as
     * DebugSettings.create(context).
     */
    companion object : KoinComponent {
        /**
         * Each argument reads the preferences anew through debugPreferences, and the returned
         * object does not change if the preferences are edited afterwards. The boolean keys come
         * from string resources. Changing a resource's text therefore points at a new key, and
         * earlier stored overrides then read as null.
         */
        fun create(
            context: Context,
        ) = DebugSettings(
            environment = Environment(
                mobileWeb = context.debugPreferences.getString("mobileWebEnvironment", null),
                web = context.debugPreferences.getString("webEnvironment", null),
                api = context.debugPreferences.getString("apiEnvironment", null),
                nativeApi = context.debugPreferences.getString("nativeApiEnvironment", null)
            ),
            onboarding = Onboarding(
                optionalDate = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_onboarding_optional_date)),
                roleAsFirstInput = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_onboarding_role_as_first_input)),
                multistepSignup = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_onboarding_multistep_signup))
            ),
            home = Home(
                native = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_home_native)),
                redesignV2 = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_home_redesign_v2)),
                userSettings = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_home_user_settings))
            ),
            tools = Tools(
                inbox = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_tools_native_inbox)),
                checklist = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_tools_native_checklist)),
                guestlist = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_tools_native_guestlist)),
                rsvp = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_tools_RSVP)),
                paper = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_tools_paper)),
                horizontalLayouts = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_tools_website_horizontal_layouts)),
                fabChecklist = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_tools_fab_checklist))
            ),
            catalog = Catalog(
                native = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_catalog_native)),
                withSpotlights = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_catalog_native_with_spotlights))
            ),
            auth = Auth(
                native = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_auth_native)),
                postSignupLayer = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_auth_post_signup_layer))
            ),
            navigation = Navigation(
                navigationV2 = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_navigation_v2))
            ),
            reviews = Reviews(
                layer = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_reviews_layer)),
                happyMoments = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_reviews_happy_moments))
            ),
            analytics = Analytics(
                showNativeTrackings = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_analytics_show_native_trackings)),
                showWebTrackings = BooleanPrefReader(context.debugPreferences, context.getString(R.string.debug_value_key_analytics_show_web_trackings))
            )
        )
    }
}

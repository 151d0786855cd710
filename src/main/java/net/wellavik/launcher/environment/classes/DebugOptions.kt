/*
 * Takes each override under one name and exposes it as a read-only property under another. Each
 * value is copied as given, so a null stays null and means no override. The pairing is one to one,
 * twenty-two in all, and several pairs do not match by name. When adding or renaming a flag, go by
 * the assignments below.
 */
package net.wellavik.launcher.environment.classes

/**
 * The debug-screen overrides of the feature flags. Null means no override is stored, so the
 * remote value is used (see FlagSystemManagerImpl).
 */
class DebugOptions(
    isOnboardingFEEnabled: Boolean? = null,
    isOnboardingRefreshEnabled: Boolean? = null,
    isOnboardingRefreshV2Enabled: Boolean? = null,
    isNavigationRefreshEnabled: Boolean? = null,
    isHomeRefreshEnabled: Boolean? = null,
    isHomeRefreshV2Enabled: Boolean? = null,
    isUserSettingsRefreshEnabled: Boolean? = null,
    isCro0856Enabled: Boolean? = null,
    isSpotlightsBlockEnable: Boolean? = null,
    isCro1215Enabled: Boolean? = null,
    isSignupReviewsEnabled: Boolean? = null,
    isCro1401Enabled: Boolean? = null,
    isCro1466Enabled: Boolean? = null,
    isCro1470Enabled: Boolean? = null,
    isCro1575Enabled: Boolean? = null,
    isCro1571Enabled: Boolean? = null,
    isCro1597Enabled: Boolean? = null,
    isCro1491Enabled: Boolean? = null,
    isReviewsEnabled: Boolean? = null,
    shouldSubmitNativeTrackings: Boolean? = null,
    shouldSubmitWebTrackings: Boolean? = null,
    isFabChecklistEnabled: Boolean? = null,
) {
    val multistepSignup = isOnboardingFEEnabled
    val optionalDateOnboarding = isOnboardingRefreshEnabled
    val roleFieldOnTop = isOnboardingRefreshV2Enabled
    val navigationV2 = isNavigationRefreshEnabled
    val nativeHomescreen = isHomeRefreshEnabled
    val nativeHomescreenV2 = isHomeRefreshV2Enabled
    val nativeSettings = isUserSettingsRefreshEnabled
    /**
     * The two catalog properties read isCro0856Enabled and isSpotlightsBlockEnable, in that order.
     */
    val nativeVendorCatalog = isCro0856Enabled
    val nativeVendorBasicCatalog = isSpotlightsBlockEnable
    val nativeAuth = isCro1215Enabled
    val showPostSignupLayer = isSignupReviewsEnabled
    val nativeChecklist = isCro1401Enabled
    val nativeGuestlist = isCro1466Enabled
    val nativeInboxConversation = isCro1470Enabled
    val guestlistRsvp = isCro1575Enabled
    val paper = isCro1571Enabled
    val webMixTest = isCro1597Enabled
    val happyMoments = isCro1491Enabled
    /**
     * embedChat reads isReviewsEnabled. The two lines after it read the native and web tracking
     * parameters as debugExperiment and debugPreview.
     */
    val embedChat = isReviewsEnabled
    val debugExperiment = shouldSubmitNativeTrackings
    val debugPreview = shouldSubmitWebTrackings
    val fabChecklist = isFabChecklistEnabled
}

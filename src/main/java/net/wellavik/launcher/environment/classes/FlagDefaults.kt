package net.wellavik.launcher.environment.classes

/**
 * The in-app defaults of the remote-config keys (FlagSystemManagerImpl.defaultValues): a native
 * feature stays off until remote config turns it on.
 */

// This build has a single, debuggable variant, so the debug options always apply.
fun isReleaseBuild(): Boolean = false

fun isShortUsernameAllowed(): Boolean = false
fun isShortUsernameSupported(): Boolean = false

fun defaultHappyMomentsEnabled(): Boolean = false
fun defaultShowPostSignupLayer(): Boolean = false
fun defaultNativeHomescreenEnabled(): Boolean = false
fun defaultNativeHomescreenV2(): Boolean = false
fun defaultNativeVendorBasicCatalogEnabled(): Boolean = false
fun defaultNativeVendorCatalogEnabled(): Boolean = false
fun defaultNativeChecklistEnabled(): Boolean = false
fun defaultNativeGuestlistEnabled(): Boolean = false
fun defaultGuestlistRsvpEnabled(): Boolean = false
fun defaultNativeInboxConversationEnabled(): Boolean = false
fun defaultOptionalDateOnboarding(): Boolean = false
fun defaultRoleFieldOnTop(): Boolean = false
fun defaultMultistepSignupEnabled(): Boolean = false
fun defaultWebMixTestEnabled(): Boolean = false
fun defaultNavigationV2Enabled(): Boolean = false
fun defaultNativeAuthEnabled(): Boolean = false
fun defaultPaperEnabled(): Boolean = false
fun defaultNativeSettingsEnabled(): Boolean = false

// Read back with split(","): the four onboarding steps in order.
fun defaultSignupStepOrder(): String = "coupleAndLocation,weddingDate,budgetAndGuest,emailAndPassword"

/*
 * Enumerates nine target constants, CORE, PUSHER and seven NATIVE_-prefixed ones, carrying no
 * data.
 */
package net.wellavik.launcher.environment

enum class LauncherTarget {
    CORE,
    PUSHER,
    NATIVE_ONBOARDING,
    NATIVE_CHAT,
    NATIVE_VENDORS,
    NATIVE_VENDORS_HSC_V2,
    NATIVE_HOME,
    NATIVE_CHECKLIST,
    NATIVE_INBOX
}

package net.wellavik.libraries.constants

/**
 * The native sections of the app, as the error reports name them.
 */
enum class NativeSection { NATIVE_ONBOARDING, NATIVE_VENDORS, NATIVE_CHAT, NATIVE_HOME }

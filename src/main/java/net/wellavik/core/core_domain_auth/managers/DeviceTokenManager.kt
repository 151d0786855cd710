package net.wellavik.core.core_domain_auth.managers

/**
 * The name the launcher asks Koin for; the same binding as [DeviceIdProvider].
 */
typealias DeviceTokenManager = DeviceIdProvider

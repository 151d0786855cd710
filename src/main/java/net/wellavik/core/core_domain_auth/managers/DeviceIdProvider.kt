/*
 * Contract for obtaining a device identifier as a string.
 */
package net.wellavik.core.core_domain_auth.managers

interface DeviceIdProvider {
    fun getDeviceId(): String
}

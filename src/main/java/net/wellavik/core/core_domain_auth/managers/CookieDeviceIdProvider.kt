/*
 * Resolves a device id from the "GUID" cookie of the web URL, falling back to a random UUID kept
 * in preferences. Cookie access runs only through the two injected callbacks. A new UUID is stored
 * under "PREF_RANDOM_GUID" and also written as the "GUID" cookie on the configured domain.
 */
package net.wellavik.core.core_domain_auth.managers

import java.util.UUID
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

class CookieDeviceIdProvider(
    private val preferencesProvider: PreferencesStore,
    private val endpointsConfig: UrlProvider,
    private val onGetCookie: (url: String, cookieName: String) -> String?,
    private val onCookieToDomain: (domain: String, cookieName: String, cookieValue: String) -> Unit,
) : DeviceIdProvider {

    override fun getDeviceId(): String {
        val guid = getCookie(endpointsConfig.webUrl)

        // A null or empty cookie falls back; while the preference exists, the stored value is
        // reused instead of a new UUID.
        return if (guid.isNullOrEmpty()) {
            getOrCreateRandomGuid()
        } else {
            guid
        }
    }

    private fun getCookie(url: String): String? {
        return onGetCookie(url, "GUID")
    }

    private fun getOrCreateRandomGuid(): String {
        // Only the first fallback generates; the preference is written before the cookie callback
        // runs.
        return if (preferencesProvider.contains(key = "PREF_RANDOM_GUID")) {
            getStoredRandomGuid()
        } else {
            val randomGuid = generateGuid()
            preferencesProvider.putString(key = "PREF_RANDOM_GUID", value = randomGuid)
            saveGuidToDomain(randomGuid)
            randomGuid
        }
    }

    private fun generateGuid(): String {
        return UUID.randomUUID().toString()
    }

    private fun getStoredRandomGuid(): String {
        return preferencesProvider.getString(key = "PREF_RANDOM_GUID").orEmpty()
    }

    private fun saveGuidToDomain(generatedGuid: String) {
        onCookieToDomain(
            endpointsConfig.domain,
            "GUID",
            generatedGuid
        )
    }
}

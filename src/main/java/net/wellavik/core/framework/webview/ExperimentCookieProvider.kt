/*
 * Decides whether native authentication is switched on by reading an experiment cookie for the web
 * URL through the onGetCookie callback. The cookie value is decoded, parsed as JSON, and the field
 * named by the auth type's token is checked with isEnabledValue. A missing cookie, a non-primitive
 * or absent field, and any parsing exception all give false, and each outcome is logged under one
 * tag.
 */
package net.wellavik.core.framework.webview

import com.google.gson.JsonPrimitive
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.extensions.decodeCookieValue
import net.wellavik.libraries.base.extensions.isEnabledValue
import net.wellavik.libraries.base.extensions.parseCookieJson
import timber.log.Timber

class ExperimentCookieProvider(
    private val endpointsConfig: UrlProvider,
    private val onGetCookie: (String, String) -> String?
) : NativeAuthFlag {

    private val cookieName = "_gp_ge"
    private val logTag = "WebViewValuesProvider"

    override fun isEnabled(): Boolean = isExperimentEnabled(
        type = AuthType.NATIVE_AUTH,
        onGetCookie(endpointsConfig.webUrl, cookieName)
    )

    /**
     * A missing field returns null from get, which is not a JsonPrimitive, so it falls to the
     * false branch. A non-numeric string makes asInt throw, which the catch turns into false.
     */
    private fun isExperimentEnabled(type: AuthType, value: String?): Boolean {
        try {
            return if (value == null) {
                Timber.tag(logTag).d("Experiment cookie doesn't exists")
                false
            } else {
                Timber.tag(logTag).d("Experiment cookie value (encoded): $value")
                val cookie = value.decodeCookieValue()
                Timber.tag(logTag).d("Experiment cookie value: $cookie")
                val json = cookie.parseCookieJson() // Parse Json
                val data = json.get(type.token) // Check if native auth exists
                Timber.tag(logTag).d("Value from ${type.name} cookie: $data")
                if (data is JsonPrimitive) {
                    val isEnabled = data.asInt.isEnabledValue()
                    Timber.tag(logTag).d("isExperimentEnabled for ${type.name}?: $isEnabled")
                    isEnabled
                } else {
                    Timber.tag(logTag).d("${type.name} value is not a JsonPrimitive")
                    false
                }
            }
        } catch (exception: Exception) {
            Timber.tag(logTag).d("Exception parsing ${type.name}. Experiment value: $value")
            return false
        }
    }

    /**
     * Each constant's token is used as the key looked up in the parsed cookie JSON.
     */
    private enum class AuthType(val token: String) {
        NATIVE_AUTH(token = "fBydw2Z2TwSfqc3nid9dbQ");
    }
}

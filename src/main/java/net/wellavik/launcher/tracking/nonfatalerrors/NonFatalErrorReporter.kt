/*
 * Turns a failed HTTP call summary into a non-fatal error report. reportApiError drops two
 * response codes and packs the method, URL, response code, truncated body, form parameters, user
 * id and message into a JSON string. It then picks one tracker class by matching the method and
 * URL against base URLs built from the UrlProvider. Every non-native call goes to one tracker,
 * while native calls are matched against a fixed list of endpoints with a catch-all for the rest.
 * Base URLs are rebuilt on every check, so they follow the current provider and feature flag
 * values.
 */
package net.wellavik.launcher.tracking.nonfatalerrors

import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.tracking.nonfatalerrors.trackers.*
import net.wellavik.libraries.constants.NativeSection
import net.wellavik.libraries.constants.NativeSection.NATIVE_CHAT
import net.wellavik.libraries.constants.NativeSection.NATIVE_HOME
import net.wellavik.libraries.constants.NativeSection.NATIVE_ONBOARDING
import net.wellavik.libraries.constants.NativeSection.NATIVE_VENDORS
import net.wellavik.libraries.httpclient.client.HttpCallSummary

class NonFatalErrorReporter(
    private val endpointsConfig: UrlProvider,
    private val flagSystemManager: FeatureConfig
) {
    companion object {
        private const val API_ERROR_REQUEST_METHOD_KEY = "api_error_request_method"
        private const val API_ERROR_URL_KEY = "api_error_url"
        private const val API_ERROR_RESPONSE_CODE_KEY = "api_error_response_code"
        private const val API_ERROR_RESPONSE_BODY_KEY = "api_error_response_body"
        private const val API_ERROR_FORM_PARAMS_KEY = "api_error_form_params"
        private const val ERROR_USER_ID_KEY = "error_user_id"
        private const val ERROR_MESSAGE_KEY = "error_message"
        /**
         * Upper bound on the number of response body characters kept in the report.
         */
        private const val MAX_RESPONSE_BODY_LENGTH = 200
    }

    fun reportApiError(
        httpCallSummary: HttpCallSummary, userId: String
    ) {
        // Calls with response code -2 or -5 return here and produce no report.
        if (httpCallSummary.responseCode in setOf(-2, -5)) return

        val customKeysJson = buildCustomKeysJson(httpCallSummary, userId)

        // Any call that is not native uses DownloadErrorTracker, whatever its method or URL.
        val errorType = if (!httpCallSummary.isNativeCall) DownloadErrorTracker()
        else {
            // Branches are tried top to bottom and the first match wins. Only the home check
            // compares the whole URL, so a query string makes it fall through. The others match by
            // prefix, so a GET to the checklist base plus checklist/task/42 selects
            // NetworkErrorTracker.
            when {
                httpCallSummary.requestMethod == "GET" && httpCallSummary.url == getHomeBaseUrl() + "tools/main" -> {
                    SyncErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getVendorsBaseUrl() + "directory/categories"
                ) -> {
                    ConfigErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getVendorsBaseUrl() + "directory/favourites"
                ) -> {
                    DatabaseErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getVendorsBaseUrl() + "directory/messages"
                ) -> {
                    SessionErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getVendorsBaseUrl() + "directory/search"
                ) -> {
                    UploadErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "checklist/home"
                ) -> {
                    ImageLoadErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "checklist/task/"
                ) -> {
                    NetworkErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/home"
                ) -> {
                    VideoErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/event"
                ) -> {
                    SearchErrorTracker()
                }

                // The guestlist/event prefix appears in four branches, and the request method
                // alone decides among them.
                httpCallSummary.requestMethod == "POST" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/event"
                ) -> {
                    AuthErrorTracker()
                }

                httpCallSummary.requestMethod == "PUT" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/event"
                ) -> {
                    CacheErrorTracker()
                }

                httpCallSummary.requestMethod == "DELETE" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/event"
                ) -> {
                    PushErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/guest"
                ) -> {
                    ChatErrorTracker()
                }

                httpCallSummary.requestMethod == "POST" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/guest"
                ) -> {
                    LocationErrorTracker()
                }

                httpCallSummary.requestMethod == "POST" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/import"
                ) -> {
                    MapErrorTracker()
                }

                httpCallSummary.requestMethod == "POST" && httpCallSummary.url.startsWith(
                    getChecklistBaseUrl() + "guestlist/group"
                ) -> {
                    PaymentErrorTracker()
                }

                httpCallSummary.requestMethod == "GET" && httpCallSummary.url.startsWith(
                    getChatBaseUrl() + "concierge/status"
                ) -> {
                    ParsingErrorTracker()
                }

                else -> {
                    StorageErrorTracker()
                }
            }
        }

        errorType.report(customKeysJson)
    }

    /**
     * Builds the report payload as a JSON object whose keys keep the insertion order below, since
     * buildMap preserves it and Gson writes maps in iteration order.
     */
    private fun buildCustomKeysJson(httpCallSummary: HttpCallSummary, userId: String): String {
        return buildMap {
            put(API_ERROR_REQUEST_METHOD_KEY, httpCallSummary.requestMethod)
            put(API_ERROR_URL_KEY, httpCallSummary.url)
            put(API_ERROR_RESPONSE_CODE_KEY, httpCallSummary.responseCode.toString())
            // Keeps at most the first 200 characters: a 350-character body is cut to 200, a
            // 50-character body is kept whole, and an empty body stays empty.
            put(
                API_ERROR_RESPONSE_BODY_KEY,
                httpCallSummary.responseBody.substring(
                    0, httpCallSummary.responseBody.length.coerceAtMost(
                        MAX_RESPONSE_BODY_LENGTH
                    )
                )
            )
            // Each parameter becomes [key = value] followed by a dash separator, so a=1 and b=2
            // give "[a = 1] - [b = 2] - ", and no parameters give an empty string.
            put(
                API_ERROR_FORM_PARAMS_KEY,
                httpCallSummary.formParams.fold("") { acc, httpParam -> "$acc[${httpParam.key} = ${httpParam.value}] - " })
            put(ERROR_USER_ID_KEY, userId)
            put(ERROR_MESSAGE_KEY, httpCallSummary.message)
        }.toJsonString()
    }

    /**
     * Builds the same string as buildBaseUrl(NATIVE_HOME).
     */
    private fun getHomeBaseUrl(): String = "${endpointsConfig.coreUrl}/${endpointsConfig.homeVersion}/"

    /**
     * The vendors version depends on the current vendorsVersionFlag, which is read each time this
     * is called.
     */
    private fun getVendorsBaseUrl() = buildBaseUrl(NATIVE_VENDORS)

    /**
     * Uses toolsUrl and checklistVersion directly rather than going through a NativeSection.
     */
    private fun getChecklistBaseUrl() = "${endpointsConfig.toolsUrl}/${endpointsConfig.checklistVersion}/"

    private fun getChatBaseUrl() = buildBaseUrl(NATIVE_CHAT)

    /**
     * Only NATIVE_VENDORS and NATIVE_CHAT are passed in from this class; the other listed sections
     * map as shown, and any remaining section maps to an empty string.
     */
    private fun buildBaseUrl(section: NativeSection) = when (section) {
        NATIVE_HOME -> "${endpointsConfig.coreUrl}/${endpointsConfig.homeVersion}/"
        NATIVE_VENDORS -> "${endpointsConfig.coreUrl}/${endpointsConfig.getVendorsVersion(flagSystemManager.vendorsVersionFlag)}/"
        NATIVE_CHAT -> "${endpointsConfig.coreUrl}/${endpointsConfig.chatVersion}/"
        NATIVE_ONBOARDING -> "${endpointsConfig.appUsersUrl}/${endpointsConfig.onboardingVersion}/"
        else -> ""
    }

    private fun Map<String, String>.toJsonString(): String {
        // With HTML escaping off, characters such as =, <, > and & in URLs, bodies and form
        // parameters are written literally instead of as unicode escapes.
        val gson = com.google.gson.GsonBuilder().disableHtmlEscaping().create()
        return gson.toJson(this)
    }
}

/*
 * Derives every URL and API version from a handful of abstract hosts. It builds the https bases,
 * the user, tools and core paths under bpApiUrl, and login and signup pages that return to
 * app-loginresult.php. It also looks up per-target versions in apiVersion and checks hosts against
 * the domain. Implementations supply only the hosts, domain, scheme and buildShortUri.
 */
package net.wellavik.launcher.environment.providers

import android.net.Uri
import java.util.HashMap
import net.wellavik.launcher.environment.LauncherTarget

interface UrlProvider {

    val webSubdomain: String
    val webHost: String
    val mobileHost: String
    val bpApiHost: String
    val apiHost: String
    val domain: String
    val scheme: String

    /**
     * The getter builds a new map on every read, so each version lookup allocates and any change
     * made to a returned map is lost.
     */
    val apiVersion: HashMap<LauncherTarget, String>
        get() = hashMapOf(
            LauncherTarget.CORE to "2.5",
            LauncherTarget.PUSHER to "2.5",
            LauncherTarget.NATIVE_ONBOARDING to "2.5",
            LauncherTarget.NATIVE_VENDORS to "v8",
            LauncherTarget.NATIVE_VENDORS_HSC_V2 to "v9",
            LauncherTarget.NATIVE_CHAT to "v3",
            LauncherTarget.NATIVE_HOME to "v8",
            LauncherTarget.NATIVE_CHECKLIST to "v1",
            LauncherTarget.NATIVE_INBOX to "v1"
        )

    /**
     * Each version getter falls back to an empty string when its target has no entry; every target
     * used here has one, so checklistVersion gives v1.
     */
    val checklistVersion: String
        get() = apiVersion[LauncherTarget.NATIVE_CHECKLIST] ?: ""

    val inboxVersion: String
        get() = apiVersion[LauncherTarget.NATIVE_INBOX] ?: ""

    val homeVersion: String
        get() = apiVersion[LauncherTarget.NATIVE_HOME] ?: ""

    val vendorsHscVersion: String
        get() = apiVersion[LauncherTarget.NATIVE_VENDORS_HSC_V2] ?: ""

    val pusherVersion: String
        get() = apiVersion[LauncherTarget.PUSHER] ?: ""

    val chatVersion: String
        get() = apiVersion[LauncherTarget.NATIVE_CHAT] ?: ""

    val onboardingVersion: String
        get() = apiVersion[LauncherTarget.NATIVE_ONBOARDING] ?: ""

    val bpApiUrl: String
        get() = "https://$bpApiHost"

    val userUrl: String
        get() = "$bpApiUrl/user"

    val toolsUrl: String
        get() = "$bpApiUrl/tools"

    val coreUrl: String
        get() = "$bpApiUrl/core"

    val appUsersUrl: String
        get() = "https://$apiHost/app_users"

    val webUrl: String
        get() = "https://$webHost"

    val mobileUrl: String
        get() = "https://$mobileHost"

    /**
     * Both copies of webUrl come from the same host, so the login page and its r return page
     * always share the web subdomain; signupUrl differs only in the page name.
     */
    val loginUrl: String
        get() = "$webUrl/users-login.php?r=$webUrl/app-loginresult.php"

    val signupUrl: String
        get() = "$webUrl/users-signup.php?r=$webUrl/app-loginresult.php"

    /**
     * The API version placed after userUrl, webUrl and mobileUrl in the bases of the domain
     * modules.
     */
    val userPath: String
        get() = apiVersion[LauncherTarget.CORE] ?: ""

    /**
     * webPath and mobilePath reuse userPath, so the CORE entry, 2.5, sets the version for all
     * three bases.
     */
    val webPath: String
        get() = userPath

    val mobilePath: String
        get() = userPath

    val isNotWwwSubdomain: Boolean
        get() = "www" != webSubdomain

    /**
     * needHSCV2 picks between the two vendor targets: true gives v9, false gives v8.
     */
    fun getVendorsVersion(needHSCV2: Boolean): String =
        if (needHSCV2) {
            apiVersion[LauncherTarget.NATIVE_VENDORS_HSC_V2] ?: ""
        } else {
            apiVersion[LauncherTarget.NATIVE_VENDORS] ?: ""
        }

    fun buildShortUri(shortUrl: String): Uri

    /**
     * The bare domain matches, as does any host ending in a dot followed by domain. A null host
     * gives false.
     */
    fun matchesDomain(host: String?): Boolean = host?.let { it == domain || it.endsWith(".$domain") } ?: false
}

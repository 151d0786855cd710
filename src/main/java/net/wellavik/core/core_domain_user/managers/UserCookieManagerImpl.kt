/*
 * Reads and writes the session cookies UC, USER_ID, USER_TIPO, PHPSESSID and GUID through
 * Android's WebView CookieManager, and reads the User held by UserProvider. Every reader splits
 * the raw header on ';' and each pair on '=', keeping only the text between the first and second
 * '='. getCookieString prefers a header built from the in-memory User and falls back to one
 * rebuilt from the store, judging both by the UC value alone. Writes go straight to the
 * CookieManager, and flushCookies persists them.
 */
package net.wellavik.core.core_domain_user.managers

import android.webkit.CookieManager
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.core_domain_user.providers.UserProvider

class UserCookieManagerImpl(
    private val cookieManager: CookieManager,
    private val userProvider: UserProvider
) : UserCookieManager {

    private fun getRawCookie(domain: String): String? {
        return cookieManager.getCookie(domain)
    }

    /**
     * Rebuilds a fixed-order header from the stored cookies. A missing key keeps its default,
     * "null", or "0" for USER_ID, so the result always has all five pairs. When a key repeats, the
     * last one wins.
     */
    fun normalizeCookies(domain: String): String {
        val rawCookie = getRawCookie(domain)
        var uc = "null"
        var userId = "0"
        var userTipo = "null"
        var phpsessid = "null"
        var guid = "null"

        if (!rawCookie.isNullOrEmpty()) {
            val currentCookies = rawCookie.split(";")
            for (currentCookie in currentCookies) {
                val cookieDetail = currentCookie.trim().split("=")
                // Pairs with no '=' are skipped.
                if (cookieDetail.size > 1) {
                    when (cookieDetail[0]) {
                        "PHPSESSID" -> phpsessid = cookieDetail[1]
                        "USER_TIPO" -> userTipo = cookieDetail[1]
                        "UC" -> uc = cookieDetail[1]
                        "GUID" -> guid = cookieDetail[1]
                        "USER_ID" -> userId = cookieDetail[1]
                    }
                }
            }
        }
        return "UC=$uc;USER_ID=$userId;USER_TIPO=$userTipo;PHPSESSID=$phpsessid;GUID=$guid"
    }

    override fun hasUserCookie(url: String): Boolean {
        return hasCookie(url, "UC")
    }

    /**
     * Copies the known cookie pairs from a raw header string into the given User. Unknown keys are
     * ignored, and a repeated key overwrites the earlier value.
     */
    override fun loadUserFromCookies(cookies: String, currentUser: User) {
        val currentCookies = cookies.split(";")
        for (currentCookie in currentCookies) {
            val cookieDetail = currentCookie.trim().split("=")
            if (cookieDetail.size > 1) {
                when (cookieDetail[0]) {
                    "PHPSESSID" -> currentUser.phpSessionId = cookieDetail[1]
                    "USER_TIPO" -> currentUser.userType = cookieDetail[1]
                    "UC" -> currentUser.uc = cookieDetail[1]
                    "GUID" -> currentUser.guid = cookieDetail[1]
                    "USER_ID" -> currentUser.userId = cookieDetail[1]
                }
            }
        }
    }

    /**
     * Blanks UC, USER_ID, USER_TIPO and PHPSESSID by setting empty values on the dot-prefixed
     * domain; GUID is not written.
     */
    override fun clearCookies(url: String, domainName: String) {
        cookieManager.setCookie(url, "UC=; domain=.$domainName")
        cookieManager.setCookie(url, "USER_ID=; domain=.$domainName")
        cookieManager.setCookie(url, "USER_TIPO=; domain=.$domainName")
        cookieManager.setCookie(url, "PHPSESSID=; domain=.$domainName")
    }

    /**
     * Returns the first match for the key, which may be an empty string for a pair like "UC=".
     * Null means the store has no entry or no such key.
     */
    override fun getCookieValue(url: String, key: String): String? {
        val cookies = cookieManager.getCookie(url)
        if (!cookies.isNullOrEmpty()) {
            val currentCookies = cookies.split(";")
            for (currentCookie in currentCookies) {
                val cookieDetail = currentCookie.trim().split("=")
                if (cookieDetail.size > 1 && cookieDetail[0] == key) {
                    return cookieDetail[1]
                }
            }
        }
        return null
    }

    /**
     * A key set to an empty value, as clearCookies leaves it, counts as absent.
     */
    private fun hasCookie(url: String, key: String): Boolean {
        return !getCookieValue(url, key).isNullOrEmpty()
    }

    // Valid when the first "key=value" pair has a value other than empty or "null"
    private fun isValidCookie(cookieString: String):Boolean{
        return try {
            // If the first pair has no '=', this throws an index error, which the catch turns into
            // false.
            val value = cookieString.split(";")[0].split("=")[1]
            value.isNotEmpty() && value != "null"
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    override fun setCookie(domain: String, cookieId: String, cookieValue: String) {
        // The URL passed is the domain with a leading dot, while the domain attribute is the bare
        // domain.
        cookieManager.setCookie(".$domain", "$cookieId=$cookieValue;domain=$domain")
    }

    /**
     * Both candidates start with the UC pair, so valid means UC is set. Example: user.uc null
     * gives "UC=null;…", which is invalid; a store holding "UC=abc; USER_ID=7" then yields
     * "UC=abc;USER_ID=7;USER_TIPO=null;PHPSESSID=null;GUID=null". If the store also lacks UC, the
     * result is "".
     */
    override fun getCookieString(domain: String): String {
        var cookieString = buildCookieStringFromUser()

        if (isValidCookie(cookieString)) {
            return cookieString
        }

        cookieString = normalizeCookies(domain)

        return if(isValidCookie(cookieString)) cookieString else ""
    }

    fun buildCookieStringFromUser(): String {
        val user = userProvider.user
        // Null User fields are interpolated as the text "null", which isValidCookie rejects when
        // it is the UC value.
        return  "UC=${user.uc};USER_ID=${user.userId};USER_TIPO=${user.userType};PHPSESSID=${user.phpSessionId};GUID=${user.guid}"
    }

    override fun getUserIdCookie(url: String): String? {
        // Gives the same result as getCookieValue(url, "USER_ID").
        val cookies = cookieManager.getCookie(url) ?: return null
        val currentCookies = cookies.split(";")
        for (currentCookie in currentCookies) {
            val cookieDetail: List<String> = currentCookie.trim().split("=")
            if (cookieDetail.size > 1) {
                val key = cookieDetail[0]
                if (key == "USER_ID") {
                    return cookieDetail[1]
                }
            }
        }
        return null
    }

    // Returns [UC cookie present, stored user differs from the UC cookie]
    override fun checkLoginState(urlString: String): Array<Boolean> {
        val user = userProvider.user
        val cookies = cookieManager.getCookie(urlString)

        if (cookies != null) {
            timber.log.Timber.tag("LogUsersAndroid").d("onPageFinished: %s | Cookies: %s", urlString, cookies)

            var currentCookie: List<String>? = null
            for (cookie in cookies.split(";")) {
                val parts = cookie.trim().split("=")
                if (parts.size > 1 && parts[0] == "UC") {
                    currentCookie = parts
                    break
                }
            }

            if (currentCookie != null) {
                val isLogged = true
                // && binds tighter than ||, so a logged-out user always counts as changed, and a
                // logged-in user with a null uc never does. Example: logged in, uc "a", cookie
                // UC=b gives [true, true].
                val hasChanges = !user.isLogged || user.uc != null && user.uc != currentCookie[1]

                return arrayOf(isLogged, hasChanges)
            }
        }

        return arrayOf(false, false)
    }

    override fun setCookies(url: String, domainName: String, cookies: Cookies){
        // Writes the four session pairs from Cookies on the dot-prefixed domain; GUID is not set
        // here.
        cookieManager.setCookie(url, "UC=${cookies.uC}; domain=.$domainName")
        cookieManager.setCookie(url, "USER_ID=${cookies.userId}; domain=.$domainName")
        cookieManager.setCookie(url, "USER_TIPO=${cookies.userType}; domain=.$domainName")
        cookieManager.setCookie(url, "PHPSESSID=${cookies.phpSessionId}; domain=.$domainName")
    }

    override fun flushCookies() {
        timber.log.Timber.tag("LogUsersAndroid").d("Cookie Flush")
        // CookieManager.flush persists the in-memory cookies to storage.
        cookieManager.flush()
    }

}

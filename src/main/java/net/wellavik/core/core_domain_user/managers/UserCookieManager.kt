/*
 * Declares cookie handling for the session: checking and reading cookies per URL, copying cookie
 * pairs into a User, setting, clearing and writing whole cookie sets for a domain, building a
 * cookie header string, and flushing cookies to storage.
 */
package net.wellavik.core.core_domain_user.managers

import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.domain.entities.user.User

interface UserCookieManager {

     fun hasUserCookie(url:String):Boolean
     fun loadUserFromCookies(cookies: String, currentUser: User)
     fun clearCookies(url: String, domainName: String)
     fun getCookieValue(url: String, key: String): String?
     fun setCookie(domain: String, cookieId: String, cookieValue: String)
     fun getCookieString(domain: String): String
     fun getUserIdCookie(url: String): String?
     fun checkLoginState(urlString: String): Array<Boolean>
     fun setCookies(url: String, domainName: String, cookies: Cookies)
     fun flushCookies()

}

/*
 * Wraps a required Cookies object, whose fields Gson maps by key.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

class UserSettingsCookies(
    val cookies: Cookies
)

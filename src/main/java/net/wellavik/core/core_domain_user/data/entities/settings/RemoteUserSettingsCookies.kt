/*
 * Wraps cookie settings in a non-null field with no default, unlike its sibling entities.
 */
package net.wellavik.core.core_domain_user.data.entities.settings

class RemoteUserSettingsCookies(
    val cookies: RemoteCookiesUserSettings
)

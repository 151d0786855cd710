package net.wellavik.libs.lib_oauth.managers.model

/**
 * accessToken is the Google ID token that the web login takes as idToken.
 */
data class UserInfo(val accessToken: String)

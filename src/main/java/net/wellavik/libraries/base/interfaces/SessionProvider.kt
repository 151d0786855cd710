package net.wellavik.libraries.base.interfaces

/**
 * The user's session as the screens see it.
 */
interface SessionProvider {
    fun isUserLogged(): Boolean
    fun getUserAgent(): String
}

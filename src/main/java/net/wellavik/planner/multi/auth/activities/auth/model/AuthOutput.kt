package net.wellavik.planner.multi.auth.activities.auth.model

import java.io.Serializable
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies

sealed class AuthOutputType : Serializable {
    /** Signed in; the web goes on to redirectUrl. */
    object Redirect : AuthOutputType()
    /** Signed in; the web stays where it is. */
    object Done : AuthOutputType()
}

/**
 * The outcome of a sign-in: the session cookies and what the web does next.
 */
data class AuthOutput(
    val type: AuthOutputType,
    val cookies: Cookies?,
    val redirectUrl: String? = null,
    val notice: String? = null
) : Serializable {
    val hasNotice: Boolean
        get() = !notice.isNullOrEmpty()
}

/** The outcome of a sign-in as the main screen handles it. */
typealias AuthResult = AuthOutput

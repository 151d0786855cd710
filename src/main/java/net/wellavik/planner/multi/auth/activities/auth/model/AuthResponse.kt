package net.wellavik.planner.multi.auth.activities.auth.model

/**
 * The server's answer to a sign-in or sign-up: the session cookie.
 */
data class AuthResponse(val cookie: String)

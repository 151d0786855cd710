package net.wellavik.planner.multi.auth.activities.auth.model

import java.io.Serializable

/**
 * Where a sign-in was asked for: the web's origin name, or the app itself.
 */
class AuthSource private constructor(val origin: String) : Serializable {

    class Builder {
        private var origin = APP

        fun origin(origin: String) = apply { this.origin = origin }

        fun build() = AuthSource(origin)
    }

    companion object {
        private const val APP = "app"

        fun from(origin: String?) = AuthSource(origin?.takeIf { it.isNotBlank() } ?: APP)
    }
}

package net.wellavik.libraries.constants

/**
 * Links that open partner apps.
 */
object AppLinks {

    private const val WEDSHOOTS_LINK = "https://wedshoots.app.link/open"

    /**
     * The WedShoots app link; the source tells the app whether it was opened from the home screen
     * or from the planning tools.
     */
    fun wedshootsLink(fromHome: Boolean): String =
        "$WEDSHOOTS_LINK?source=" + if (fromHome) "home" else "tools"
}

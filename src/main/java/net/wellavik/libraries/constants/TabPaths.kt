package net.wellavik.libraries.constants

/**
 * The tracking call for a tap on each bottom tab, handed to the web view's JavaScript when the tab
 * is selected; the user's login state goes into the event.
 */
object TabPaths {

    fun homePath(isLogged: Boolean): String = tabClick("home", isLogged)

    fun vendorsPath(isLogged: Boolean): String = tabClick("vendors", isLogged)

    fun plannerPath(isLogged: Boolean): String = tabClick("planner", isLogged)

    fun inspirationPath(isLogged: Boolean): String = tabClick("inspiration", isLogged)

    fun communityPath(isLogged: Boolean): String = tabClick("community", isLogged)

    fun menuPath(isLogged: Boolean): String = tabClick("menu", isLogged)

    private fun tabClick(tab: String, isLogged: Boolean): String {
        val user = if (isLogged) "logged" else "unlogged"
        return "ga_trackEventAll('TabBar', 'a-click', 'd-mobile_app+s-tab_bar+o-$tab+u-$user+native', 0, 1);"
    }
}

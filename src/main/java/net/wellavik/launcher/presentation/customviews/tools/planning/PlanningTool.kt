package net.wellavik.launcher.presentation.customviews.tools.planning

import androidx.annotation.StringRes

/**
 * The planning tools the tools sheet offers to the current user.
 */
interface PlanningTool {
    fun getItems(isLogged: Boolean, isCouple: Boolean, showConcierge: Boolean, showWedshoots: Boolean): List<PlanningToolItem>
}

/**
 * One tool: the page it opens for a logged-in user ([authLink]) and for anyone else ([unauthLink]),
 * and the tracking script sent on a tap. A [concierge] item opens the concierge chat instead.
 */
data class PlanningToolItem(
    @StringRes val titleRes: Int,
    val authLink: String,
    val unauthLink: String,
    val trackingJs: String? = null,
    val concierge: Boolean = false
)

package net.wellavik.launcher.presentation.customviews.tools.planning

import ar.com.casamientos.launcher.R
import net.wellavik.launcher.environment.providers.UrlProvider

/**
 * The tools on the web site: a couple gets the organising tools, a logged-in user the concierge,
 * and WedShoots (the photo app, opened through its scheme) where the brand has it. A user who is
 * not logged in is sent to sign up first.
 */
class PlanningToolsProvider(private val urlProvider: UrlProvider) : PlanningTool {

    override fun getItems(isLogged: Boolean, isCouple: Boolean, showConcierge: Boolean, showWedshoots: Boolean): List<PlanningToolItem> {
        val items = mutableListOf<PlanningToolItem>()
        if (isCouple) {
            items += tool(R.string.tools_dialog_item_checklist, "/tools/Checklist")
            items += tool(R.string.tools_dialog_item_guests, "/tools/Guests")
            items += tool(R.string.tools_dialog_item_budget, "/tools/Budget")
            items += tool(R.string.tools_dialog_item_website, "/tools/Website")
        }
        items += tool(R.string.tools_dialog_item_vendors, "/tools/Vendors")
        if (showConcierge && isLogged) {
            items += tool(R.string.tools_dialog_item_concierge, "/tools/Concierge").copy(concierge = true)
        }
        if (showWedshoots) {
            items += PlanningToolItem(R.string.tools_dialog_item_wedshoots, "wedshoots://", "wedshoots://")
        }
        return items
    }

    private fun tool(titleRes: Int, path: String) = PlanningToolItem(
        titleRes,
        urlProvider.webUrl + path,
        urlProvider.signupUrl,
        "ga_trackEventAll('PlanningTools', 'a-click', 'd-mobile_app+s-tools_dialog+i-${path.substringAfterLast('/').lowercase()}+native', 0, 1);"
    )
}

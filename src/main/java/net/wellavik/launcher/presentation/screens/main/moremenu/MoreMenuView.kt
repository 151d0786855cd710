package net.wellavik.launcher.presentation.screens.main.moremenu

import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.launcher.helpers.ProfileHeader
import net.wellavik.launcher.presentation.core.WebViewHost

/**
 * Sliding panel holding the more menu and the signed-in user's profile header.
 */
interface MoreMenuView {
    val helper: ProfileHeader
    val panelState: SlidingUpPanelLayout.PanelState

    fun open()
    fun close()
    fun collapse()
    fun isMenuVisible(): Boolean
    fun bindUser(moreMenuUser: MoreMenuUser)

    /** Whether the menu opens as soon as it has been loaded. */
    fun setMenuPending(pending: Boolean)
    fun updateMessagesBadge(count: Int)
    fun setupPanelListener()

    /**
     * The host is passed as a function, so implementations can fetch it when an action fires
     * rather than at binding time.
     */
    fun bindActions(
        currentWebScreen: (() -> WebViewHost?),
        onHasToOpenLink: (link: String?, clickTrackedUrl: String?) -> Unit,
        onPusherItemClicked: (sender: String?, link: String?) -> Unit
    )

    /** Loads the menu and its user, then opens it if that was asked for meanwhile. */
    fun makeMoreMenu(onMoreMenuUser: (MoreMenuUser?) -> Unit, onHasToShowMenu: () -> Unit)
}

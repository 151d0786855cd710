package net.wellavik.launcher.presentation.screens.main.moremenu

import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.launcher.helpers.ProfileHeader
import net.wellavik.launcher.presentation.core.WebViewHost

/**
 * Sliding panel holding the more menu and the signed-in user's profile header.
 */
interface MoreMenuView {
    fun open()
    fun close()
    fun setPanelHeight(heightPx: Int)
    fun setSwipeEnabled(enabled: Boolean)
    fun bindUser(user: MoreMenuUser)
    fun observeUser(onUserChanged: (MoreMenuUser?) -> Unit, onUserEmpty: () -> Unit)
    fun isMenuVisible(): Boolean
    fun panelState(): SlidingUpPanelLayout.PanelState
    fun expand()
    fun collapse()

    /**
     * The host is passed as a function, so implementations can fetch it when an action fires
     * rather than at binding time.
     */
    fun bindActions(
        actionsProvider: () -> WebViewHost,
        onFloatingButtonTap: (mpAction: String, action: String) -> Unit,
        onEventClick: (mpAction: String, action: String) -> Unit
    )


    fun helper() : ProfileHeader
}

package net.wellavik.launcher.presentation.screens.main.moremenu

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ExpandableListView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenu
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuItem
import net.wellavik.core.core_domain_user.domain.entities.moremenu.MoreMenuUser
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.framework.utils.AppHelper
import net.wellavik.launcher.helpers.AnimatedExpandableListView
import net.wellavik.launcher.helpers.ProfileHeader
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.launcher.views.adapters.MoreMenuAdapter
import net.wellavik.libraries.android.extensions.DimensionUtils
import net.wellavik.libraries.base.interfaces.NetworkManager

/**
 * Show a panel in the UI, ready to be animated and configured. The current implementation is based
 * in a [SlidingUpPanelLayout] with a collapsable menu.
 *
 * @property context Host application [Context].
 * @property menuItems Layout element representing an [ExpandableListView] to render the menu.
 * @property slidingUpPanelLayout Layout element that contains the [ExpandableListView] for showing and
 * hiding the menu options.
 * @property systemUtils Utilities for checking and launching installed apps.
 * @property urlsProvider Keeps the URLs received together with the menu.
 * @property updateHomeTab Actions related to the home tab.
 * @property webUtils Gives access to the user service that loads the menu.
 * @property onMoreMenuMessagesClicked Actions for handling clicks on the messages tab.
 * @property onMoreMenuProfileClicked Actions related user profile.
 * @property onProfileLoginClicked Actions for performing the login on the profile tab.
 * @property networkManager A way of accessing network state.
 * */
class MoreMenuManagerImpl(
    private val context: Context,
    private val menuItems: AnimatedExpandableListView,
    private val slidingUpPanelLayout: SlidingUpPanelLayout,
    private val systemUtils: AppHelper,
    private val urlsProvider: MoreMenuProvider,
    private val webUtils: WebUtils,
    private val updateHomeTab: (MoreMenuUser?) -> Unit,
    private val onMoreMenuMessagesClicked: (String?) -> Unit,
    private val onMoreMenuProfileClicked: (String?) -> Unit,
    private val onProfileLoginClicked: () -> Unit,
    private val networkManager: NetworkManager,
) : MoreMenuView {

    /**
     * Configures the user profile widget for the menu. Lazy initialization ensures the
     * widget is only created once.
     * */
    private val lazyHelper: ProfileHeader by lazy {
        // The header is built on first access to helper. bindActions adds it to the list as a
        // header view, and the later refresh calls reuse this same instance.
        ProfileHeader(
            context,
            updateHomeTab,
            onMoreMenuMessagesClicked,
            onMoreMenuProfileClicked,
            onProfileLoginClicked
        )
    }

    override val helper: ProfileHeader
        get() = lazyHelper

    /**
     * Manage a panel state, such as collapsed or expanded.
     * @return The state of the panel. Valid states include:
     * [PanelState.COLLAPSED], [PanelState.EXPANDED], [PanelState.ANCHORED],
     * [PanelState.HIDDEN].
     * */
    override val panelState: PanelState
        get() = slidingUpPanelLayout.panelState

    /**
     * Whether the menu has to be shown as soon as it has been loaded.
     */
    private var isMenuPending = false

    /**
     * Close the panel of the menu, if needed.
     * */
    override fun close() {
        // The state is set only when it differs, avoiding a redundant panel transition.
        if (slidingUpPanelLayout.panelState != PanelState.COLLAPSED) {
            slidingUpPanelLayout.panelState = PanelState.COLLAPSED
        }
    }

    /**
     * Toggles the panel between collapsed and expanded mode.
     */
    override fun open() =
        if (slidingUpPanelLayout.panelState == PanelState.COLLAPSED) {
            // Any state other than COLLAPSED, including ANCHORED or HIDDEN, makes this call
            // collapse the panel.
            expandPanel()
        } else {
            close()
        }

    /**
     * Marks whether the menu has to be shown once it has been loaded.
     *
     * @param pending The flag to set.
     */
    override fun setMenuPending(pending: Boolean) {
        isMenuPending = pending
    }

    /**
     * Passes a positive count to the menu adapter.
     *
     * @param count The count to show.
     */
    override fun updateMessagesBadge(count: Int) {
        // A zero or negative count leaves the adapter untouched, so an earlier badge value is not
        // reset here.
        if (count > 0) {
            (menuItems.expandableListAdapter as? MoreMenuAdapter)?.updateMessagesBadge(count)
        }
    }

    /**
     * Unlike close(), this sets the state even when the panel is already collapsed.
     */
    override fun collapse() {
        slidingUpPanelLayout.panelState = PanelState.COLLAPSED
    }

    override fun bindUser(moreMenuUser: MoreMenuUser) {
        helper.userMenu = moreMenuUser
        helper.refresh()
    }

    /**
     * Enables touches on the panel while it slides and disables them once its state changes.
     */
    override fun setupPanelListener() {
        slidingUpPanelLayout.setTouchEnabled(true)
        slidingUpPanelLayout.addPanelSlideListener(object : PanelSlideListener {

            // Touch is re-enabled on every slide step, but each settled state change turns it off
            // again.
            override fun onPanelSlide(view: View, slideOffset: Float) =
                slidingUpPanelLayout.setTouchEnabled(true)

            override fun onPanelStateChanged(
                panel: View,
                previousState: PanelState,
                newState: PanelState
            ) = slidingUpPanelLayout.setTouchEnabled(false)

        })
    }

    override fun isMenuVisible(): Boolean =
        slidingUpPanelLayout.panelState == PanelState.EXPANDED

    override fun bindActions(
        currentWebScreen: (() -> WebViewHost?),
        onHasToOpenLink: (link: String?, clickTrackedUrl: String?) -> Unit,
        onPusherItemClicked: (sender: String?, link: String?) -> Unit
    ) {

        // Header
        menuItems.addHeaderView(
            helper,
            null,
            false
        )

        // Group click for a regular item
        menuItems.setOnGroupClickListener { _, _, groupPosition, _ ->

            val adapter = menuItems.expandableListAdapter as? MoreMenuAdapter
            // A group with no real children behaves like a leaf item. If the adapter is not a
            // MoreMenuAdapter, the click only toggles expansion.
            if (adapter != null && adapter.getRealChildrenCount(groupPosition) == 0) {

                // Regular item
                val item =
                    (menuItems.expandableListAdapter as MoreMenuAdapter).getGroup(groupPosition)
                handleMenuItemClick(
                    item,
                    currentWebScreen,
                    onHasToOpenLink,
                    onPusherItemClicked
                )
            } else if (menuItems.isGroupExpanded(groupPosition)) {

                // Group with children
                menuItems.collapseGroupWithAnimation(groupPosition)
            } else {
                menuItems.expandGroupWithAnimation(groupPosition)
            }

            // Returning true consumes the click, so the list's default expand/collapse does not
            // run as well as the animated one.
            true
        }

        // Child click (launch the action for the item specified)
        menuItems.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val item =
                (menuItems.expandableListAdapter as MoreMenuAdapter).getChild(
                    groupPosition,
                    childPosition
                )
            handleMenuItemClick(
                item,
                currentWebScreen,
                onHasToOpenLink,
                onPusherItemClicked
            )
            // Returning true consumes the child click.
            true
        }
    }

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    override fun makeMoreMenu(
        onMoreMenuUser: (MoreMenuUser?) -> Unit,
        onHasToShowMenu: () -> Unit
    ) {
        // The menu request runs on the IO dispatcher so the network call stays off the main
        // thread. Each call starts a fresh scope that nothing here cancels.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = webUtils.getUserService().getMoreMenu()
                // A response counts as successful only when error is null. On an error, or on any
                // Throwable thrown anywhere in the block, both URL lists are cleared so that no
                // earlier menu's URLs remain in effect.
                if (response.error == null) {

                    // Store the URLs received with the menu in the provider
                    urlsProvider.updateHideBarUrls(response)
                    urlsProvider.updateStackBottomUrls(response)

                    // Listeners, header, adapter and padding are view operations, so they are
                    // switched to the main thread. The provider URLs above were stored before this
                    // switch.
                    withContext(Dispatchers.Main) {

                        // Update menu
                        val data = response.result as MoreMenu?
                        onMoreMenuUser.invoke(data?.user)
                        helper.apply {
                            userMenu = data?.user
                            refresh()
                        }
                        // A missing user or menu still installs an empty adapter, so the list is
                        // always replaced on success.
                        val items = data?.menu?.toMutableList() ?: mutableListOf()
                        menuItems.setAdapter(
                            MoreMenuAdapter(
                                context,
                                items
                            )
                        )
                        // Bottom padding equal to the bar height keeps the last items from being
                        // covered by the bottom bar.
                        menuItems.setPadding(0, 0, 0, computeBarsHeight())

                        // Show the menu if it was requested before it was loaded
                        if (isMenuPending) {
                            isMenuPending = false
                            onHasToShowMenu.invoke()
                        }
                    }
                } else {

                    // No URLs to hide the bar
                    urlsProvider.clearHideBarUrls()

                    // Clear the stack bottom URLs
                    urlsProvider.clearStackBottomUrls()
                }
            } catch (e: Throwable) {

                // No URLs to hide the bar
                urlsProvider.clearHideBarUrls()

                // Clear the stack bottom URLs
                urlsProvider.clearStackBottomUrls()
            }
        }
    }

    /**
     * Expand the panel of the menu, if needed.
     * */
    private fun expandPanel() {
        if (slidingUpPanelLayout.panelState != PanelState.EXPANDED) {
            slidingUpPanelLayout.panelState = PanelState.EXPANDED
        }
    }

    /**
     * Return the visible height of the main bar.
     *
     * @return The height of the main bottom bar in pixels.
     * */
    @Suppress("TooGenericExceptionCaught")
    private fun computeBarsHeight(): Int {
        return try {
            // getDimension returns pixels as a float; toInt truncates, so 56.7 becomes 56. If the
            // lookup throws, 56 dp converted to pixels is used instead.
            context.resources.getDimension(ar.com.casamientos.launcher.R.dimen.bars_height)
                .toInt()
        } catch (e: Exception) {
            DimensionUtils.dpToPx(56)
        }
    }

    /**
     * Try to launch an app if it was installed or execute a fallback.
     * @param packageName Package name of the app to open.
     * @param fallback Callback for executing actions of the menu item when
     * the app is not installed.
     */
    private fun launchAppOrFallback(packageName: String, fallback: () -> Unit) {
        if (systemUtils.isPackageInstalled(packageName)) {
            systemUtils.launchApp(packageName)
        } else {
            fallback()
        }
    }

    /**
     * Process items from the menu depending on their type.
     *
     * @param itemMenu Click item from the menu.
     */
    @Suppress("ComplexMethod")
    private fun handleMenuItemClick(
        itemMenu: MoreMenuItem?,
        currentWebScreen: (() -> WebViewHost?),
        onHasToOpenLink: (link: String?, clickTrackedUrl: String?) -> Unit,
        onPusherItemClicked: (sender: String?, link: String?) -> Unit
    ) {
        // Branch order matters. Typed items are matched before the generic link check, so a
        // javascript, pusher or guest-app item is never opened as a plain link. A null item, or
        // one with no link and no known type, does nothing.
        when {
            itemMenu?.type == "javascript" -> {

                // Close the panel if it's open
                slidingUpPanelLayout.panelState = PanelState.COLLAPSED

                // Check if the network is available
                if (networkManager.isNetworkAvailable()) {
                    // The item's link is run as JavaScript in the current web screen. Without
                    // network, or without a current screen, nothing runs, but the panel has
                    // already collapsed.
                    itemMenu.link?.let { currentWebScreen()?.webView?.executeJavascript(it) }
                }
            }
            itemMenu?.type == "pusher" -> {

                // Close the panel if it's open
                slidingUpPanelLayout.panelState = PanelState.COLLAPSED

                // Check if the network is available
                if (networkManager.isNetworkAvailable()) {
                    onPusherItemClicked.invoke(itemMenu.avatar, itemMenu.link)
                }
            }
            // The guest-app branches leave the panel in its current state. The link is opened only
            // when the package is not installed.
            itemMenu?.type == "guest-app-wedshoots" ->
                launchAppOrFallback("net.wellavik.android.wedshoots") {
                    onHasToOpenLink(itemMenu.link, itemMenu.tracking)
                }
            itemMenu?.type == "guest-app-wwforguests" ->
                launchAppOrFallback("com.weddingwire.guests") {
                    onHasToOpenLink(itemMenu.link, itemMenu.tracking)
                }
            itemMenu?.link != null -> {
                // Login links start the profile login instead of being opened
                val uri = Uri.parse(itemMenu.link)
                // Only the path is compared, so a login link matches whatever host or query it
                // carries. This branch starts the login without collapsing the panel.
                if (uri.path == "/users-login.php") {
                    onProfileLoginClicked.invoke()
                } else {

                    // Close the panel if it's open
                    slidingUpPanelLayout.panelState = PanelState.COLLAPSED

                    // Open the link
                    onHasToOpenLink(itemMenu.link, itemMenu.tracking)
                }
            }
        }
    }
}

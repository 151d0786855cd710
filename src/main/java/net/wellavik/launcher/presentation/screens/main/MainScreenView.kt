/*
 * The main view model works on the main activity only through this interface. Getters hand out the
 * activity's layout views: the root, menu, pusher bubble and badge, bottom navigation, tab bar,
 * sliding panel and snack-bar container. Other calls load URLs into a tab or outside the app,
 * place and configure the floating buttons and snack bars, and open dialogs, the camera, the
 * gallery and Facebook sharing. The interface holds no state of its own; each implementation owns
 * the views it returns.
 */
package net.wellavik.launcher.presentation.screens.main

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cpiz.android.bubbleview.BubbleTextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.launcher.helpers.AnimatedExpandableListView
import net.wellavik.launcher.presentation.base.mvvm.MainEventsViewModel
import net.wellavik.planner.ui.views.fabs.models.FabModel
import net.wellavik.planner.ui.views.snackbar.Snackbar2

/**
 * The main screen as its view model drives it (MainActivity): its views, URL routing into the
 * tabs, the floating buttons, snack bars, dialogs and uploads.
 */
interface MainScreenView {
    val mainEventsViewModel: MainEventsViewModel

    fun getRootLayout(): FrameLayout
    fun getMenuLayout(): LinearLayout
    fun getBubblePusher(): BubbleTextView
    fun getBottomNavigation(): BottomNavigationView
    fun getPusherImageView(): RoundedImageView
    fun getMenuItemsListView(): AnimatedExpandableListView
    fun getTabBar(): TabLayout
    fun getBadgePusher(): TextView
    fun getSlidingPanelLayout(): SlidingUpPanelLayout
    fun getSnackBarContainer(): FrameLayout
    fun isViewBindingInitialized(): Boolean
    fun getCurrentUrl(): String?
    fun isRootScreen(): Boolean
    fun isDevelopment(): Boolean

    /** Opens a URL from anywhere: other apps, the store, a tab of the app or the browser. */
    fun openURL(url: String?)
    /**
     * Unless a caller passes them, replace and fromDeepLink are false, so a plain call loads the
     * URL into the tab at tabIndex as a normal, non-deep-link load.
     */
    fun loadUrl(url: String?, tabIndex: Int, replace: Boolean = false, fromDeepLink: Boolean = false)
    fun loadUrlInTab(url: String?, tabIndex: Int)
    fun openExternalActivity(url: String?)
    fun superOnBackPressed()
    fun onBottomNavigationChanged()
    fun onUserSignedUp(name: String)

    fun configureAccessibility(enabled: Boolean)
    fun configureFab(fabConfiguration: FabModel)
    fun setFloatingActionVisible(visible: Boolean)
    fun getFloatingCenterView(icon: String?): View?
    fun translateFloatingButtons(translation: Float)
    fun translateSnackBarContainer(translation: Float)
    /**
     * The duration is in milliseconds.
     */
    fun disablePusherClick(durationMillis: Int)

    /**
     * Every parameter has a default. A call with no arguments gives a DEFAULT snack bar with a
     * null message and URL and an empty origin.
     */
    fun showSnackBar(
        message: String? = null,
        url: String? = null,
        type: Snackbar2.SnackbarType = Snackbar2.SnackbarType.DEFAULT,
        origin: String = ""
    )
    fun showSuccessSnackBar()
    fun updateSnackBarContainerVisibility()
    fun showToastMessage(text: String?, duration: Int)
    fun showConsent()
    fun showPlanningToolsDialog()
    fun dismissPlanningToolsDialog()
    fun createMenuDialog()
    fun clearMenuDialog()
    fun showUploaderDialog()
    fun openCamera()
    fun openGallery()
    fun shareOnFacebook(quote: String?, url: String?)
}

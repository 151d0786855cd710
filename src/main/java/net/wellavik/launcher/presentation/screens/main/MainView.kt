package net.wellavik.launcher.presentation.screens.main

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cpiz.android.bubbleview.BubbleTextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.core.core_domain_tracking.domain.entities.OriginZone
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.framework.webview.WebViewManager
import net.wellavik.launcher.helpers.AnimatedExpandableListView
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.launcher.views.dialogs.ChatDialog
import net.wellavik.planner.ui.views.fabs.models.FabModel
import net.wellavik.planner.ui.views.snackbar.Snackbar2

/**
 * Main screen contract that bundles its views, view models and UI actions.
 */
interface MainView {
    val avatarImage: FrameLayout

    val profileImage: RoundedImageView
    fun collapsePanel()

    val drawerList: AnimatedExpandableListView

    fun refreshTabs()

    fun setOverlayAlpha(alpha: Float)

    fun hideSplash()

    fun hideLoader()

    /**
     * selectedFabModel is nullable, so the menu can be shown with no model selected.
     */
    fun showFabMenu(selectedFabModel: FabModel?)

    fun setBottomBarEnabled(enabled: Boolean)

    fun openDeepLink(link: String)

    /**
     * Called when a home link from the new-user verification mail is opened in the app.
     */
    fun onNewUserVerification()

    fun showTutorial()

    /** Null until the activity has built the chat dialog. */
    val dialogManager: ChatDialog?

    fun showSplash()

    val viewModel: MainViewModel
    val bubbleLabel: BubbleTextView

    val slidingPanel: SlidingUpPanelLayout
    fun isNavigationVisible(): Boolean

    /**
     * Only the two cancel hooks have defaults; isNewRegister and originZone must always be
     * supplied.
     */
    fun showAuthScreen(
        loginCompleteLambda: Function0<Unit>,
        cancelLambda: Function0<Unit>? = null,
        onDialogCancelDismissListener: DialogInterface.OnCancelListener? = null,
        isNewRegister: Boolean,
        originZone: OriginZone,
    )

    fun showLoader()

    fun startSession()

    val titleView: TextView
    val loginDialogManager: LoginDialogManager

    fun setPanelHeight(height: Float)

    fun openUrl(url: String)

    /**
     * No defaults here: the activity also implements MainScreenView, whose showSnackBar (same
     * signature) declares them, and Kotlin allows defaults from only one of the two.
     */
    fun showSnackBar(message: String?, title: String?, type: Snackbar2.SnackbarType, actionMessage: String)

    /**
     * The return type is nullable, so callers must handle a tabName with no matching view.
     */
    fun findTabView(tabName: String): View?

    fun setSlidingEnabled(enabled: Boolean)

    fun selectTab(index: Int)

    val screenTitle: String

    fun enableNavigation()

    val hostActivity: AppCompatActivity
    fun showUser(user: User)

    /**
     * This is separate from viewModel: it is a HomeScreenViewModel, not a MainViewModel.
     */
    val baseViewModel: HomeScreenViewModel
    fun isFirstLaunch(): Boolean

    fun showLoginOverlay()

    fun showError(error: String)

    fun showUserProfile(userId: String, userName: String)

    val webViewManager: WebViewManager
    fun getRootLayout(): FrameLayout
    fun showTabBadge(tabSlug: String, count: Int)

    val tabLayout: TabLayout

    fun setTabText(tabName: String, count: Int)

    fun dismissDialogs()

    val tabsContainer: LinearLayout
    fun hideFabMenu()

    val bottomNavigationView: BottomNavigationView

    /** The layout holding the tab bar and the floating buttons. */
    fun getFloatingButtonsLayout(): RelativeLayout

    /** The view over the tab content; only the first tab shows it. */
    fun getTopView(): View

    fun onFabClicked(fab: FabModel)

    /** Opens a URL outside the app's own domain in the in-app external screen. */
    fun openExternalActivity(url: String?)

    fun openCamera()

    fun openGallery()

    fun setScreenName(name: String)

    fun shareOnFacebook(quote: String?, url: String?)

    fun showToastMessage(text: String?, duration: Int)

    /** The container the tab screens are shown in. */
    val containerLayout: View
}

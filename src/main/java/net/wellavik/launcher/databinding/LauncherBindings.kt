/*
 * Holds four bindings. Two inflate a whole screen with no parent (splash and main), and two wrap
 * the root of a layout included in the main screen. ActivityMainBinding builds the include
 * bindings while it is being built, so their views are looked up in the same pass as its own. Each
 * include's search is limited to that include's root.
 */
package net.wellavik.launcher.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ar.com.casamientos.launcher.R
import com.cpiz.android.bubbleview.BubbleTextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.launcher.helpers.AnimatedExpandableListView

/**
 * View bindings of the launcher's screens: each field is the view of the same id, looked up once.
 */

class ActivitySplashScreenBinding private constructor(private val rootView: View) : ViewBinding {
    val text: TextView = rootView.findViewById(R.id.text)
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent, so the root's layout_ attributes are not turned into layout
         * params until the caller attaches it somewhere.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashScreenBinding =
            ActivitySplashScreenBinding(inflater.inflate(R.layout.activity_splash_screen, null, false))
    }
}

class ActivityMainBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val slidingUpPanelLayout: SlidingUpPanelLayout = rootView.findViewById(R.id.slidingUpPanelLayout)
    val toastView: FrameLayout = rootView.findViewById(R.id.toastView)
    /**
     * The view carrying the include's id is the included layout's root, and it must be a
     * LinearLayout, the type the include binding takes.
     */
    val includeMenuMore = IncludeMenuMoreBinding(rootView.findViewById(R.id.includeMenuMore))
    val includeFloatingButtonsSection =
        IncludeFloatingButtonsSectionBinding(rootView.findViewById(R.id.includeFloatingButtonsSection))
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as FrameLayout)
    }
}

/** The more menu of the sliding panel. */
class IncludeMenuMoreBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * This is a second name for the root itself, not a child lookup.
     */
    val menuLayout: LinearLayout = rootView
    val menuItems: AnimatedExpandableListView = rootView.findViewById(R.id.menuItems)
    override fun getRoot(): LinearLayout = rootView
}

/** The floating buttons, the chat bubble, the snack bar slot and the tab bars. */
class IncludeFloatingButtonsSectionBinding(private val rootView: LinearLayout) : ViewBinding {
    val rlFloatingButtons: RelativeLayout = rootView.findViewById(R.id.rlFloatingButtons)
    val floatingCenterTextView: TextView = rootView.findViewById(R.id.floatingCenterTextView)
    /**
     * Typed as a plain View, so callers get no button-specific API from this field.
     */
    val floatingActionButton: View = rootView.findViewById(R.id.floatingActionButton)
    val floatingAction: FrameLayout = rootView.findViewById(R.id.floatingAction)
    val bubblePusher: BubbleTextView = rootView.findViewById(R.id.bubblePusher)
    val roundedImageViewPusher: RoundedImageView = rootView.findViewById(R.id.roundedImageViewPusher)
    val badgePusher: TextView = rootView.findViewById(R.id.badgePusher)
    val flBottomSnackBar: FrameLayout = rootView.findViewById(R.id.flBottomSnackBar)
    val tabBar: TabLayout = rootView.findViewById(R.id.tabBar)
    val bottomNavigation: BottomNavigationView = rootView.findViewById(R.id.bottomNavigation)
    override fun getRoot(): LinearLayout = rootView
}

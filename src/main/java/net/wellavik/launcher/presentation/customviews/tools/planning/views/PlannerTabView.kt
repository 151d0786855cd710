package net.wellavik.launcher.presentation.customviews.tools.planning.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import net.wellavik.navigation_structure.interfaces.NavigationScreen

/**
 * The planning-tools tab's screen: an empty page; selecting the tab opens the planning-tools sheet over it.
 */
class PlannerTabView : Fragment(), NavigationScreen {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}

package kotlinx.android.synthetic.main.item_keep_searching_vendors_card

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.base.widget.BetterViewAnimator
import net.wellavik.launcher.presentation.homescreen.cards.layouts.StateCardErrorLayout

/**
 * Stand-in for the view accessors that the kotlin-android-extensions plugin generated for
 * layout item_keep_searching_vendors_card (the plugin runs on no Kotlin that builds this app):
 * each view of the layout looked up in the container view.
 */
val LayoutContainer.tvCardUpperLeftButton: View? get() = containerView?.findViewById(R.id.tvCardUpperLeftButton)
val LayoutContainer.tvCardUpperText: TextView? get() = containerView?.findViewById(R.id.tvCardUpperText)
val LayoutContainer.mbPositive: MaterialButton? get() = containerView?.findViewById(R.id.mbPositive)
val LayoutContainer.mbNegative: MaterialButton? get() = containerView?.findViewById(R.id.mbNegative)
val LayoutContainer.rvCards: RecyclerView? get() = containerView?.findViewById(R.id.rvCards)
val LayoutContainer.bvaCards: BetterViewAnimator? get() = containerView?.findViewById(R.id.bvaCards)
val LayoutContainer.tlCards: TabLayout? get() = containerView?.findViewById(R.id.tlCards)
internal val LayoutContainer.sceError: StateCardErrorLayout? get() = containerView?.findViewById(R.id.sceError)

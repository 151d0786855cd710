/*
 * Hand-written data bindings for the user menu rows, the countdown and the offer row. Each keeps
 * its layout variables in plain properties: setVariable stores a value when it knows the id and
 * answers false otherwise, and executeBindings copies the variables into the views. Only
 * CountdownBinding rebinds on its own, by observing the view model once it has both a view model
 * and a lifecycle owner.
 */
package net.wellavik.launcher.presentation.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.presentation.LauncherBindings
import net.wellavik.launcher.presentation.LauncherLayouts
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuGroup
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuItem
import net.wellavik.launcher.presentation.homescreen.model.offer.Offer
import net.wellavik.launcher.presentation.homescreen.widget.usermenu.UserMenuView

/**
 * The launcher's data-bound layouts, as data binding would generate them: each binding applies its
 * layout variables to its views.
 */

/** A user-menu entry: its title and badge; a tap hands its link and tracking to the handler. */
class MenuItemRowBinding(root: View) : ViewDataBinding(null, root, 0) {
    val menuItemTitle: TextView = root.findViewById(R.id.menuItemTitle)
    val menuItemBadge: TextView = root.findViewById(R.id.menuItemBadge)
    var menuItem: MenuItem? = null
    var handler: UserMenuView.MenuEventListener? = null

    /**
     * Storing a variable does not touch the views; they change on the next executeBindings. A
     * value of the wrong type throws ClassCastException here.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean = when (variableId) {
        LauncherBindings.menuItem -> { menuItem = value as MenuItem?; true }
        LauncherBindings.handler -> { handler = value as UserMenuView.MenuEventListener?; true }
        else -> false
    }

    override fun executeBindings() {
        val item = menuItem
        menuItemTitle.text = item?.title
        menuItemBadge.bindBadge(item?.badge ?: 0)
        // The listener keeps the item read at bind time but reads handler at tap time. A handler
        // set later is still used, while a newer menuItem needs a rebind. With no handler, a tap
        // does nothing.
        root.setOnClickListener { handler?.onMenuEvent(item?.url, item?.trackingParams) }
    }
}

/** A user-menu group header: its title and badge. */
class MenuGroupRowBinding(root: View) : ViewDataBinding(null, root, 0) {
    val menuGroupTitle: TextView = root.findViewById(R.id.menuGroupTitle)
    val menuGroupBadge: TextView = root.findViewById(R.id.menuGroupBadge)
    var menuGroup: MenuGroup? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean =
        if (variableId == LauncherBindings.menuGroup) { menuGroup = value as MenuGroup?; true } else false

    override fun executeBindings() {
        menuGroupTitle.text = menuGroup?.titleMenu
        menuGroupBadge.bindBadge(menuGroup?.badge ?: 0)
    }
}

/**
 * A null badge arrives as 0. The count is always written but shown only when positive: 3 shows
 * "3", while 0 or a negative count hides the view.
 */
private fun TextView.bindBadge(badge: Int) {
    text = badge.toString()
    visibility = if (badge > 0) View.VISIBLE else View.GONE
}

/** The wedding countdown: days, hours, minutes and seconds of the home state, kept up to date. */
class CountdownBinding(root: View) : ViewDataBinding(null, root, 4) {
    val countdownDays: TextView = root.findViewById(R.id.countdownDays)
    val countdownHours: TextView = root.findViewById(R.id.countdownHours)
    val countdownMinutes: TextView = root.findViewById(R.id.countdownMinutes)
    val countdownSeconds: TextView = root.findViewById(R.id.countdownSeconds)
    /**
     * Setting the view model registers observers if an owner is already set and fills the views at
     * once; setting the owner only registers them.
     */
    var viewModel: HomeScreenViewModel2? = null
        set(value) { field = value; observe(); executeBindings() }
    override var lifecycleOwner: LifecycleOwner? = null
        set(value) { field = value; observe() }
    private var observed: Pair<LifecycleOwner, HomeScreenViewModel2>? = null

    private fun observe() {
        val owner = lifecycleOwner ?: return
        val model = viewModel ?: return
        // Repeated calls with the same owner and model add no second set of observers; a new owner
        // or model adds a new set.
        if (observed == owner to model) return
        observed = owner to model
        // A change in any of the four countdown fields reruns executeBindings, which rereads all
        // four; LiveData delivers these changes only while the owner is at least started.
        model.state.run { listOf(countdownDays, countdownHours, countdownMinutes, countdownSeconds) }
            .forEach { it.observe(owner) { executeBindings() } }
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean =
        if (variableId == LauncherBindings.viewModel) { viewModel = value as HomeScreenViewModel2?; true } else false

    override fun executeBindings() {
        // With no view model, all four views get null text.
        val state = viewModel?.state
        countdownDays.text = state?.countdownDays?.value
        countdownHours.text = state?.countdownHours?.value
        countdownMinutes.text = state?.countdownMinutes?.value
        countdownSeconds.text = state?.countdownSeconds?.value
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CountdownBinding =
            DataBindingUtil.inflate(inflater, LauncherLayouts.countdown, parent, attachToParent)
    }
}

/** A special offer's row: its title. */
class OfferBindingImpl(root: View) : OfferBinding(null, root, 0, root.findViewById(R.id.rootLayout), root.findViewById(R.id.titleView)) {
    override fun setVariable(variableId: Int, value: Any?): Boolean =
        if (variableId == LauncherBindings.offer) { offer = value as Offer?; true } else false

    /**
     * offer and titleView come from OfferBinding; only the title is bound, and a null offer clears
     * it.
     */
    override fun executeBindings() {
        titleView.text = offer?.title
    }
}

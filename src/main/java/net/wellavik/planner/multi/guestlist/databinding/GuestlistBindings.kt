/*
 * Wraps each guest-list layout in a typed ViewBinding: each class resolves its children by id in
 * its constructor and hands back the root through getRoot. Most classes are built by a static
 * inflate, which passes the layout resource, the parent and the attach flag to inflateBinding, or
 * by bind, which casts a view that is already inflated to the root type the class expects.
 * FragmentGuestListHomeBinding nests a PendingGuestsBannerBinding built by bind.
 * AnalyticsHeaderBinding inflates its layout into a parent and then uses that parent as its own
 * root.
 */
package net.wellavik.planner.multi.guestlist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.libraries.android.extensions.inflateBinding
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.presentation.commons.views.CounterInputView
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.views.AnalyticsHeaderView
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.views.AnalyticsSectionView
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import net.wellavik.planner.ui.views.switchcard.SwitchCardView

/**
 * View bindings of the guest list's layouts: each field is the view of the same id, looked up once.
 */

class ActionBinding private constructor(private val rootView: TextView) : ViewBinding {
    /**
     * The action layout's root is itself the TextView, so this class exposes nothing but its root.
     */
    override fun getRoot(): TextView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActionBinding =
            ActionBinding(inflater.inflateBinding(R.layout.action, parent, attachToParent))
    }
}

/**
 * One expandable group row; ExpandableGuestGroupItem.createViewHolder builds it with bind on the
 * view the adapter has already inflated.
 */
class GuestGroupBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * Resolved once, when the binding is built; the generic findViewById takes its type from the
     * field, so a view of another class with this id fails that cast here rather than at first
     * use.
     */
    val expandIcon: ImageView = rootView.findViewById(R.id.expandIcon)
    val nameText: TextView = rootView.findViewById(R.id.nameText)
    val editIcon: ImageView = rootView.findViewById(R.id.editIcon)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GuestGroupBinding =
            GuestGroupBinding(inflater.inflateBinding(R.layout.guest_group, parent, attachToParent))

        /**
         * The cast throws ClassCastException unless the view is a LinearLayout, and that layout
         * must hold expandIcon, nameText and editIcon for the fields above to resolve.
         */
        @JvmStatic
        fun bind(view: View): GuestGroupBinding = GuestGroupBinding(view as LinearLayout)
    }
}

/**
 * The pending-guests banner with its two texts, tvNum and tvMessage; FragmentGuestListHomeBinding
 * builds it through bind on its pendingBanner view rather than inflating it.
 */
class PendingGuestsBannerBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvNum: TextView = rootView.findViewById(R.id.tvNum)
    val tvMessage: TextView = rootView.findViewById(R.id.tvMessage)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PendingGuestsBannerBinding =
            PendingGuestsBannerBinding(inflater.inflateBinding(R.layout.pending_guests_banner, parent, attachToParent))

        /**
         * The view passed must be the banner's own LinearLayout, not a parent of it, because the
         * cast applies to the view itself.
         */
        @JvmStatic
        fun bind(view: View): PendingGuestsBannerBinding = PendingGuestsBannerBinding(view as LinearLayout)
    }
}

/**
 * Here the root and titleView are the same TextView; there is no inflate, so whoever calls bind
 * must already have inflated the view.
 */
class RemoveOrUnlinkGuestBinding private constructor(private val rootView: TextView) : ViewBinding {
    val titleView: TextView = rootView
    override fun getRoot(): TextView = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): RemoveOrUnlinkGuestBinding = RemoveOrUnlinkGuestBinding(view as TextView)
    }
}

/**
 * counterInput is a CounterInputView, so its min, max and counter are reached through this field;
 * nameInput and itemNameInput are the design system's GPEditText rather than a plain EditText.
 */
class FragmentAddTableBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.appBarLayout)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val shadowView: View = rootView.findViewById(R.id.shadowView)
    val nameInput: GPEditText = rootView.findViewById(R.id.nameInput)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val itemNameInput: GPEditText = rootView.findViewById(R.id.itemNameInput)
    val counterInput: CounterInputView = rootView.findViewById(R.id.counterInput)
    val removeButton: Button = rootView.findViewById(R.id.removeButton)
    val loadingView: ProgressBar = rootView.findViewById(R.id.loadingView)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAddTableBinding =
            FragmentAddTableBinding(inflater.inflateBinding(R.layout.fragment_add_table, parent, attachToParent))
    }
}

/**
 * Saved-guests screen: a toolbar inside an app bar, a NestedScrollView container and one action
 * button.
 */
class FragmentGuestsSavedBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBar: AppBarLayout = rootView.findViewById(R.id.appBar)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val container: NestedScrollView = rootView.findViewById(R.id.container)
    val action: Button = rootView.findViewById(R.id.action)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentGuestsSavedBinding =
            FragmentGuestsSavedBinding(inflater.inflateBinding(R.layout.fragment_guests_saved, parent, attachToParent))
    }
}

/**
 * Contacts import screen; etFilter is a plain EditText, unlike the GPEditText inputs of the form
 * screens.
 */
class FragmentImportContactsBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBar: AppBarLayout = rootView.findViewById(R.id.appBar)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val etFilter: EditText = rootView.findViewById(R.id.etFilter)
    val rvContacts: RecyclerView = rootView.findViewById(R.id.rvContacts)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)
    val connectionErrorView: ConnectionErrorView = rootView.findViewById(R.id.connectionErrorView)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentImportContactsBinding =
            FragmentImportContactsBinding(inflater.inflateBinding(R.layout.fragment_import_contacts, parent, attachToParent))
    }
}

/**
 * Two SwitchCardView rows, weddingCard and requestCard, under a LinearLayout root.
 */
class RsvpOnlineInvitationsBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val weddingCard: SwitchCardView = rootView.findViewById(R.id.weddingCard)
    val requestCard: SwitchCardView = rootView.findViewById(R.id.requestCard)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RsvpOnlineInvitationsBinding =
            RsvpOnlineInvitationsBinding(inflater.inflateBinding(R.layout.rsvp_online_invitations, parent, attachToParent))
    }
}

/**
 * A template row: its title text and saveAction, which is an ImageView.
 */
class TemplateItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val templateTitle: TextView = rootView.findViewById(R.id.templateTitle)
    val saveAction: ImageView = rootView.findViewById(R.id.saveAction)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TemplateItemBinding =
            TemplateItemBinding(inflater.inflateBinding(R.layout.template_item, parent, attachToParent))
    }
}

/**
 * Event form: llContent is a LinearLayout found in the same tree as contentView, and rvSettings,
 * connectionErrorView and loadingView are looked up from that same root.
 */
class FragmentEventFormBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.appBarLayout)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val contentView: NestedScrollView = rootView.findViewById(R.id.contentView)
    val llContent: LinearLayout = rootView.findViewById(R.id.llContent)
    val titleInput: GPEditText = rootView.findViewById(R.id.titleInput)
    val rvSettings: RecyclerView = rootView.findViewById(R.id.rvSettings)
    val connectionErrorView: ConnectionErrorView = rootView.findViewById(R.id.connectionErrorView)
    val loadingView: ProgressBar = rootView.findViewById(R.id.loadingView)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEventFormBinding =
            FragmentEventFormBinding(inflater.inflateBinding(R.layout.fragment_event_form, parent, attachToParent))
    }
}

/**
 * Settings screen: a header section with its own title and SwitchCompat, two dividers, a list
 * title and rvSettings, plus the error and loading views.
 */
class SettingsBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.appBarLayout)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val toolbarDivider: View = rootView.findViewById(R.id.toolbarDivider)
    val llHeaderSection: LinearLayout = rootView.findViewById(R.id.llHeaderSection)
    val tvHeaderTitle: TextView = rootView.findViewById(R.id.tvHeaderTitle)
    val switchSetting: SwitchCompat = rootView.findViewById(R.id.switchSetting)
    val headerDivider: View = rootView.findViewById(R.id.headerDivider)
    val tvListTitle: TextView = rootView.findViewById(R.id.tvListTitle)
    val rvSettings: RecyclerView = rootView.findViewById(R.id.rvSettings)
    val connectionErrorView: ConnectionErrorView = rootView.findViewById(R.id.connectionErrorView)
    val loadingView: ProgressBar = rootView.findViewById(R.id.loadingView)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SettingsBinding =
            SettingsBinding(inflater.inflateBinding(R.layout.settings, parent, attachToParent))
    }
}

/**
 * Reachable only through bind, so the caller inflates the layout and its root must be a
 * FrameLayout; the header is an AnalyticsHeaderView and the three sections are
 * AnalyticsSectionView.
 */
class AnalyticsBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val svContent: NestedScrollView = rootView.findViewById(R.id.svContent)
    val analyticsHeader: AnalyticsHeaderView = rootView.findViewById(R.id.analyticsHeader)
    val guestStatsSection: AnalyticsSectionView = rootView.findViewById(R.id.guestStatsSection)
    val groupsSection: AnalyticsSectionView = rootView.findViewById(R.id.groupsSection)
    val menuSection: AnalyticsSectionView = rootView.findViewById(R.id.menuSection)
    val connectionError: ConnectionErrorView = rootView.findViewById(R.id.connectionError)
    val loading: ProgressBar = rootView.findViewById(R.id.loading)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): AnalyticsBinding = AnalyticsBinding(view as FrameLayout)
    }
}

/** The analytics header's own views (a merge layout inflated into the header). */
class AnalyticsHeaderBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    /**
     * These ids are searched across the whole parent, and findViewById returns the first match, so
     * the parent must not hold another view with one of these ids ahead of the header's views.
     */
    val closeButton: ImageView = rootView.findViewById(R.id.closeButton)
    val eventIcon: ImageView = rootView.findViewById(R.id.eventIcon)
    val titleView: TextView = rootView.findViewById(R.id.titleView)
    val settingsButton: ImageView = rootView.findViewById(R.id.settingsButton)
    val guestCount: TextView = rootView.findViewById(R.id.guestCount)
    val attendingCount: TextView = rootView.findViewById(R.id.attendingCount)
    val declinedCount: TextView = rootView.findViewById(R.id.declinedCount)
    /**
     * Returns the parent handed to inflate, not a view of the header layout itself.
     */
    override fun getRoot(): ViewGroup = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): AnalyticsHeaderBinding =
            AnalyticsHeaderBinding(parent.also { inflater.inflate(R.layout.analytics_header, it, true) })
    }
}

class FragmentGuestListHomeBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    /**
     * The view with id pendingBanner must be a LinearLayout holding tvNum and tvMessage, since
     * bind casts it and the nested constructor looks both of them up.
     */
    val pendingBanner: PendingGuestsBannerBinding = PendingGuestsBannerBinding.bind(rootView.findViewById(R.id.pendingBanner))
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val loadingView: ProgressBar = rootView.findViewById(R.id.loadingView)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentGuestListHomeBinding =
            FragmentGuestListHomeBinding(inflater.inflateBinding(R.layout.fragment_guest_list_home, parent, attachToParent))
    }
}

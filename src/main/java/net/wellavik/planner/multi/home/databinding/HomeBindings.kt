/*
 * Wraps the home tab's layouts in ViewBinding classes. Each class holds one root view and resolves
 * each child by id once, in its constructor, so a field is a fixed reference for as long as the
 * binding lives. Callers get a binding from inflate, which inflates the layout and passes its root
 * in, or from bind, which casts a view already in the hierarchy. Some classes have only inflate,
 * and the checklist and vendors header bindings are built directly by their parent card. Cards
 * that contain the shared skeleton or a header build that child binding from the matching view, so
 * its views are reached through a nested field. The basic banner and basic card bindings differ:
 * they inflate into a given parent and use that parent as their root.
 */
package net.wellavik.planner.multi.home.databinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import net.wellavik.launcher.presentation.homescreen.widget.usermenu.UserMenuView
import net.wellavik.libraries.android.extensions.inflateBinding
import net.wellavik.libraries.lib_design_system.views.gpbutton.GPButton
import net.wellavik.libraries.lib_design_system.views.gpdropdown.GPDropDown
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.libraries.lib_design_system.views.gpfilterbar.GPFilterBar
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.presentation.views.BusyButton
import net.wellavik.planner.multi.home.presentation.views.HomeScreenBasicCard
import net.wellavik.planner.multi.home.presentation.views.HomeScreenToolbar
import net.wellavik.planner.multi.home.presentation.views.RetryView
import net.wellavik.planner.ui.views.avatar.AvatarView
import net.wellavik.planner.ui.views.check.CheckView
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import nl.dionsegijn.konfetti.KonfettiView

/**
 * View bindings of the home tab's layouts: each field is the view of the same id, looked up once.
 */

class IncHscSkeletonBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * This is the root itself under a second name, so skeletonRoot and getRoot() return the same
     * FrameLayout. When a card builds this binding through bind, that root is the card's view with
     * id skeleton.
     */
    val skeletonRoot: FrameLayout = rootView
    /**
     * Each lookup runs once, in the constructor, and searches the whole tree under rootView. A
     * missing id or a view of another class makes construction fail, so a layout change shows up
     * when the binding is created, not when the field is first used.
     */
    val retryView: RetryView = rootView.findViewById(R.id.retryView)
    val loading: ProgressBar = rootView.findViewById(R.id.loading)
    val error: LinearLayout = rootView.findViewById(R.id.error)
    val skeletonCard: MaterialCardView = rootView.findViewById(R.id.skeletonCard)
    val title: TextView = rootView.findViewById(R.id.title)
    /**
     * ViewBinding declares getRoot() as returning View. Overriding it with FrameLayout lets
     * callers use layout-specific members without a cast.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Passes the layout, parent and flag to inflateBinding and wraps its result. The
         * constructor's FrameLayout parameter fixes the type that result must have. parent may be
         * null, and attachToParent decides whether the new root is added to it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): IncHscSkeletonBinding =
            IncHscSkeletonBinding(inflater.inflateBinding(R.layout.inc_hsc_skeleton, parent, attachToParent))

        /**
         * Wraps an existing view without inflating anything. The cast throws ClassCastException
         * unless view is a FrameLayout. The card bindings below call this on their skeleton child.
         */
        @JvmStatic
        fun bind(view: View): IncHscSkeletonBinding = IncHscSkeletonBinding(view as FrameLayout)
    }
}

class GuestAppCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    val guestsList: RecyclerView = rootView.findViewById(R.id.guestsList)
    val emptyCard: HomeScreenBasicCard = rootView.findViewById(R.id.emptyCard)
    val detail: LinearLayout = rootView.findViewById(R.id.detail)
    /**
     * detailButton is a GPButton in this card but a TextView in GuestListCardBinding. The class
     * follows each layout, so code shared by the two cards cannot assume one type.
     */
    val detailButton: GPButton = rootView.findViewById(R.id.detailButton)
    val detailDescription: TextView = rootView.findViewById(R.id.detailDescription)
    val detailAppIcon: ImageView = rootView.findViewById(R.id.detailAppIcon)
    /**
     * The view with id skeleton must be a FrameLayout, because bind casts it. Its retry, loading
     * and error views are then reached as skeleton.retryView and so on, and their lookups stay
     * inside that subtree.
     */
    val skeleton: IncHscSkeletonBinding = IncHscSkeletonBinding.bind(rootView.findViewById(R.id.skeleton))
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Same contract as the skeleton's inflate: the guest_app_card root must be a FrameLayout.
         * The nested skeleton is bound as part of construction.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GuestAppCardBinding =
            GuestAppCardBinding(inflater.inflateBinding(R.layout.guest_app_card, parent, attachToParent))

        /**
         * Casts to FrameLayout and runs every lookup on the given view, including the nested
         * skeleton bind. A view that is not this card's root fails at one of those steps.
         */
        @JvmStatic
        fun bind(view: View): GuestAppCardBinding = GuestAppCardBinding(view as FrameLayout)
    }
}

class ViewHolderGuestAppItemV2Binding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * This is the row's only child reference; the row root is the FrameLayout itself.
     */
    val image: ImageView = rootView.findViewById(R.id.image)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderGuestAppItemV2Binding =
            ViewHolderGuestAppItemV2Binding(inflater.inflateBinding(R.layout.view_holder_guest_app_item_v2, parent, attachToParent))

        /**
         * Re-wraps a row view built earlier. All lookups run again, so each bind costs one
         * findViewById per field.
         */
        @JvmStatic
        fun bind(view: View): ViewHolderGuestAppItemV2Binding = ViewHolderGuestAppItemV2Binding(view as FrameLayout)
    }
}

class GuestListCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    val card: HomeScreenBasicCard = rootView.findViewById(R.id.card)
    val detail: LinearLayout = rootView.findViewById(R.id.detail)
    val detailButton: TextView = rootView.findViewById(R.id.detailButton)
    val description: TextView = rootView.findViewById(R.id.description)
    /**
     * Totals, attending and seated each come as a container, a label and a count. Hiding a
     * container hides its label and count with it, while the other two triples stay as they were.
     */
    val totalGuestsContainer: LinearLayout = rootView.findViewById(R.id.totalGuestsContainer)
    val totalGuestsLabel: TextView = rootView.findViewById(R.id.totalGuestsLabel)
    val totalGuestsCount: TextView = rootView.findViewById(R.id.totalGuestsCount)
    val attendingGuestsContainer: LinearLayout = rootView.findViewById(R.id.attendingGuestsContainer)
    val attendingGuestsLabel: TextView = rootView.findViewById(R.id.attendingGuestsLabel)
    val attendingGuestsCount: TextView = rootView.findViewById(R.id.attendingGuestsCount)
    val seatedGuestsContainer: LinearLayout = rootView.findViewById(R.id.seatedGuestsContainer)
    val seatedGuestsLabel: TextView = rootView.findViewById(R.id.seatedGuestsLabel)
    val seatedGuestsCount: TextView = rootView.findViewById(R.id.seatedGuestsCount)
    /**
     * Same skeleton wiring as the guest app card. skeleton.retryView and skeleton.loading here are
     * views inside this card's own tree, so each card instance has its own.
     */
    val skeleton: IncHscSkeletonBinding = IncHscSkeletonBinding.bind(rootView.findViewById(R.id.skeleton))
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GuestListCardBinding =
            GuestListCardBinding(inflater.inflateBinding(R.layout.guest_list_card, parent, attachToParent))

        /**
         * The cast requires a FrameLayout, and every field, including the nested skeleton, is
         * resolved again from the given view.
         */
        @JvmStatic
        fun bind(view: View): GuestListCardBinding = GuestListCardBinding(view as FrameLayout)
    }
}

class KeepSearchingCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    /**
     * filterBar and vendorSwitcher are two separate GPFilterBar instances, and recyclerView and
     * recyclerVendors are two separate lists. Within each pair, only the id tells them apart.
     */
    val filterBar: GPFilterBar = rootView.findViewById(R.id.filterBar)
    val vendorSwitcher: GPFilterBar = rootView.findViewById(R.id.vendorSwitcher)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val recyclerVendors: RecyclerView = rootView.findViewById(R.id.recyclerVendors)
    /**
     * These three are typed as plain Buttons, so only Button members are reachable through them
     * without a cast.
     */
    val primaryButton: Button = rootView.findViewById(R.id.primaryButton)
    val keepSearchingButton: Button = rootView.findViewById(R.id.keepSearchingButton)
    val secondaryButton: Button = rootView.findViewById(R.id.secondaryButton)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): KeepSearchingCardBinding =
            KeepSearchingCardBinding(inflater.inflateBinding(R.layout.keep_searching_card, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): KeepSearchingCardBinding = KeepSearchingCardBinding(view as FrameLayout)
    }
}

class ViewHolderVendorListItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * This row's root is a LinearLayout, not a FrameLayout as in the other rows, so its bind casts
     * to LinearLayout.
     */
    val image: ImageView = rootView.findViewById(R.id.image)
    val title: TextView = rootView.findViewById(R.id.title)
    val rating: TextView = rootView.findViewById(R.id.rating)
    val label: TextView = rootView.findViewById(R.id.label)
    /**
     * star is its own ImageView next to the rating text, so updating rating leaves the icon as it
     * was.
     */
    val star: ImageView = rootView.findViewById(R.id.star)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderVendorListItemBinding =
            ViewHolderVendorListItemBinding(inflater.inflateBinding(R.layout.view_holder_vendor_list_item, parent, attachToParent))

        /**
         * Throws ClassCastException for any view that is not a LinearLayout, before any lookup
         * runs.
         */
        @JvmStatic
        fun bind(view: View): ViewHolderVendorListItemBinding = ViewHolderVendorListItemBinding(view as LinearLayout)
    }
}

class MyDressesCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    val title: TextView = rootView.findViewById(R.id.title)
    /**
     * Unlike the guest and deals cards, this card has no nested skeleton, so it offers no retry,
     * loading or error views.
     */
    val dressesList: RecyclerView = rootView.findViewById(R.id.dressesList)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MyDressesCardBinding =
            MyDressesCardBinding(inflater.inflateBinding(R.layout.my_dresses_card, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): MyDressesCardBinding = MyDressesCardBinding(view as FrameLayout)
    }
}

class ViewHolderDressItemV2Binding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * Same single-image shape as the guest app row, but a distinct class bound to its own layout.
     * The DressItemBinding alias below names this very class.
     */
    val image: ImageView = rootView.findViewById(R.id.image)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderDressItemV2Binding =
            ViewHolderDressItemV2Binding(inflater.inflateBinding(R.layout.view_holder_dress_item_v2, parent, attachToParent))

        /**
         * Casts to FrameLayout and looks up image again on each call.
         */
        @JvmStatic
        fun bind(view: View): ViewHolderDressItemV2Binding = ViewHolderDressItemV2Binding(view as FrameLayout)
    }
}

/** The dress row inflated by the dresses adapter; both names stand for one layout. */
typealias DressItemBinding = ViewHolderDressItemV2Binding

class HomeBasicCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * The only field is the card view. This binding adds nothing beyond locating it.
     */
    val card: HomeScreenBasicCard = rootView.findViewById(R.id.card)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeBasicCardBinding =
            HomeBasicCardBinding(inflater.inflateBinding(R.layout.home_basic_card, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): HomeBasicCardBinding = HomeBasicCardBinding(view as FrameLayout)
    }
}

class ReviewAppCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * Here card is a LinearLayout, while in HomeBasicCardBinding and GuestListCardBinding a field
     * called card is a HomeScreenBasicCard. A field's class comes from its own binding, not from
     * its name.
     */
    val card: LinearLayout = rootView.findViewById(R.id.card)
    val cardImage: ImageView = rootView.findViewById(R.id.cardImage)
    val cardTitle: TextView = rootView.findViewById(R.id.cardTitle)
    val cardText: TextView = rootView.findViewById(R.id.cardText)
    /**
     * actionButton and secondaryButton are GPButtons, while the review vendor card's button is a
     * plain Button.
     */
    val actionButton: GPButton = rootView.findViewById(R.id.actionButton)
    val secondaryButton: GPButton = rootView.findViewById(R.id.secondaryButton)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReviewAppCardBinding =
            ReviewAppCardBinding(inflater.inflateBinding(R.layout.review_app_card, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): ReviewAppCardBinding = ReviewAppCardBinding(view as FrameLayout)
    }
}

class WeddingWebsiteCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * content is itself a FrameLayout and is this card's only field.
     */
    val content: FrameLayout = rootView.findViewById(R.id.content)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WeddingWebsiteCardBinding =
            WeddingWebsiteCardBinding(inflater.inflateBinding(R.layout.wedding_website_card, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): WeddingWebsiteCardBinding = WeddingWebsiteCardBinding(view as FrameLayout)
    }
}

class WeddingWebsiteCreatedV2Binding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val description: TextView = rootView.findViewById(R.id.description)
    /**
     * smallUrl and bigUrl are separate TextViews, so setting one leaves the other unchanged.
     */
    val smallUrl: TextView = rootView.findViewById(R.id.smallUrl)
    val bigUrl: TextView = rootView.findViewById(R.id.bigUrl)
    /**
     * share and edit are plain Buttons, not GPButtons as in the empty state's action.
     */
    val share: Button = rootView.findViewById(R.id.share)
    val edit: Button = rootView.findViewById(R.id.edit)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WeddingWebsiteCreatedV2Binding =
            WeddingWebsiteCreatedV2Binding(inflater.inflateBinding(R.layout.wedding_website_created_v2, parent, attachToParent))

        /**
         * The created, customize and empty states all have LinearLayout roots, so each bind casts
         * to LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): WeddingWebsiteCreatedV2Binding = WeddingWebsiteCreatedV2Binding(view as LinearLayout)
    }
}

class WeddingWebsiteCustomizeV2Binding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val description: TextView = rootView.findViewById(R.id.description)
    /**
     * This is the customize state's single action.
     */
    val button: Button = rootView.findViewById(R.id.button)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WeddingWebsiteCustomizeV2Binding =
            WeddingWebsiteCustomizeV2Binding(inflater.inflateBinding(R.layout.wedding_website_customize_v2, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): WeddingWebsiteCustomizeV2Binding = WeddingWebsiteCustomizeV2Binding(view as LinearLayout)
    }
}

class WeddingWebsiteEmptyV2Binding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val description: TextView = rootView.findViewById(R.id.description)
    /**
     * The empty state holds its own RecyclerView, separate from the lists in any other binding.
     */
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val action: GPButton = rootView.findViewById(R.id.action)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WeddingWebsiteEmptyV2Binding =
            WeddingWebsiteEmptyV2Binding(inflater.inflateBinding(R.layout.wedding_website_empty_v2, parent, attachToParent))

        /**
         * Re-resolves description, recyclerView and action from the given view.
         */
        @JvmStatic
        fun bind(view: View): WeddingWebsiteEmptyV2Binding = WeddingWebsiteEmptyV2Binding(view as LinearLayout)
    }
}

class HomeScreenBasicBannerBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    /**
     * These lookups search the whole parent passed to inflate, not only the banner's views. A
     * parent that already holds views with ids icon, text or close can give back one of those
     * instead.
     */
    val icon: ImageView = rootView.findViewById(R.id.icon)
    val text: TextView = rootView.findViewById(R.id.text)
    val close: ImageView = rootView.findViewById(R.id.close)
    /**
     * Returns the parent given to inflate, typed only as ViewGroup.
     */
    override fun getRoot(): ViewGroup = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): HomeScreenBasicBannerBinding {
            // With a non-null root and no third argument, LayoutInflater.inflate attaches the
            // layout's views to parent. The view it returns is not kept.
            inflater.inflate(R.layout.home_screen_basic_banner, parent)
            // parent, not the inflated view, becomes rootView, so getRoot() returns the parent and
            // every field is looked up from it.
            return HomeScreenBasicBannerBinding(parent)
        }
    }
}

class HomeScreenBasicCardBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    /**
     * Same shape as the banner binding: image, text and button are found across the whole parent
     * after the layout has been added to it.
     */
    val image: ImageView = rootView.findViewById(R.id.image)
    val text: TextView = rootView.findViewById(R.id.text)
    val button: Button = rootView.findViewById(R.id.button)
    override fun getRoot(): ViewGroup = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): HomeScreenBasicCardBinding {
            // The layout's views are added straight into parent, so calling this twice on one
            // parent adds them twice. The lookups then return the first match.
            inflater.inflate(R.layout.home_screen_basic_card, parent)
            // As with the banner, the parent becomes the binding's root.
            return HomeScreenBasicCardBinding(parent)
        }
    }
}

class HomeScreenToolbarBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val title: TextView = rootView.findViewById(R.id.title)
    val subtitle: TextView = rootView.findViewById(R.id.subtitle)
    val website: TextView = rootView.findViewById(R.id.website)
    /**
     * unreadCount is a TextView, and TextView.setText with an Int treats the number as a string
     * resource id. A count such as 3 must be set as text, for example "3".
     */
    val unreadCount: TextView = rootView.findViewById(R.id.unreadCount)
    val messages: ImageView = rootView.findViewById(R.id.messages)
    /**
     * avatar is an AvatarView, the same class the edit profile form uses for userAvatar and
     * partnerAvatar.
     */
    val avatar: AvatarView = rootView.findViewById(R.id.avatar)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeScreenToolbarBinding =
            HomeScreenToolbarBinding(inflater.inflateBinding(R.layout.home_screen_toolbar, parent, attachToParent))

        /**
         * Casts to LinearLayout and resolves all six fields from the given view.
         */
        @JvmStatic
        fun bind(view: View): HomeScreenToolbarBinding = HomeScreenToolbarBinding(view as LinearLayout)
    }
}

class HomeScreenToolbarLoggedOutBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * There are only two fields, both GPButtons. Unlike HomeScreenToolbarBinding, this binding has
     * no title, avatar or counter to fill.
     */
    val login: GPButton = rootView.findViewById(R.id.login)
    val signUp: GPButton = rootView.findViewById(R.id.signUp)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeScreenToolbarLoggedOutBinding =
            HomeScreenToolbarLoggedOutBinding(inflater.inflateBinding(R.layout.home_screen_toolbar_logged_out, parent, attachToParent))

        /**
         * The cast requires a LinearLayout root, the same as the logged-in toolbar's.
         */
        @JvmStatic
        fun bind(view: View): HomeScreenToolbarLoggedOutBinding = HomeScreenToolbarLoggedOutBinding(view as LinearLayout)
    }
}

class FragmentShareCountdownBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    /**
     * The root is a CoordinatorLayout, with the app bar and toolbar found inside it like any other
     * child.
     */
    val appBar: AppBarLayout = rootView.findViewById(R.id.appBar)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val errorView: ConnectionErrorView = rootView.findViewById(R.id.errorView)
    /**
     * errorView, loadingView and contentView are separate views, and this binding does not switch
     * between them.
     */
    val loadingView: ProgressBar = rootView.findViewById(R.id.loadingView)
    val contentView: LinearLayout = rootView.findViewById(R.id.contentView)
    val description: TextView = rootView.findViewById(R.id.description)
    /**
     * dots is a second ProgressBar, distinct from loadingView.
     */
    val dots: ProgressBar = rootView.findViewById(R.id.dots)
    val image: ImageView = rootView.findViewById(R.id.image)
    /**
     * imageError is a RetryView, the same class the skeleton uses, here tied to the image alone.
     */
    val imageError: RetryView = rootView.findViewById(R.id.imageError)
    val shareButton: GPButton = rootView.findViewById(R.id.shareButton)
    /**
     * button is shareButton under a second name: the same object, not a second lookup. It must
     * stay below shareButton, because properties are initialised in declaration order.
     */
    val button: GPButton = shareButton
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        /**
         * There is no bind, so this layout can only be wrapped by inflating it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentShareCountdownBinding =
            FragmentShareCountdownBinding(inflater.inflateBinding(R.layout.fragment_share_countdown, parent, attachToParent))
    }
}

/** The home tab: the toolbar above the card list, with the loading and error views over it, and the user menu's drawer. */
internal class FragmentHscV2Binding private constructor(private val rootView: DrawerLayout) : ViewBinding {
    /**
     * Because the class is internal, only this module can build it. The root is a DrawerLayout,
     * and userMenu is looked up inside it like any other child.
     */
    val toolbar: HomeScreenToolbar = rootView.findViewById(R.id.toolbar)
    val contentView: FrameLayout = rootView.findViewById(R.id.contentView)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val loadingView: ProgressBar = rootView.findViewById(R.id.loadingView)
    val errorView: ConnectionErrorView = rootView.findViewById(R.id.errorView)
    /**
     * confettiView is a KonfettiView from the konfetti library, found by id like the rest.
     */
    val confettiView: KonfettiView = rootView.findViewById(R.id.confettiView)
    val userMenu: UserMenuView = rootView.findViewById(R.id.userMenu)
    override fun getRoot(): DrawerLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHscV2Binding =
            FragmentHscV2Binding(inflater.inflateBinding(R.layout.fragment_hsc_v2, parent, attachToParent))
    }
}

/** The edit profile form; usernameInput, fullNameInput and estimatedCostInput are the fields of those names. */
class EditProfileBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    /**
     * contentView is the NestedScrollView that holds the form, looked up like the section headers
     * below it.
     */
    val contentView: NestedScrollView = rootView.findViewById(R.id.contentView)
    val personalInfoSection: TextView = rootView.findViewById(R.id.personalInfoSection)
    val myWeddingSection: TextView = rootView.findViewById(R.id.myWeddingSection)
    val contactInfoSection: TextView = rootView.findViewById(R.id.contactInfoSection)
    val userAvatar: AvatarView = rootView.findViewById(R.id.userAvatar)
    val partnerAvatar: AvatarView = rootView.findViewById(R.id.partnerAvatar)
    /**
     * Each GPEditText and GPDropDown in this binding is one form field, found by its own id.
     */
    val username: GPEditText = rootView.findViewById(R.id.username)
    val fullName: GPEditText = rootView.findViewById(R.id.fullName)
    val partnerName: GPEditText = rootView.findViewById(R.id.partnerName)
    val aboutMe: GPEditText = rootView.findViewById(R.id.aboutMe)
    val guestCount: GPEditText = rootView.findViewById(R.id.guestCount)
    val estimatedCost: GPEditText = rootView.findViewById(R.id.estimatedCost)
    val aboutMyWedding: GPEditText = rootView.findViewById(R.id.aboutMyWedding)
    val phoneNumber: GPEditText = rootView.findViewById(R.id.phoneNumber)
    /**
     * The three fields ending in Input are the same objects as username, fullName and
     * estimatedCost, not second lookups. They must stay below those fields, because properties are
     * initialised in declaration order.
     */
    val usernameInput: GPEditText = username
    val fullNameInput: GPEditText = fullName
    val estimatedCostInput: GPEditText = estimatedCost
    /**
     * The six dropdowns are independent GPDropDown lookups, and none of them has a second name.
     */
    val roleDropDown: GPDropDown = rootView.findViewById(R.id.roleDropDown)
    val weddingDateDropDown: GPDropDown = rootView.findViewById(R.id.weddingDateDropDown)
    val weddingLocationDropDown: GPDropDown = rootView.findViewById(R.id.weddingLocationDropDown)
    val startTimeDropDown: GPDropDown = rootView.findViewById(R.id.startTimeDropDown)
    val endTimeDropDown: GPDropDown = rootView.findViewById(R.id.endTimeDropDown)
    val venueDropDown: GPDropDown = rootView.findViewById(R.id.venueDropDown)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EditProfileBinding =
            EditProfileBinding(inflater.inflateBinding(R.layout.edit_profile, parent, attachToParent))
    }
}

class FragmentMyAccountBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val list: RecyclerView = rootView.findViewById(R.id.list)
    /**
     * toastContainer is a FrameLayout found alongside the list, separate from it.
     */
    val toastContainer: FrameLayout = rootView.findViewById(R.id.toastContainer)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMyAccountBinding =
            FragmentMyAccountBinding(inflater.inflateBinding(R.layout.fragment_my_account, parent, attachToParent))
    }
}

class ChecklistCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    /**
     * The three nested bindings are built with their public constructors rather than bind. The
     * class check therefore happens when each lookup's result is passed in: the header and
     * completed views must be LinearLayouts, and the tasks view a FrameLayout.
     */
    val viewChecklistHeaderV2: ViewChecklistHeaderV2Binding = ViewChecklistHeaderV2Binding(rootView.findViewById(R.id.viewChecklistHeaderV2))
    val viewChecklistTasksV2: ViewChecklistTasksV2Binding = ViewChecklistTasksV2Binding(rootView.findViewById(R.id.viewChecklistTasksV2))
    val viewChecklistCompletedV2: ViewChecklistCompletedV2Binding = ViewChecklistCompletedV2Binding(rootView.findViewById(R.id.viewChecklistCompletedV2))
    /**
     * actionButton is found in the card's own tree, outside the three nested bindings.
     */
    val actionButton: GPButton = rootView.findViewById(R.id.actionButton)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChecklistCardBinding =
            ChecklistCardBinding(inflater.inflateBinding(R.layout.checklist_card, parent, attachToParent))
    }
}

/**
 * This class has a public constructor and no companion, so it only wraps a view that already
 * exists, as ChecklistCardBinding's constructor does.
 */
class ViewChecklistHeaderV2Binding(private val rootView: LinearLayout) : ViewBinding {
    val summary: TextView = rootView.findViewById(R.id.summary)
    /**
     * progress is a ProgressBar in the header, next to the summary text.
     */
    val progress: ProgressBar = rootView.findViewById(R.id.progress)
    override fun getRoot(): LinearLayout = rootView
}

class ViewChecklistTasksV2Binding(private val rootView: FrameLayout) : ViewBinding {
    /**
     * The tasks binding exposes only its RecyclerView. Rows in it would use ChecklistItemBinding's
     * LinearLayout shape.
     */
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    override fun getRoot(): FrameLayout = rootView
}

class ViewChecklistCompletedV2Binding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * addNewTask is a TextView, so any click handling is set on it as on any other view.
     */
    val addNewTask: TextView = rootView.findViewById(R.id.addNewTask)
    override fun getRoot(): LinearLayout = rootView
}

class ChecklistItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * check is a CheckView, unlike the plain CheckBox in SpecialOfferItemBinding.
     */
    val check: CheckView = rootView.findViewById(R.id.check)
    val taskName: TextView = rootView.findViewById(R.id.taskName)
    val taskDate: TextView = rootView.findViewById(R.id.taskDate)
    /**
     * interpunct is its own TextView, so hiding taskDate or taskCategory does not hide it.
     */
    val interpunct: TextView = rootView.findViewById(R.id.interpunct)
    val taskCategory: TextView = rootView.findViewById(R.id.taskCategory)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChecklistItemBinding =
            ChecklistItemBinding(inflater.inflateBinding(R.layout.checklist_item, parent, attachToParent))
    }
}

class DealsCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    val description: TextView = rootView.findViewById(R.id.description)
    val listContent: LinearLayout = rootView.findViewById(R.id.listContent)
    val dealsList: RecyclerView = rootView.findViewById(R.id.dealsList)
    /**
     * actionButton is a BusyButton here and in the deal row, not a GPButton.
     */
    val actionButton: BusyButton = rootView.findViewById(R.id.actionButton)
    /**
     * emptyCard is a TextView here, while the guest app card's emptyCard is a HomeScreenBasicCard.
     */
    val emptyCard: TextView = rootView.findViewById(R.id.emptyCard)
    /**
     * The skeleton is bound the same way as in the guest cards, giving this card its own retry,
     * loading and error views.
     */
    val skeleton: IncHscSkeletonBinding = IncHscSkeletonBinding.bind(rootView.findViewById(R.id.skeleton))
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DealsCardBinding =
            DealsCardBinding(inflater.inflateBinding(R.layout.deals_card, parent, attachToParent))
    }
}

class ViewHolderDealItemV2Binding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val image: ImageView = rootView.findViewById(R.id.image)
    val title: TextView = rootView.findViewById(R.id.title)
    val description: TextView = rootView.findViewById(R.id.description)
    val actionText: TextView = rootView.findViewById(R.id.actionText)
    /**
     * The row has both actionText and a BusyButton as separate views.
     */
    val actionButton: BusyButton = rootView.findViewById(R.id.actionButton)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderDealItemV2Binding =
            ViewHolderDealItemV2Binding(inflater.inflateBinding(R.layout.view_holder_deal_item_v2, parent, attachToParent))
    }
}

class MyVendorsCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    /**
     * This is built from the view with id viewMyVendorsHeaderV2, which must be a LinearLayout. The
     * field keeps that id's name even though its type is MyVendorsHeaderBinding.
     */
    val viewMyVendorsHeaderV2: MyVendorsHeaderBinding = MyVendorsHeaderBinding(rootView.findViewById(R.id.viewMyVendorsHeaderV2))
    val recyclerVendors: RecyclerView = rootView.findViewById(R.id.recyclerVendors)
    /**
     * ctlButton is a GPButton found in the card's own tree, outside the header binding.
     */
    val ctlButton: GPButton = rootView.findViewById(R.id.ctlButton)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MyVendorsCardBinding =
            MyVendorsCardBinding(inflater.inflateBinding(R.layout.my_vendors_card, parent, attachToParent))
    }
}

/**
 * This class has a public constructor and no companion. MyVendorsCardBinding's constructor is
 * where it is built.
 */
class MyVendorsHeaderBinding(private val rootView: LinearLayout) : ViewBinding {
    val search: ImageView = rootView.findViewById(R.id.search)
    val summary: TextView = rootView.findViewById(R.id.summary)
    /**
     * infoProgress is a ProgressBar in the header, separate from the summary text beside it.
     */
    val infoProgress: ProgressBar = rootView.findViewById(R.id.infoProgress)
    override fun getRoot(): LinearLayout = rootView
}

class VendorItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val image: ImageView = rootView.findViewById(R.id.image)
    val categoryIcon: ImageView = rootView.findViewById(R.id.categoryIcon)
    val title: TextView = rootView.findViewById(R.id.title)
    val subtitle: TextView = rootView.findViewById(R.id.subtitle)
    /**
     * heart, count, interpunct and browse are separate lookups from the row root. They are not
     * found through extraContainer, even where they sit inside it.
     */
    val extraContainer: LinearLayout = rootView.findViewById(R.id.extraContainer)
    val heart: ImageView = rootView.findViewById(R.id.heart)
    val count: TextView = rootView.findViewById(R.id.count)
    val interpunct: TextView = rootView.findViewById(R.id.interpunct)
    val browse: TextView = rootView.findViewById(R.id.browse)
    val endIcon: ImageView = rootView.findViewById(R.id.endIcon)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VendorItemBinding =
            VendorItemBinding(inflater.inflateBinding(R.layout.home_vendor_item, parent, attachToParent))
    }
}

class ReviewVendorCardBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    val image: ImageView = rootView.findViewById(R.id.image)
    val subtitle: TextView = rootView.findViewById(R.id.subtitle)
    val cardText: TextView = rootView.findViewById(R.id.cardText)
    /**
     * ratingBar is a RatingBar view, unlike the vendor list row, which shows its rating as text.
     */
    val ratingBar: RatingBar = rootView.findViewById(R.id.ratingBar)
    val button: Button = rootView.findViewById(R.id.button)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReviewVendorCardBinding =
            ReviewVendorCardBinding(inflater.inflateBinding(R.layout.review_vendor_card, parent, attachToParent))
    }
}

class SpecialOfferItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * check is a plain CheckBox, unlike the checklist row's CheckView.
     */
    val check: CheckBox = rootView.findViewById(R.id.check)
    val title: TextView = rootView.findViewById(R.id.title)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SpecialOfferItemBinding =
            SpecialOfferItemBinding(inflater.inflateBinding(R.layout.special_offer_item, parent, attachToParent))
    }
}

class FragmentSpecialOffersBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val close: ImageView = rootView.findViewById(R.id.close)
    /**
     * selectAll is a TextView found next to offersList. This binding does not link it to the
     * list's rows.
     */
    val selectAll: TextView = rootView.findViewById(R.id.selectAll)
    val offersList: RecyclerView = rootView.findViewById(R.id.offersList)
    /**
     * sendButton is a GPButton and, with close, is one of the screen's two fixed controls.
     */
    val sendButton: GPButton = rootView.findViewById(R.id.sendButton)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSpecialOffersBinding =
            FragmentSpecialOffersBinding(inflater.inflateBinding(R.layout.fragment_special_offers, parent, attachToParent))
    }
}

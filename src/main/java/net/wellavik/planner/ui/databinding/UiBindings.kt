/*
 * Wraps inflated layouts in ViewBinding objects so screens reach child views through typed fields.
 * Each class pairs one layout with a private constructor that runs all its lookups in declaration
 * order, so only its companion can build it. Most inflate methods pass the inflater, optional
 * parent and attach flag to inflateBinding and hand the result to the constructor. The two card
 * bindings instead inflate into a required parent and use that parent as their root. getRoot
 * returns the view the lookups started from.
 */
package net.wellavik.planner.ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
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
import com.google.android.material.card.MaterialCardView
import net.wellavik.libraries.android.extensions.inflateBinding
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.planner.ui.IdRes
import net.wellavik.planner.ui.LayoutRes
import net.wellavik.planner.ui.fragments.modalwebview.ModalWebView
import net.wellavik.planner.ui.views.check.CheckView
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView

/**
 * View bindings of the UI kit's layouts: each field is the view of the same id, looked up once.
 */

/** The same layout under its other name. */
typealias ListTitleBinding = ViewListTitleBinding

/**
 * The only binding here that inflates without a parent: it passes null and false, so the caller
 * has to place the root itself. back, forward and refresh are typed as plain View, so any widget
 * type in the layout satisfies them.
 */
class ActivityExternalBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val toolbar: MaterialToolbar = rootView.findViewById(IdRes.toolbar)
    val progress: ProgressBar = rootView.findViewById(IdRes.progress)
    /**
     * Typed as the platform WebView, whereas FragmentModalWebviewBinding expects ModalWebView
     * under the same webView id.
     */
    val webView: WebView = rootView.findViewById(IdRes.webView)
    val back: View = rootView.findViewById(IdRes.back)
    val forward: View = rootView.findViewById(IdRes.forward)
    val refresh: View = rootView.findViewById(IdRes.refresh)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityExternalBinding =
            ActivityExternalBinding(inflater.inflateBinding(LayoutRes.activity_external, null, false))
    }
}

/**
 * checkView must be a CheckView in the layout, because a view of another type fails the cast when
 * the binding is built.
 */
class CheckListItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val checkView: CheckView = rootView.findViewById(IdRes.checkView)
    val tvTitle: TextView = rootView.findViewById(IdRes.tvTitle)
    val tvSubtitle: TextView = rootView.findViewById(IdRes.tvSubtitle)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CheckListItemBinding =
            CheckListItemBinding(inflater.inflateBinding(LayoutRes.check_list_item, parent, attachToParent))
    }
}

/**
 * Nine lookups run when the binding is built, including the remove-action views and the error and
 * loading views, whether or not the screen uses them.
 */
class FragmentBasicInputFormBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBarLayout: AppBarLayout = rootView.findViewById(IdRes.appBarLayout)
    val toolbar: MaterialToolbar = rootView.findViewById(IdRes.toolbar)
    /**
     * contentContainer is a NestedScrollView here but a FrameLayout in
     * FragmentContainerDialogBinding: the two layouts share the id but not the expected type.
     */
    val contentContainer: NestedScrollView = rootView.findViewById(IdRes.contentContainer)
    val inputField: GPEditText = rootView.findViewById(IdRes.inputField)
    val llRemoveAction: LinearLayout = rootView.findViewById(IdRes.llRemoveAction)
    val lnkRemoveActionTitle: TextView = rootView.findViewById(IdRes.lnkRemoveActionTitle)
    val tvRemoveActionMessage: TextView = rootView.findViewById(IdRes.tvRemoveActionMessage)
    /**
     * Bindings use different ids for the same view types (connectionErrorView and loadingView
     * here, connectionError and loading in FragmentSelectorDialogBinding), so each layout must use
     * the names its own binding looks up.
     */
    val connectionErrorView: ConnectionErrorView = rootView.findViewById(IdRes.connectionErrorView)
    val loadingView: ProgressBar = rootView.findViewById(IdRes.loadingView)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBasicInputFormBinding =
            FragmentBasicInputFormBinding(inflater.inflateBinding(LayoutRes.fragment_basic_input_form, parent, attachToParent))
    }
}

/**
 * closeButton is expected to be an ImageView, so changing that view's type in the layout breaks
 * the cast at construction.
 */
class FragmentContainerDialogBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBarLayout: AppBarLayout = rootView.findViewById(IdRes.appBarLayout)
    val toolbar: MaterialToolbar = rootView.findViewById(IdRes.toolbar)
    val closeButton: ImageView = rootView.findViewById(IdRes.closeButton)
    val contentContainer: FrameLayout = rootView.findViewById(IdRes.contentContainer)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentContainerDialogBinding =
            FragmentContainerDialogBinding(inflater.inflateBinding(LayoutRes.fragment_container_dialog, parent, attachToParent))
    }
}

/**
 * Internal, so it can be built only from inside this module; its single field expects the custom
 * ModalWebView under the webView id.
 */
internal class FragmentModalWebviewBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val webView: ModalWebView = rootView.findViewById(IdRes.webView)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentModalWebviewBinding =
            FragmentModalWebviewBinding(inflater.inflateBinding(LayoutRes.fragment_modal_webview, parent, attachToParent))
    }
}

/**
 * Four lookups for a bottom sheet list; rvBottomSheetSelectorList has no adapter until the caller
 * sets one.
 */
class FragmentSelectorBottomSheetBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val header: FrameLayout = rootView.findViewById(IdRes.header)
    val topTitle: TextView = rootView.findViewById(IdRes.topTitle)
    val topDivider: View = rootView.findViewById(IdRes.topDivider)
    val rvBottomSheetSelectorList: RecyclerView = rootView.findViewById(IdRes.rvBottomSheetSelectorList)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSelectorBottomSheetBinding =
            FragmentSelectorBottomSheetBinding(inflater.inflateBinding(LayoutRes.fragment_selector_bottom_sheet, parent, attachToParent))
    }
}

/**
 * Like the form binding it holds a ConnectionErrorView and a ProgressBar, but under the shorter
 * ids appBar, connectionError and loading.
 */
class FragmentSelectorDialogBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    val appBar: AppBarLayout = rootView.findViewById(IdRes.appBar)
    val toolbar: MaterialToolbar = rootView.findViewById(IdRes.toolbar)
    val rvItems: RecyclerView = rootView.findViewById(IdRes.rvItems)
    val connectionError: ConnectionErrorView = rootView.findViewById(IdRes.connectionError)
    val loading: ProgressBar = rootView.findViewById(IdRes.loading)
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSelectorDialogBinding =
            FragmentSelectorDialogBinding(inflater.inflateBinding(LayoutRes.fragment_selector_dialog, parent, attachToParent))
    }
}

/**
 * A frame around one RecyclerView; the field keeps the rvVendorCategories name from the layout.
 */
class FragmentSimpleSelectorBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val rvVendorCategories: RecyclerView = rootView.findViewById(IdRes.rvVendorCategories)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSimpleSelectorBinding =
            FragmentSimpleSelectorBinding(inflater.inflateBinding(LayoutRes.fragment_simple_selector, parent, attachToParent))
    }
}

/**
 * Row binding with an ImageView and a TextView under a LinearLayout root; both lookups run once
 * for each inflated row.
 */
class ListItemSelectorBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val ivIcon: ImageView = rootView.findViewById(IdRes.ivIcon)
    val tvItemTitle: TextView = rootView.findViewById(IdRes.tvItemTitle)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemSelectorBinding =
            ListItemSelectorBinding(inflater.inflateBinding(LayoutRes.list_item_selector, parent, attachToParent))
    }
}

/**
 * Also reachable as ListTitleBinding through the typealias at the top; both names refer to this
 * one class.
 */
class ViewListTitleBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvListTitle: TextView = rootView.findViewById(IdRes.tvListTitle)
    /**
     * btnAction must be a Button or a subclass, such as MaterialButton, for the cast to pass.
     */
    val btnAction: Button = rootView.findViewById(IdRes.btnAction)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewListTitleBinding =
            ViewListTitleBinding(inflater.inflateBinding(LayoutRes.view_list_title, parent, attachToParent))
    }
}

/**
 * The layout's root is itself the ProgressBar, so there are no child lookups and getRoot is the
 * only view.
 */
class PaginationLoadBinding private constructor(private val rootView: ProgressBar) : ViewBinding {
    override fun getRoot(): ProgressBar = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaginationLoadBinding =
            PaginationLoadBinding(inflater.inflateBinding(LayoutRes.pagination_load, parent, attachToParent))
    }
}

/**
 * Retry footer: a FrameLayout wrapping btnRetry.
 */
class PaginationRetryBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val btnRetry: Button = rootView.findViewById(IdRes.btnRetry)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaginationRetryBinding =
            PaginationRetryBinding(inflater.inflateBinding(LayoutRes.pagination_retry, parent, attachToParent))
    }
}

/**
 * Error state with a title, a message, an ImageView named ivHeart and a retry Button. btnRetry has
 * the same id as the one in PaginationRetryBinding, but each binding searches only its own root.
 */
class StateErrorBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(IdRes.tvTitle)
    val tvMessage: TextView = rootView.findViewById(IdRes.tvMessage)
    val ivHeart: ImageView = rootView.findViewById(IdRes.ivHeart)
    val btnRetry: Button = rootView.findViewById(IdRes.btnRetry)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StateErrorBinding =
            StateErrorBinding(inflater.inflateBinding(LayoutRes.state_error, parent, attachToParent))
    }
}

/**
 * image, icon, letter and loadingAvatar are all looked up when the binding is built, so the layout
 * must contain all four, whichever ones the caller later shows.
 */
class ViewAvatarBinding private constructor(private val rootView: MaterialCardView) : ViewBinding {
    val image: ImageView = rootView.findViewById(IdRes.image)
    val icon: ImageView = rootView.findViewById(IdRes.icon)
    val letter: TextView = rootView.findViewById(IdRes.letter)
    val loadingAvatar: ProgressBar = rootView.findViewById(IdRes.loadingAvatar)
    override fun getRoot(): MaterialCardView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewAvatarBinding =
            ViewAvatarBinding(inflater.inflateBinding(LayoutRes.view_avatar, parent, attachToParent))
    }
}

class ViewBannerGenericBinding private constructor(private val rootView: MaterialCardView) : ViewBinding {
    /**
     * The same object as the root rather than a lookup, so it needs no id search and cannot be
     * missing.
     */
    val mcvBannerGeneric: MaterialCardView = rootView
    val ivImage: ImageView = rootView.findViewById(IdRes.ivImage)
    val tvTitle: TextView = rootView.findViewById(IdRes.tvTitle)
    val tvDescription: TextView = rootView.findViewById(IdRes.tvDescription)
    val ivDescriptionImage: ImageView = rootView.findViewById(IdRes.ivDescriptionImage)
    /**
     * Typed as TextView, so a Button in the layout would also pass, since Button extends TextView.
     */
    val tvBannerGenericSubmit: TextView = rootView.findViewById(IdRes.tvBannerGenericSubmit)
    override fun getRoot(): MaterialCardView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewBannerGenericBinding =
            ViewBannerGenericBinding(inflater.inflateBinding(LayoutRes.view_banner_generic, parent, attachToParent))
    }
}

class ViewBasicInfoBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val icon: ImageView = rootView.findViewById(IdRes.icon)
    val title: TextView = rootView.findViewById(IdRes.title)
    val subtitle: TextView = rootView.findViewById(IdRes.subtitle)
    val action: Button = rootView.findViewById(IdRes.action)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewBasicInfoBinding =
            ViewBasicInfoBinding(inflater.inflateBinding(LayoutRes.view_basic_info, parent, attachToParent))
    }
}

/**
 * Unlike the others, inflate here needs a non-null parent, adds the layout to it, and uses the
 * parent itself as the root. The lookups therefore search the whole parent: if the parent already
 * holds a view with id tvTitle, for example from an earlier card, that first match is returned.
 * Calling inflate twice on one parent adds two copies.
 */
class ViewCheckCardBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(IdRes.tvTitle)
    val tvSubtitle: TextView = rootView.findViewById(IdRes.tvSubtitle)
    val ivCheck: ImageView = rootView.findViewById(IdRes.ivCheck)
    val llContent: LinearLayout = rootView.findViewById(IdRes.llContent)
    override fun getRoot(): ViewGroup = rootView

    companion object {
        /**
         * The value the inflate call returns is not used; also returns the parent, which becomes
         * rootView.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewCheckCardBinding =
            ViewCheckCardBinding(parent.also { inflater.inflate(LayoutRes.view_check_card, it) })
    }
}

/**
 * Uses the same parent-as-root pattern as ViewCheckCardBinding: getRoot returns the caller's
 * parent, not a view created by this layout.
 */
class ViewSwitchCardBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(IdRes.tvTitle)
    val tvSubtitle: TextView = rootView.findViewById(IdRes.tvSubtitle)
    /**
     * Must be a SwitchCompat; a platform Switch in the layout fails the cast because neither class
     * extends the other.
     */
    val switcher: SwitchCompat = rootView.findViewById(IdRes.switcher)
    val content: FrameLayout = rootView.findViewById(IdRes.content)
    override fun getRoot(): ViewGroup = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewSwitchCardBinding =
            ViewSwitchCardBinding(parent.also { inflater.inflate(LayoutRes.view_switch_card, it) })
    }
}

/**
 * Contact row with a name, a CheckView and a plain View separator. Here the CheckView's field and
 * id are named check, not checkView as in CheckListItemBinding.
 */
class ViewHolderContactAgendaItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvName: TextView = rootView.findViewById(IdRes.tvName)
    val check: CheckView = rootView.findViewById(IdRes.check)
    val bottomSeparator: View = rootView.findViewById(IdRes.bottomSeparator)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderContactAgendaItemBinding =
            ViewHolderContactAgendaItemBinding(inflater.inflateBinding(LayoutRes.view_holder_contact_agenda_item, parent, attachToParent))
    }
}

/**
 * The layout is a single TextView, so tvLetter and getRoot return the same object.
 */
class ViewHolderContactAgendaLetterBinding private constructor(private val rootView: TextView) : ViewBinding {
    val tvLetter: TextView = rootView
    override fun getRoot(): TextView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderContactAgendaLetterBinding =
            ViewHolderContactAgendaLetterBinding(inflater.inflateBinding(LayoutRes.view_holder_contact_agenda_letter, parent, attachToParent))
    }
}

/**
 * ivPopupMenuTitle is the root TextView itself, not a lookup.
 */
class ViewPopupMenuBottomSheetBinding private constructor(private val rootView: TextView) : ViewBinding {
    val ivPopupMenuTitle: TextView = rootView
    override fun getRoot(): TextView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewPopupMenuBottomSheetBinding =
            ViewPopupMenuBottomSheetBinding(inflater.inflateBinding(LayoutRes.view_popup_menu_bottom_sheet, parent, attachToParent))
    }
}

class ViewStaticInputBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(IdRes.tvTitle)
    /**
     * Typed as the platform EditText, so an AppCompatEditText or TextInputEditText in the layout
     * also passes the cast.
     */
    val etInput: EditText = rootView.findViewById(IdRes.etInput)
    val vSeparator: View = rootView.findViewById(IdRes.vSeparator)
    val tvError: TextView = rootView.findViewById(IdRes.tvError)
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewStaticInputBinding =
            ViewStaticInputBinding(inflater.inflateBinding(LayoutRes.view_static_input, parent, attachToParent))
    }
}

/**
 * bubble is the only lookup; getRoot returns the FrameLayout around it.
 */
class ViewMessageBubbleBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val bubble: TextView = rootView.findViewById(IdRes.bubble)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewMessageBubbleBinding =
            ViewMessageBubbleBinding(inflater.inflateBinding(LayoutRes.view_message_bubble, parent, attachToParent))
    }
}

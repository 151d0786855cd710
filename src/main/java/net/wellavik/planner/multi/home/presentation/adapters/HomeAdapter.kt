/*
 * Builds one card view model per section name from the fragment's view model store and keeps them
 * in a linked map whose key order gives each section its view type. submit keeps only the header,
 * the unread-messages row and sections found in that map, redraws the whole list and asks each
 * kept card to load; the guests-app card loads through loadCard, the others through get. Binding
 * reads the header's and each card's current LiveData values once and does not observe them, so a
 * row shows new data only when it is bound again. Clicks inside rows go to the nullable callback
 * properties, and each card row records the holder it was last bound to.
 */
package net.wellavik.planner.multi.home.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.common.model.TrackingParamsEntity
import net.wellavik.domain.homescreen.reviewapp.ReviewAppCardModel
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.deals.viewmodel.DealsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewmodel.DressesCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewmodel.GuestListCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestsapp.viewmodel.GuestsAppCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewmodel.KeepSearchingVendorsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.recommendedvendors.viewmodel.RecommendedVendorsCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewmodel.RegistryCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.review.viewmodels.ReviewCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reviewapp.viewmodel.ReviewAppViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewmodel.ShareRealWeddingCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewmodel.ShopCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.websites.viewmodel.WebsitesCardViewModelImpl
import net.wellavik.launcher.presentation.homescreen.model.preloadedcards.PreloadedCards
import net.wellavik.launcher.presentation.homescreen.model.trackingparams.map
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.ChecklistCardBinding
import net.wellavik.planner.multi.home.databinding.DealsCardBinding
import net.wellavik.planner.multi.home.databinding.GuestAppCardBinding
import net.wellavik.planner.multi.home.databinding.GuestListCardBinding
import net.wellavik.planner.multi.home.databinding.HomeBasicCardBinding
import net.wellavik.planner.multi.home.databinding.KeepSearchingCardBinding
import net.wellavik.planner.multi.home.databinding.MyDressesCardBinding
import net.wellavik.planner.multi.home.databinding.MyVendorsCardBinding
import net.wellavik.planner.multi.home.databinding.ReviewAppCardBinding
import net.wellavik.planner.multi.home.databinding.ReviewVendorCardBinding
import net.wellavik.planner.multi.home.databinding.WeddingWebsiteCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders.ChecklistCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder.DealsCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.guestapp.viewholder.GuestAppCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.guestlist.viewholder.GuestListCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder.KeepSearchingViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.mydresses.viewholder.MyDressesViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.MyVendorsCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.realwedding.viewholder.RealWeddingCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors.viewholder.RecommendedVendorsViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.registry.viewholder.RegistryCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.reviewapp.viewholder.ReviewAppCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.reviewvendor.viewholder.ReviewVendorCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.shop.viewholder.ShopCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder.WeddingWebsiteCardViewHolder
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The home tab's list: the cover header, the unread-messages row and one row per card section of
 * the main call, with the card's view holder. Each card is loaded through its card view model when
 * its section is submitted, and its row is bound from the card and state it last posted; sections
 * without a card here are left out.
 */
class HomeAdapter(
    private val userLogged: LiveData<Boolean>,
    private val state: HomeScreenViewModel,
    fragment: Fragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The fragment's own view model store, so the fragment observes the same card instances.
    private val owner: ViewModelStoreOwner = fragment

    /** Each card section of the main call: its card view model, how it loads, its view holder and how a loaded card is shown in it. */
    private val cards: Map<String, CardRow<*, *>> = linkedMapOf(
        "checklist" to owner.getViewModel<ChecklistCardViewModel>().let { card ->
            CardRow(card, card::get, { inflater, parent ->
                ChecklistCardViewHolder(ChecklistCardBinding.inflate(inflater, parent, false), userLogged).also {
                    // A tapped task goes back to the checklist view model through updateTask; the
                    // adapter does not redraw the row itself.
                    it.setOnTaskClick { task -> card.updateTask(task) }
                    // The action button and a task's title (or a logged-out user's check) open their keys' links.
                    it.onActionClick = { key -> onUrlClick?.invoke(key) }
                    it.setOnTaskActionClick { key -> onUrlClick?.invoke(key) }
                }
            }) { bindChecklist(it) }
        },
        "vendors" to owner.getViewModel<MyVendorCardViewModel>().let { card ->
            CardRow(card, card::get, { inflater, parent ->
                MyVendorsCardViewHolder(
                    MyVendorsCardBinding.inflate(inflater, parent, false),
                    { onCategoryClick?.invoke() },
                    { onVendorClick?.invoke(it) },
                    { onVendorClick?.invoke(it) },
                    { onUrlClick?.invoke(it) },
                ).also { it.vendorClickListener = { url -> onUrlClick?.invoke(url) } }
            }) { bindMyVendors(it) }
        },
        "deals" to owner.getViewModel<DealsCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p ->
                DealsCardViewHolder(DealsCardBinding.inflate(i, p, false)).also { it.setOnDealClick { id -> onDealClick?.invoke(id) } }
            }) { setDeals(it.deals) }
        },
        "dresses" to owner.getViewModel<DressesCardViewModel>().let { card ->
            CardRow(card, card::get, { i, p ->
                MyDressesViewHolder(MyDressesCardBinding.inflate(i, p, false)).also { it.setOnBrowseAction { url -> onUrlClick?.invoke(url) } }
            }) {
                it.bind()
                setOnClickAction { onUrlClick?.invoke(it.url) }
            }
        },
        "guestList" to owner.getViewModel<GuestListCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p -> GuestListCardViewHolder(GuestListCardBinding.inflate(i, p, false)) }) {
                // bind gets isRetina's flag, which is true at a density of 2.0 or 3.0 and false at
                // 1.5.
                bind(it, isRetina())
                // Goes through openLink, so a link with click tracking reaches onTrackedLink
                // instead of onUrlClick.
                setOnActionClick { openLink(it.linkUrl, it.linkClickTracking) }
            }
        },
        "guestsApp" to owner.getViewModel<GuestsAppCardViewModelImpl>().let { card ->
            CardRow(card, { card.loadCard() }, { i, p -> GuestAppCardViewHolder(GuestAppCardBinding.inflate(i, p, false)) }) {
                // Bound the same way as the guest list row; only its load differs, calling
                // loadCard instead of get.
                bind(it, isRetina())
                // Tracked the same way as the guest list row, through openLink.
                setOnActionClick { openLink(it.linkUrl, it.linkClickTracking) }
            }
        },
        "keepSearching" to owner.getViewModel<KeepSearchingVendorsCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p ->
                KeepSearchingViewHolder(KeepSearchingCardBinding.inflate(i, p, false)).also { holder ->
                    // The positive button opens the selected category's deep link, when it has one.
                    holder.setOnPrimaryClick { holder.selectedVendor?.action?.let { onUrlClick?.invoke(it) } }
                    // The secondary one opens the home's vendor search, as the vendors card's search does.
                    holder.setOnSecondaryClick { onCategoryClick?.invoke() }
                    // A chosen category becomes the card's selection, kept across binds.
                    holder.onFilterSelected = { category ->
                        card.setParams(category)
                        card.card.value?.peek()?.let { holder.bind(it, category) }
                    }
                }
            }) { bind(it, card.getParams()) }
        },
        "recommendedVendors" to owner.getViewModel<RecommendedVendorsCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p ->
                RecommendedVendorsViewHolder(KeepSearchingCardBinding.inflate(i, p, false)).also { holder ->
                    // "Ver más" opens the selected vendor's link.
                    holder.setOnButtonClick { holder.selectedVendor?.url?.let { onUrlClick?.invoke(it) } }
                }
            }) { bind(it, null) }
        },
        "registry" to owner.getViewModel<RegistryCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p -> RegistryCardViewHolder(HomeBasicCardBinding.inflate(i, p, false)) }) { bind(it, isRetina()) }
        },
        "reviewApp" to owner.getViewModel<ReviewAppViewModel>().let { card ->
            CardRow(card.asHomeScreenCard(), card::get, { i, p -> ReviewAppCardViewHolder(ReviewAppCardBinding.inflate(i, p, false)) }) {
                bind(it)
                // A missing primary or secondary url leaves that button without effect.
                setOnActionClick { it.primaryUrl?.let { url -> onUrlClick?.invoke(url) } }
                setOnSecondaryClick { it.secondaryUrl?.let { url -> onUrlClick?.invoke(url) } }
            }
        },
        "reviewVendor" to owner.getViewModel<ReviewCardViewModel>().let { card ->
            CardRow(card, card::get, { i, p -> ReviewVendorCardViewHolder(ReviewVendorCardBinding.inflate(i, p, false)) }) {
                bind(it)
                // A card without a button url makes the button do nothing.
                setOnButtonClick { it.buttonUrl?.let { url -> onUrlClick?.invoke(url) } }
            }
        },
        "shareRealWedding" to owner.getViewModel<ShareRealWeddingCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p -> RealWeddingCardViewHolder(HomeBasicCardBinding.inflate(i, p, false)) }) {
                bind(it, isRetina())
                // The card click opens buttonUrl directly with no click tracking, unlike the shop
                // row below.
                setOnCardClick { onUrlClick?.invoke(it.buttonUrl) }
            }
        },
        "shop" to owner.getViewModel<ShopCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p -> ShopCardViewHolder(HomeBasicCardBinding.inflate(i, p, false)) }) {
                bind(it, isRetina())
                // The shop card's click goes through openLink with its button click tracking.
                setOnCardClick { openLink(it.buttonUrl, it.buttonClickTracking) }
            }
        },
        "websites" to owner.getViewModel<WebsitesCardViewModelImpl>().let { card ->
            CardRow(card, card::get, { i, p ->
                WeddingWebsiteCardViewHolder(WeddingWebsiteCardBinding.inflate(i, p, false)).also { holder ->
                    holder.onItemClick = { item -> item.url?.let { onUrlClick?.invoke(it) } }
                }
            }) {
                // The handler is replaced on every bind and opens a url only when the card has a
                // main action with a url.
                onActionClick = { it.mainAction?.url?.let { url -> onUrlClick?.invoke(url) } }
                it.bind()
            }
        },
    )
    /**
     * Section names in the linked map's insertion order; a card row's view type is 2 plus its
     * index here, e.g. "deals" at index 2 gives type 4, and onCreateViewHolder maps 4 back to
     * sectionOrder[2].
     */
    private val sectionOrder = cards.keys.toList()

    /** Each card view model by the section name it fills. */
    val cardMap: Map<HomeScreenCard<*>, String> = cards.entries.associate { it.value.card to it.key }
    /**
     * The holder each card was last bound to, keyed like cardMap by the row's card object; for the
     * review-app row that is the wrapper from asHomeScreenCard, not the ReviewAppViewModel.
     * Entries are never removed, and a section listed twice keeps only its later-bound holder.
     */
    private val viewHolders = mutableMapOf<HomeScreenCard<*>, RecyclerView.ViewHolder>()
    /**
     * The section names now shown, in submitted order; every entry is a fixed row name or a cards
     * key, which getItemViewType and onBindViewHolder rely on.
     */
    private var rows: List<String> = emptyList()

    /**
     * Rows read these callbacks when a click happens rather than when they are made, so one set
     * after the rows exist still takes effect, and a null one makes the click do nothing.
     */
    var onCoverClick: (() -> Unit)? = null
    var onShareClick: (() -> Unit)? = null
    var onVendorClick: ((Vendor2) -> Unit)? = null
    var onDealClick: ((Int) -> Unit)? = null
    var onUrlClick: ((String) -> Unit)? = null
    /**
     * Receives the url and its click tracking's javascript when openLink finds click tracking;
     * onUrlClick is not called in that case.
     */
    var onTrackedLink: ((String, String) -> Unit)? = null
    var onCategoryClick: (() -> Unit)? = null
    /**
     * Called during every bind of the header row, with its root and position, rather than on a
     * tap.
     */
    var onHeaderClick: ((ViewGroup, Int) -> Unit)? = null
    var onBrowseClick: (() -> Unit)? = null

    /** The attached view holder of each card. */
    fun getViewHolders(): Map<HomeScreenCard<*>, RecyclerView.ViewHolder> = viewHolders

    /** Shows these rows and loads every card among them; the preloaded content is not read. */
    fun submit(sections: List<String>, cards: PreloadedCards?) {
        // A name that is neither a fixed row nor a cards key is dropped here, so it never reaches
        // getItemViewType; duplicates are kept and load their card once per occurrence.
        rows = sections.filter { it == HEADER || it == UNREAD_MESSAGES || it in this.cards }
        // The whole list is redrawn for any change in the sections.
        notifyDataSetChanged()
        // Loads run after the redraw and only for card sections, since the fixed rows have no
        // cards entry and fall to the null check. A row bound before its card posts shows no card
        // content until it is bound again.
        rows.forEach { this.cards[it]?.load?.invoke() }
    }

    /**
     * Zero before the first submit.
     */
    override fun getItemCount() = rows.size

    /**
     * The fixed rows take types 0 and 1, and card sections start at 2 in sectionOrder's order.
     */
    override fun getItemViewType(position: Int) = when (rows[position]) {
        HEADER -> 0
        UNREAD_MESSAGES -> 1
        else -> 2 + sectionOrder.indexOf(rows[position])
    }

    /**
     * Types 0 and 1 make the fixed rows; any other type is a card index offset by 2, exactly as
     * getItemViewType produced it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The fixed rows are plain inflated layouts, filled in onBindViewHolder through their
            // view ids.
            0 -> RowViewHolder(inflater.inflate(R.layout.home_header_photo, parent, false))
            1 -> RowViewHolder(inflater.inflate(R.layout.home_unread_messages, parent, false))
            else -> cards.getValue(sectionOrder[viewType - 2]).create(inflater, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (rows[position]) {
            HEADER -> {
                view.findViewById<ImageView>(R.id.cover).run {
                    // Reads the view model's current values once per bind; a later change shows
                    // only after the row is bound again.
                    loadImage(state.backgroundPhoto.value)
                    setOnClickListener { onCoverClick?.invoke() }
                }
                view.findViewById<TextView>(R.id.title).text = state.daysToWedding.value
                view.findViewById<View>(R.id.share).setOnClickListener { onShareClick?.invoke() }
                (view as? ViewGroup)?.let { root -> onHeaderClick?.invoke(root, position) }
            }
            // The unread-messages layout's root must be a TextView, or this cast throws.
            UNREAD_MESSAGES -> (view as TextView).run {
                text = state.pendingMessageTitle.value
                setOnClickListener { onBrowseClick?.invoke() }
            }
            else -> cards.getValue(rows[position]).let { row ->
                viewHolders[row.card] = holder
                // Shows the last card the view model posted; if none has been posted, the holder
                // keeps its inflated or previously bound content.
                row.bind(holder)
                // The card's last state is then shown over it; every card holder is a
                // BaseCardViewHolder because CardRow bounds H to it.
                row.card.state.value?.peek()?.let { (holder as BaseCardViewHolder).showState(it) }
            }
        }
    }

    /**
     * Holds the header and unread-messages layouts, which need no fields of their own.
     */
    private class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** A card section's row; the fragment also binds the checklist and vendors cards, with their clicks, as they post. */
    private class CardRow<T, H : BaseCardViewHolder>(
        val card: HomeScreenCard<T>,
        val load: () -> Unit,
        val create: (LayoutInflater, ViewGroup) -> H,
        val show: H.(T) -> Unit,
    ) {
        /**
         * The cast holds because a row's view type only ever gets holders made by this same row's
         * create.
         */
        @Suppress("UNCHECKED_CAST")
        fun bind(holder: RecyclerView.ViewHolder) {
            // Nothing is shown when the card has not posted yet.
            card.card.value?.peek()?.let { (holder as H).show(it) }
        }
    }

    /** Opens a card's link, running its click tracking first when it has one. */
    private fun openLink(url: String, tracking: TrackingParamsEntity?) {
        // The click tracking comes from the imported map extension; with no tracking or no click
        // entry, the plain url path is used.
        val click = tracking?.map?.click
        if (click != null) onTrackedLink?.invoke(url, click.getJavascript()) else onUrlClick?.invoke(url)
    }

    /** Cards with images take the retina one on screens of 2x density and above. */
    private fun RecyclerView.ViewHolder.isRetina() = itemView.resources.displayMetrics.density >= 2f

    /** The review-app card posts the home screen's ViewState: its row reads it as a card state. */
    private fun ReviewAppViewModel.asHomeScreenCard() = object : HomeScreenCard<ReviewAppCardModel> {
        // The row's card is the view model's own card LiveData, so only the state needs adapting.
        override val card = this@asHomeScreenCard.card
        // One mediator per adapter, made once when the cards map is built; each source event is
        // wrapped in a new LiveEvent carrying the mapped state.
        override val state = MediatorLiveData<LiveEvent<ViewState2>>().apply {
            addSource(this@asHomeScreenCard.state) { event ->
                value = LiveEvent(when (val viewState = event.peek()) {
                    ViewState.ViewStateInitial -> ViewState2.ViewStateInitial
                    ViewState.ViewStateLoading -> ViewState2.ViewStateLoading
                    // Success is shown the same as Idle.
                    ViewState.ViewStateIdle, ViewState.ViewStateSuccess -> ViewState2.ViewStateIdle
                    is ViewState.ViewStateError -> ViewState2.ViewStateError(null, viewState.message)
                })
            }
        }
    }

    companion object {
        /**
         * Names of the two fixed rows; submit accepts them although they have no entry in cards.
         */
        const val HEADER = "headerPhoto"
        const val UNREAD_MESSAGES = "unreadMessages"
    }
}

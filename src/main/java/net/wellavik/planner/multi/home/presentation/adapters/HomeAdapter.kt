package net.wellavik.planner.multi.home.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.launcher.presentation.homescreen.model.preloadedcards.PreloadedCards
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.ChecklistCardBinding
import net.wellavik.planner.multi.home.databinding.MyVendorsCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders.ChecklistCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.MyVendorsCardViewHolder
import net.wellavik.planner.multi.home.presentation.fragments.ChecklistViewModelLazy
import net.wellavik.planner.multi.home.presentation.fragments.MyVendorViewModelLazy

/**
 * The home tab's list: the cover header, the unread-messages row and one row per card section of
 * the main call. A card row is filled when its card view model posts; sections without a card here
 * are left out.
 */
class HomeAdapter(
    private val userLogged: LiveData<Boolean>,
    private val state: HomeScreenViewModel,
    fragment: Fragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The fragment's own view model store, so the fragment observes the same card instances.
    private val checklistCard = ChecklistViewModelLazy(fragment, null, null).invoke() as ChecklistCardViewModel
    private val vendorsCard = MyVendorViewModelLazy(fragment, null, null).invoke() as MyVendorCardViewModel

    /** Each card view model by the section name it fills. */
    val cardMap: Map<HomeScreenCard<*>, String> = mapOf(vendorsCard to "vendors", checklistCard to "checklist")
    private val viewHolders = mutableMapOf<HomeScreenCard<*>, RecyclerView.ViewHolder>()
    private var rows: List<String> = emptyList()

    var onCoverClick: (() -> Unit)? = null
    var onShareClick: (() -> Unit)? = null
    var onVendorClick: ((Vendor2) -> Unit)? = null
    var onUrlClick: ((String) -> Unit)? = null
    var onCategoryClick: (() -> Unit)? = null
    var onHeaderClick: ((ViewGroup, Int) -> Unit)? = null
    var onBrowseClick: (() -> Unit)? = null

    /** The attached view holder of each card. */
    fun getViewHolders(): Map<HomeScreenCard<*>, RecyclerView.ViewHolder> = viewHolders

    /** Shows these rows and loads every card among them; the preloaded content is not read. */
    fun submit(sections: List<String>, cards: PreloadedCards?) {
        rows = sections.filter { it == HEADER || it == UNREAD_MESSAGES || it in cardMap.values }
        notifyDataSetChanged()
        if ("checklist" in rows) checklistCard.get()
        if ("vendors" in rows) vendorsCard.get()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = when (rows[position]) {
        HEADER -> 0
        UNREAD_MESSAGES -> 1
        "checklist" -> 2
        else -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> RowViewHolder(inflater.inflate(R.layout.home_header_photo, parent, false))
            1 -> RowViewHolder(inflater.inflate(R.layout.home_unread_messages, parent, false))
            2 -> ChecklistCardViewHolder(ChecklistCardBinding.inflate(inflater, parent, false), userLogged).also {
                it.setOnTaskClick { task -> checklistCard.updateTask(task) }
            }
            else -> MyVendorsCardViewHolder(
                MyVendorsCardBinding.inflate(inflater, parent, false),
                { onCategoryClick?.invoke() },
                { onVendorClick?.invoke(it) },
                { onVendorClick?.invoke(it) },
                { onUrlClick?.invoke(it) },
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (rows[position]) {
            HEADER -> {
                view.findViewById<ImageView>(R.id.cover).run {
                    loadImage(state.backgroundPhoto.value)
                    setOnClickListener { onCoverClick?.invoke() }
                }
                view.findViewById<TextView>(R.id.title).text = state.daysToWedding.value
                view.findViewById<View>(R.id.share).setOnClickListener { onShareClick?.invoke() }
                (view as? ViewGroup)?.let { root -> onHeaderClick?.invoke(root, position) }
            }
            UNREAD_MESSAGES -> (view as TextView).run {
                text = state.pendingMessageTitle.value
                setOnClickListener { onBrowseClick?.invoke() }
            }
            else -> cardMap.entries.first { it.value == rows[position] }.key.let { card ->
                viewHolders[card] = holder
                card.state.value?.peek()?.let { (holder as BaseCardViewHolder).showState(it) }
            }
        }
    }

    private class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val HEADER = "headerPhoto"
        const val UNREAD_MESSAGES = "unreadMessages"
    }
}

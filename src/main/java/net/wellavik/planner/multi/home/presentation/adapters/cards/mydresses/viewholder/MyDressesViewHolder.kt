/*
 * Builds a titled card that wraps a horizontal list fed by its own `DressesAdapter`. The
 * constructor wires up the list and sets a default title from resources. `bind` then overwrites
 * the title from a `DressSummary` and pushes dresses into the adapter. Dress clicks go to the
 * adapter's callback, and card clicks go to the title view.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.mydresses.viewholder

import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.domain.homescreen.dresses.DressSummary
import net.wellavik.libraries.android.extensions.addMarginItemDecoration
import net.wellavik.libraries.lib_design_system.extension.setOnClick
import net.wellavik.planner.multi.home.HomeDimens
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.MyDressesCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.mydresses.DressesAdapter

internal class MyDressesViewHolder(
    private val viewBinding: MyDressesCardBinding
) : BaseCardViewHolder(viewBinding.root, viewBinding.content, viewBinding.root.resources.getDimensionPixelOffset(HomeDimens.cardSpacing)) {

    private val adapter = DressesAdapter()
    /**
     * Gives this property's setter a different JVM name so it does not share a name with the
     * `setTitle` function called in `init` and `bind`.
     */
    @set:JvmName("setDressesTitle")
    var title: String?
        get() = viewBinding.title.text.toString()
        set(value) {
            viewBinding.title.text = value
        }
    private var dresses: List<Dress> = emptyList()

    init {
        viewBinding.dressesList.run {
            setAdapter(this@MyDressesViewHolder.adapter)
            addMarginItemDecoration(itemView.context.resources.getDimensionPixelSize(HomeDimens.dressesItemSpacing))
        }
        // Reads the text already in the title view, because this line runs before the `setTitle`
        // call below.
        viewBinding.title.contentDescription = title
        viewBinding.root.context.getString(HomeStrings.myDressesTitle).let(::setTitle)
    }

    fun setOnClickAction(block: () -> Unit) = viewBinding.title.setOnClick(block)

    fun setOnBrowseAction(block: (String) -> Unit) {
        adapter.onDressClick = block
    }

    fun DressSummary.bind() {
        setTitle(this.title)
        // For example, name "Gowns" with count 3 gives "Gowns (3)", while a count of 0 or less
        // gives just "Gowns".
        this@MyDressesViewHolder.title = count.takeIf { it > 0 }
            ?.let { count ->
                "$name ($count)"
            }
            ?: name
        setDresses(dresses)
    }

    fun setDresses(dresses: List<Dress>) {
        adapter.setDresses(dresses)
        adapter.notifyDataSetChanged()
        // Sends a reused card back to the first item instead of keeping the previous list's scroll
        // offset.
        viewBinding.dressesList.scrollToPosition(0)
        this.dresses = dresses
    }
}

/*
 * Shows the empty-state body: a description, an action button, and a list of WebsiteItem entries
 * rendered by a WeddingWebsiteAdapter. The adapter and its item spacing are attached once, when
 * the binding is created. Item clicks go straight to the adapter's listener.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder

import android.view.View
import net.wellavik.domain.homescreen.websites.WebsiteItem
import net.wellavik.libraries.android.extensions.addItemSpacing
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.WeddingWebsiteEmptyV2Binding
import net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.WeddingWebsiteAdapter

class WeddingWebsiteEmptyViewHolder(view: View) {

    val cardAdapter: WeddingWebsiteAdapter = WeddingWebsiteAdapter()
    /**
     * cardAdapter is declared above, so it already exists when this initializer attaches it.
     */
    var viewBinding: WeddingWebsiteEmptyV2Binding =
        WeddingWebsiteEmptyV2Binding.bind(view).apply {
            recyclerView.adapter = cardAdapter
            val spacing = recyclerView.context.resources.getDimensionPixelSize(
                R.dimen.home_card_room_card_content_space
            )
            recyclerView.addItemSpacing(spacing)
        }

    var onEmptyClick: (() -> Unit)? = null

    val items: List<WebsiteItem>
        get() = _items

    private var _items: List<WebsiteItem> = emptyList()

    fun setDescription(text: String?) {
        viewBinding.description.text = text
    }

    fun setTitle(text: String?) {
        viewBinding.action.text = text
    }

    fun setOnActionClickListener(listener: (() -> Unit)?) {
        viewBinding.action.setSafeOnClickListener { listener?.invoke() }
        onEmptyClick = listener
    }

    fun setOnItemClickListener(listener: ((WebsiteItem) -> Unit)?) {
        cardAdapter.setOnItemClickListener(listener)
    }

    /**
     * Replaces the whole list, redraws every row and scrolls back to the first one. items then
     * returns this list.
     */
    fun setItems(value: List<WebsiteItem>) {
        cardAdapter.setItems(value)
        cardAdapter.notifyDataSetChanged()
        viewBinding.recyclerView.scrollToPosition(0)
        _items = value
    }
}

/*
 * RecyclerView adapter for the dresses card that picks one of two item layouts per dress from its
 * selection flag, binds each dress with the shared title through DressViewHolderBinder, and
 * reports clicks by dress id. The layout resource id doubles as the view type, which is why
 * onCreateViewHolder inflates viewType directly.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.launcher.presentation.LauncherLayouts
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewholder.DressViewHolder
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewholder.DressViewHolderBinder
import net.wellavik.libraries.android.extensions.setOnClick

data class DressesCardAdapter(private val items: MutableList<Dress> = mutableListOf()) :
    RecyclerView.Adapter<DressViewHolder>() {

    lateinit var layoutInflater: LayoutInflater
    var title: String? = null
    var onItemClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DressViewHolder {
        // The inflater is created once from the first parent's context and then reused.
        if (!this::layoutInflater.isInitialized) layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(viewType, parent, false)
        return DressViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: DressViewHolder, position: Int) {
        val item = items[position]
        DressViewHolderBinder.bind(holder, item, title)
        // The listener is read at click time, so setting it later also affects rows already bound.
        holder.itemView.setOnClick {
            onItemClickListener?.invoke(item.id)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isSelected) {
            LauncherLayouts.dressSelectedLayout
        } else {
            LauncherLayouts.dressDefaultLayout
        }
    }

    /**
     * Neither replaceItems nor addItem notifies the adapter, so callers must trigger a refresh
     * themselves.
     */
    fun replaceItems(items: List<Dress>) {
        this.items.run {
            clear()
            addAll(items)
        }
    }

    fun addItem(item: Dress) {
        items.add(item)
    }

}

/*
 * Feeds a RecyclerView with Vendor2 rows. setItems replaces the contents of the adapter's own
 * list, onCreateViewHolder inflates myVendorItem, and onBindViewHolder delegates to
 * MyVendorViewHolderBinder and attaches a click listener. setItems calls no notify method, so the
 * RecyclerView shows new items only after the caller notifies the adapter.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.vendorteam.Vendor2
import net.wellavik.launcher.presentation.LauncherLayouts
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewholder.MyVendorViewHolder
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewholder.MyVendorViewHolderBinder

data class MyVendorCardAdapter(
        private val items: MutableList<Vendor2> = mutableListOf(),
        private val onItemSelected: ((Vendor2) -> Unit)? = null
) : RecyclerView.Adapter<MyVendorViewHolder>() {

    private lateinit var layoutInflater: LayoutInflater

    /**
     * clear followed by addAll copies the elements into the adapter's list, so later changes to
     * the passed list are not seen. An empty list empties the adapter.
     */
    fun setItems(items: List<Vendor2>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyVendorViewHolder, position: Int) {
        val vendor = items[position]
        MyVendorViewHolderBinder.bind(holder, vendor)
        // The listener is reset on every bind, so a recycled view reports the vendor it currently
        // shows. A null callback makes clicks do nothing.
        holder.itemView.setOnClickListener {
            onItemSelected?.invoke(vendor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVendorViewHolder {
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(LauncherLayouts.myVendorItem, parent, false)
        return MyVendorViewHolder(view)
    }

}

/*
 * A RecyclerView adapter for a list of dresses. setDresses swaps the contents without notifying
 * the RecyclerView. Each bound row reports its dress image URL to onDressClick when tapped.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.mydresses

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.dresses.Dress
import net.wellavik.planner.multi.home.databinding.ViewHolderDressItemV2Binding
import net.wellavik.planner.multi.home.presentation.adapters.cards.mydresses.viewholder.DressViewHolder

internal class DressesAdapter(private val dresses: MutableList<Dress> = mutableListOf()) :
    RecyclerView.Adapter<DressViewHolder>() {

    /**
     * The inflater is created from the first parent's context and then reused for every later row.
     */
    private lateinit var layoutInflater: LayoutInflater

    /**
     * This receives the tapped dress's image URL, or an empty string when that URL is null.
     */
    var onDressClick: ((String) -> Unit)? = null

    fun setDresses(items: List<Dress>) {
        dresses.clear()
        dresses.addAll(items)
    }

    override fun getItemCount(): Int = dresses.size

    override fun onBindViewHolder(holder: DressViewHolder, position: Int) {
        val dress = dresses[position]
        // with makes the holder the receiver, so bind here resolves to an extension on Dress
        // declared inside DressViewHolder.
        with(holder) { dress.bind() }
        // The action is replaced on each bind, so a recycled holder reports the dress at its
        // current position.
        holder.setOnClickAction {
            onDressClick?.invoke(dress.imageUrl.orEmpty())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DressViewHolder {
        if (!this::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        val binding = ViewHolderDressItemV2Binding.inflate(layoutInflater, parent, false)
        return DressViewHolder(binding)
    }
}

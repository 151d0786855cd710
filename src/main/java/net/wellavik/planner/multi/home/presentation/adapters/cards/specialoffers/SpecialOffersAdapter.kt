/*
 * Lists offers in a RecyclerView with one SpecialOfferViewHolder per offer, and reports a check on
 * any row through onOfferClick with that row's offer.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.specialoffers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.homescreen.model.offer.Offer
import net.wellavik.planner.multi.home.databinding.SpecialOfferItemBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.specialoffers.viewholder.SpecialOfferViewHolder

class SpecialOffersAdapter(
    private val items: List<Offer>
) : RecyclerView.Adapter<SpecialOfferViewHolder>() {

    /**
     * Unless it is assigned beforehand, this is created from the first parent's context in
     * onCreateViewHolder and then reused for every row.
     */
    lateinit var layoutInflater: LayoutInflater
    var onOfferClick: ((Offer) -> Unit)? = null

    /**
     * Sets checked on each offer object in place, and rows already bound pick it up the next time
     * they are bound.
     */
    fun checkAll() {
        items.forEach { offer -> offer.checked = true }
    }

    override fun onBindViewHolder(holder: SpecialOfferViewHolder, position: Int) {
        val offer = items[position]

        holder.bind(offer)
        // onOfferClick is read when the check happens, so a callback set after binding is still
        // called, and a null one means the check is ignored.
        holder.setOnOfferCheck {
            onOfferClick?.invoke(offer)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialOfferViewHolder {
        if (!::layoutInflater.isInitialized) layoutInflater = LayoutInflater.from(parent.context)
        val binding = SpecialOfferItemBinding.inflate(layoutInflater, parent, false)
        return SpecialOfferViewHolder(binding)
    }

}

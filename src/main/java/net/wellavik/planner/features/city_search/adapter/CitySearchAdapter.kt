/*
 * Shows the City list given to setItems, one CitySearchItemBinding row per town, and passes the
 * City of a tapped row to the listener set through setOnCityClickListener.
 */
package net.wellavik.planner.features.city_search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.planner.features.city_search.databinding.CitySearchItemBinding
import net.wellavik.planner.features.city_search.models.City

/**
 * The towns found: the name over its region, a divider between rows; a tap picks the town.
 */
class CitySearchAdapter : RecyclerView.Adapter<CitySearchAdapter.CityViewHolder>() {

    private var items: List<City> = emptyList()
    private var onCityClick: ((City) -> Unit)? = null

    fun setItems(items: List<City>) {
        this.items = items
        // The whole list is swapped at once, so every row is rebound; no difference from the old
        // list is worked out.
        notifyDataSetChanged()
    }

    fun setOnCityClickListener(listener: (City) -> Unit) {
        onCityClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CityViewHolder(CitySearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val city = items[position]
        with(holder.binding) {
            titleText.text = city.desc
            subtitleText.text = city.region
            // Every row but the last shows a divider: with three towns lastIndex is 2, so rows 0
            // and 1 show it and row 2 does not.
            divider.setVisible(position < items.lastIndex)
            // The listener is read at tap time, so one set after binding still applies; with none
            // set, a tap does nothing.
            root.setOnClickListener { onCityClick?.invoke(city) }
        }
    }

    override fun getItemCount() = items.size

    class CityViewHolder(val binding: CitySearchItemBinding) : RecyclerView.ViewHolder(binding.root)
}

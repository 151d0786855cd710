package net.wellavik.planner.features.city_search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.features.city_search.databinding.CitySearchItemBinding
import net.wellavik.planner.features.city_search.models.City

/**
 * The towns found, each with its region under its name.
 */
class CitySearchAdapter : RecyclerView.Adapter<CitySearchAdapter.ViewHolder>() {
    private var items = listOf<City>()
    private var onCityClick: ((City) -> Unit)? = null

    class ViewHolder(val binding: CitySearchItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(items: List<City>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnCityClickListener(listener: (City) -> Unit) {
        onCityClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(CitySearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = items[position]
        holder.binding.titleText.text = city.desc
        holder.binding.subtitleText.text = city.region
        holder.binding.root.setOnClickListener { onCityClick?.invoke(city) }
    }
}

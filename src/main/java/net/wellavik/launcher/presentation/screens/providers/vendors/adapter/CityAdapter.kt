package net.wellavik.launcher.presentation.screens.providers.vendors.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.presentation.screens.providers.VendorListView
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider

/**
 * The drop-down of the vendors list's city search: with the options, "near to me" and, while a
 * city is chosen, "remove filters", then the cities found (when the city list is enabled). A tap
 * searches near by, removes the city or shows the city's vendors, then closes the search.
 */
internal class CityAdapter(
    private val context: Context,
    private val presenter: VendorListView,
    private val listener: Listener,
    private val cityListEnabled: Boolean
) : BaseAdapter(), Filterable {

    interface Listener {
        fun dismissCitySearch()
    }

    private var rows: List<Provider.City> = emptyList()

    fun clearCities() {
        rows = emptyList()
        notifyDataSetChanged()
    }

    /**
     * hasMorePages is accepted for the callers; the city search returns one page.
     */
    fun updateCities(cities: List<Provider.City>, query: String?, withOptions: Boolean, hasMorePages: Boolean) {
        val options = if (withOptions && query.isNullOrEmpty()) listOfNotNull(
            Provider.City(townName = context.getString(R.string.near_to_me), nearToMe = true),
            Provider.City(townName = context.getString(R.string.remove_filters), removeFilters = true).takeIf { presenter.hasSelectedCity() }
        ) else emptyList()
        rows = options + if (cityListEnabled) cities else emptyList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Provider.City = rows[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val city = getItem(position)
        return ((convertView as? TextView) ?: TextView(context).apply { setPadding(48, 32, 48, 32) }).apply {
            text = listOfNotNull(city.townName, city.regionName?.takeIf { city.townName != it }).joinToString(", ")
            isEnabled = city.isClickable
            setOnClickListener { onCityClick(city) }
        }
    }

    private fun onCityClick(city: Provider.City) {
        when {
            city.nearToMe == true -> presenter.searchNearMe()
            city.removeFilters == true -> presenter.removeLocation()
            else -> presenter.showCity(city)
        }
        listener.dismissCitySearch()
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = rows
            count = rows.size
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()

        override fun convertResultToString(resultValue: Any?): CharSequence = (resultValue as? Provider.City)?.townName.orEmpty()
    }
}

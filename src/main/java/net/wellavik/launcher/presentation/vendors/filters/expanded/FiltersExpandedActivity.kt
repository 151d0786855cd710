/*
 * The activity builds its view model from the query and source extras and flattens the model's
 * groups into one list of header names and filter rows. Clicks become toggle, clear and reload
 * calls on the model. On apply, it packs the model's result into the returned intent together with
 * the cleared flag and the group and sector ids from the query, then finishes.
 */
package net.wellavik.launcher.presentation.vendors.filters.expanded

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import net.wellavik.data.network.models.vendors.ProvidersCity
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The expanded filters of the vendor list (services, prices...), grouped, with the chosen values
 * marked. Applying returns the chosen values as a "result" map (with "result_clear_all" when the
 * filters were cleared) to the caller, which applies them to the open vendor list.
 */
class FiltersExpandedActivity : AppCompatActivity() {

    @Suppress("UNCHECKED_CAST")
    private val viewModel: VendorFiltersExpandedViewModel by viewModel {
        // A missing or non-map query extra becomes an empty map. The cast is unchecked, so a map
        // with other key types still passes.
        parametersOf(intent.getStringExtra(SOURCE), intent.getSerializableExtra(QUERY) as? Map<String, Any?> ?: emptyMap<String, Any?>())
    }
    private val rows = mutableListOf<Any>()
    private val adapter = RowsAdapter()
    /**
     * It is set on the first clear and never reset, so apply reports result_clear_all true even if
     * values were chosen again after clearing.
     */
    private var cleared = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filters_expanded)
        findViewById<RecyclerView>(R.id.filtersList).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        viewModel.groups.observe(this, Observer { groups ->
            rows.clear()
            // A group with a null name adds no header, and one with null items adds no rows; e.g.
            // a group "Price" with two filters adds three rows.
            groups.forEach { group -> rows.addAll(listOfNotNull(group.name) + group.items.orEmpty()) }
            adapter.notifyDataSetChanged()
        })
        viewModel.loading.observe(this, Observer { findViewById<View>(R.id.filtersLoading).visibility = if (it) View.VISIBLE else View.GONE })
        viewModel.error.observe(this, Observer { findViewById<View>(R.id.filtersError).visibility = if (it) View.VISIBLE else View.GONE })
        findViewById<View>(R.id.filtersError).setOnClickListener { viewModel.load() }
        findViewById<View>(R.id.filtersClear).setOnClickListener {
            cleared = true
            viewModel.clear()
        }
        findViewById<View>(R.id.filtersApply).setOnClickListener {
            @Suppress("UNCHECKED_CAST")
            val query = intent.getSerializableExtra(QUERY) as? Map<String, Any?>
            setResult(Activity.RESULT_OK, Intent("native_filter_expanded")
                .putExtra("result", viewModel.result())
                .putExtra("result_clear_all", cleared)
                .putExtra("groupId", query?.get("id_grupo")?.toString())
                .putExtra("sectorId", query?.get("id_sector")?.toString())
                .putExtra("close_detail", intent.getBooleanExtra(CLOSE_DETAIL, false)))
            finish()
        }
    }

    /**
     * Group names as headers, then their values with the vendor count.
     */
    private inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every row is a plain TextView made in onCreateViewHolder, so this cast holds.
            val text = holder.itemView as TextView
            val row = rows[position]
            if (row is FilterGroup.Filter) {
                // A null count shows as 0, e.g. "Garden (0)".
                text.text = "${row.name} (${row.count ?: 0})"
                text.isSelected = row.isCurrent
                text.setOnClickListener {
                    viewModel.toggle(row)
                    // Only this row is redrawn after toggling. adapterPosition is read at click
                    // time because the position bound earlier may have moved.
                    notifyItemChanged(holder.adapterPosition)
                }
            } else {
                // Headers are the group names, shown through toString. The click listener is
                // cleared because holders are recycled from filter rows.
                text.text = row.toString()
                text.setOnClickListener(null)
            }
        }
    }

    companion object {
        private const val QUERY = "query"
        private const val SOURCE = "source"
        private const val CLOSE_DETAIL = "closeDetail"

        /**
         * [query] is the vendor list's query; the [city] chosen, if any, is its place. The result
         * comes back to [activity] with request code 22222.
         */
        fun start(activity: Activity, query: Map<String, Any?>?, source: String?, closeDetail: Boolean, city: ProvidersCity?) {
            // The caller's map is copied, so adding the city ids leaves it unchanged, and a null
            // query starts empty. As a HashMap, it is Serializable, which the query extra needs.
            val listQuery = HashMap(query.orEmpty())
            city?.townId?.let { listQuery["id_poblacion"] = it }
            city?.regionId?.let { listQuery["id_region"] = it }
            activity.startActivityForResult(
                Intent(activity, FiltersExpandedActivity::class.java)
                    .putExtra(QUERY, listQuery)
                    .putExtra(SOURCE, source)
                    .putExtra(CLOSE_DETAIL, closeDetail),
                22222
            )
        }
    }
}

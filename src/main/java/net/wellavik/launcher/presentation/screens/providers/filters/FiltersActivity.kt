/*
 * Drives a list screen through FiltersPresenter: the presenter loads data and calls back through
 * the FiltersView methods, which replace the single rows list shown by one adapter. The activity
 * reads its title and selection from the starting intent, hands the selection to the presenter
 * before the first load, and switches between filters and name search as the search text changes.
 * A choice ends the activity with a result intent, and start launches it for a result.
 */
package net.wellavik.launcher.presentation.screens.providers.filters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.presentation.screens.providers.commons.model.FilterGroupItem
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.launcher.presentation.screens.providers.filters.model.FilterGroup
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.android.ext.android.get

/**
 * The sectors of the directory to filter the vendor list by, grouped, with the current one marked,
 * and a search of vendors by name. A filter chosen comes back to the caller as a "native_filter"
 * result (groupId, sectorId, title, close_detail); a vendor chosen as a "native_detail" result
 * carrying its URL.
 */
class FiltersActivity : AppCompatActivity(), FiltersPresenter.FiltersView {

    /**
     * Created in onCreate and unbound in onDestroy; the adapter's click listeners call it.
     */
    private lateinit var presenter: FiltersPresenter
    /**
     * Mixed rows: String group headers, FilterGroup.Filter sectors or Provider.Vendor results;
     * each show call replaces all of them.
     */
    private val rows = mutableListOf<Any>()
    private val adapter = RowsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filters)
        findViewById<TextView>(R.id.filtersTitle).text = intent.getStringExtra(EXTRA) ?: getString(R.string.title_filter)
        findViewById<RecyclerView>(R.id.filtersList).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // The presenter must exist before the search watcher and the first load use it.
        presenter = FiltersPresenter(this, get<TrackingBridge>())
        // The selection goes in before the first loadFilters call.
        presenter.setSelection(intent.getStringExtra(GROUP_ID), intent.getStringExtra(SECTOR_ID))
        findViewById<EditText>(R.id.filtersSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                // An emptied search goes back to the filters.
                if (s.isBlank()) presenter.loadFilters(true) else presenter.loadVendorsByName(s.toString())
            }
        })
        presenter.loadFilters(false)
    }

    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    override fun showFilters(filters: List<FilterGroupItem>) {
        findViewById<View>(R.id.filtersError).visibility = View.GONE
        // Flattens groups into one list: a group named A with filters f1 and f2 gives A, f1, f2; a
        // group without a name adds no header, and null items add nothing.
        show(filters.flatMap { group -> listOfNotNull(group.name) + group.items.orEmpty() })
    }

    /**
     * A null list shows no rows.
     */
    override fun showVendors(isError: Boolean, vendors: List<Provider.Vendor>?) = show(vendors.orEmpty())

    override fun applyFilter(filter: FilterGroup.Filter) {
        // The action names the result kind; close_detail passes back the caller's closeDetail
        // flag, false when absent.
        setResult(Activity.RESULT_OK, Intent("native_filter")
            .putExtra("groupId", filter.groupId)
            .putExtra("sectorId", filter.sectorId)
            .putExtra("title", filter.name)
            .putExtra("close_detail", intent.getBooleanExtra(CLOSE_DETAIL, false)))
        finish()
    }

    override fun openVendor(vendor: Provider.Vendor) {
        // The vendor's URL goes back under detail and may be null.
        setResult(Activity.RESULT_OK, Intent("native_detail").putExtra("detail", vendor.url))
        finish()
    }

    override fun showLoading() {
        findViewById<View>(R.id.filtersLoading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.filtersLoading).visibility = View.GONE
    }

    override fun resetFilters() = show(emptyList())

    /**
     * Any other error shows the filter title text; the message stays until showFilters hides it.
     */
    override fun showError(isConnectionError: Boolean, errorLogDump: String) {
        findViewById<TextView>(R.id.filtersError).apply {
            text = getString(if (isConnectionError) R.string.api_error_connection_title else R.string.title_filter)
            visibility = View.VISIBLE
        }
    }

    /**
     * Replaces every row and redraws the whole list.
     */
    private fun show(items: List<Any>) {
        rows.clear()
        rows.addAll(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * Group names as headers, then their sectors with the vendor count; or the vendors found.
     */
    private inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            when (val row = rows[position]) {
                is FilterGroup.Filter -> {
                    // A null count shows as 0, e.g. name X with count null reads X (0).
                    text.text = "${row.name} (${row.count ?: 0})"
                    // The selected state marks the current sector, as the presenter set it.
                    text.isSelected = row.isCurrent
                    text.setOnClickListener { presenter.onFilterSelected(row) }
                }
                is Provider.Vendor -> {
                    text.text = row.companyName
                    text.setOnClickListener { presenter.onVendorSelected(row) }
                }
                else -> {
                    text.text = row.toString()
                    // Headers are not clickable; clearing matters because a holder may be reused
                    // from a sector or vendor row.
                    text.setOnClickListener(null)
                }
            }
        }
    }

    companion object {
        /**
         * Keys of the starting intent; the result intent uses its own keys.
         */
        private const val GROUP_ID = "groupId"
        private const val SECTOR_ID = "sectorId"
        private const val EXTRA = "extra"
        private const val CLOSE_DETAIL = "closeDetail"

        /**
         * The result comes back to [activity] with request code 11111.
         */
        fun start(activity: Activity, groupId: String?, sectorId: String?, extra: String?, closeDetail: Boolean) {
            activity.startActivityForResult(
                Intent(activity, FiltersActivity::class.java)
                    .putExtra(GROUP_ID, groupId)
                    .putExtra(SECTOR_ID, sectorId)
                    .putExtra(EXTRA, extra)
                    .putExtra(CLOSE_DETAIL, closeDetail),
                11111
            )
        }
    }
}

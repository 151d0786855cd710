/*
 * Positions come from the presenter on every call. The header sits at position 0 and the vendors
 * at 1 through itemCount. The footer sits at itemCount + 1, but only while hasMorePages is true.
 * The header's VendorsHeaderViewHolder is kept in a field when that row is created, so binding can
 * refresh it with the total. Vendor rows delegate their binding to a VendorViewHolder.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.databinding.VendorItemBinding
import net.wellavik.launcher.presentation.screens.providers.VendorListView
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.ui.views.check.CheckView

/**
 * The vendor list: the header (count, city search, spotlights, banners) at position 0, then the
 * presenter's vendors, then a loading footer while more pages remain; binding the footer loads
 * the next page. onCheckClick gets the vendor's index in the presenter's list (position - 1).
 */
class VendorsAdapter(
    private val presenter: VendorListView,
    private val onCheckClick: (Int, CheckView) -> Unit,
    private val userProvider: UserProvider,
    private val cityListEnabled: Boolean,
    private val covidAnnouncementEnabled: Boolean,
    private val preferencesProvider: PreferencesStore
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set when the header row is created. Until then it is null, and binding the header does
     * nothing.
     */
    private var header: VendorsHeaderViewHolder? = null

    private class Row(view: View) : RecyclerView.ViewHolder(view)
    private class VendorRow(val binding: VendorItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val holder = VendorViewHolder(binding)
    }

    /**
     * Example: 10 vendors with more pages gives 12 rows: the header, 10 vendors and the footer.
     */
    override fun getItemCount(): Int = 1 + presenter.itemCount + if (presenter.hasMorePages()) 1 else 0

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_HEADER
        // Without more pages the count stops at itemCount + 1, so this position does not exist and
        // the branch is not reached.
        presenter.itemCount + 1 -> TYPE_FOOTER
        else -> TYPE_VENDOR
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Each new header holder replaces the stored helper, so only the latest one is
            // refreshed.
            TYPE_HEADER -> Row(inflater.inflate(R.layout.vendors_header, parent, false)).also {
                header = VendorsHeaderViewHolder(presenter, it.itemView, userProvider, cityListEnabled, covidAnnouncementEnabled, preferencesProvider)
            }
            TYPE_FOOTER -> Row(ProgressBar(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2) })
            else -> VendorRow(VendorItemBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Vendor clicks pass the adapter position, header included, to onVendorClick. Check clicks
     * pass position - 1. Both read bindingAdapterPosition at click time, so they get the row's
     * current place. Each bind of the footer calls loadMore again, including rebinds after
     * notifyDataSetChanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VendorRow -> holder.holder.bind(
                presenter.getVendor(position - 1),
                presenter,
                { presenter.onVendorClick(holder.bindingAdapterPosition) },
                { check -> onCheckClick(holder.bindingAdapterPosition - 1, check) }
            )
            else -> if (position == 0) header?.bindHeader(presenter.totalItems) else presenter.loadMore()
        }
    }

    /**
     * The footer follows the presenter: it goes once the presenter has no further page.
     */
    fun hideLoadingFooter() {
        // The whole list is recomputed from the presenter, so the footer goes only once
        // hasMorePages returns false.
        notifyDataSetChanged()
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_VENDOR = 1
        const val TYPE_FOOTER = 2
    }
}

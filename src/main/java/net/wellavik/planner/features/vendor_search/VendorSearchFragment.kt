/*
 * A DialogFragment that reads its category, text resources and button flags from arguments and
 * keeps its callbacks in fields. Typing sends the text to VendorSearchViewModel, whose results
 * LiveData fills VendorsAdapter and shows or hides the empty state. A tapped row goes through
 * onVendorPicked. It hands the row to vendorSelectedCallback when one is set; otherwise it may
 * book the vendor through ChangeBookingStateContract and then closes. The view model is built with
 * the category id, so the arguments must be set before it is first used.
 */
package net.wellavik.planner.features.vendor_search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changebookingstate.ChangeBookingStateContract
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.base.classes.Success
import net.wellavik.planner.features.vendor_search.models.SearchVendorItem
import net.wellavik.planner.features.vendor_search.models.VendorSearchCategory
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A full-screen search of the vendors of a category. A vendor picked goes to the selection
 * callback, or, when the save button is shown, is saved as the hired vendor (booked in the vendor
 * manager) and then goes to onSaveItem with its company id; its contact button (when shown) opens
 * its page. With nothing found, the empty state offers the category's catalog page (callback, or
 * onContactsDiscard with the page).
 */
class VendorSearchFragment : DialogFragment() {

    /**
     * Read from the arguments on each access; the cast needs the category that newInstance stores.
     */
    private val category: VendorSearchCategory get() = arguments?.getSerializable("category") as VendorSearchCategory
    /**
     * Four string resources in the order newInstance packs them: title, subtitle, empty-state
     * title and empty-state description.
     */
    private val texts: IntArray get() = arguments?.getIntArray("texts") ?: IntArray(4)
    /**
     * Both flags are false when absent.
     */
    private val showSaveButton: Boolean get() = arguments?.getBoolean("showSaveButton") ?: false
    private val showContactButton: Boolean get() = arguments?.getBoolean("showContactButton") ?: false
    /**
     * These are not in the arguments; only newInstance and setVendorSelectedCallback set them on
     * this instance.
     */
    private var onContactsDiscard: ((String) -> Unit)? = null
    private var onSaveItem: ((String) -> Unit)? = null
    private var onUrlClickListener: ((String, String) -> Unit)? = null
    private var callback: (() -> Unit)? = null
    private var vendorSelectedCallback: ((SearchVendorItem) -> Unit)? = null

    /**
     * Koin builds the view model with the category id as its parameter.
     */
    private val viewModel: VendorSearchViewModel by viewModel { parametersOf(category.id) }
    /**
     * An inner class, so rows can reach onVendorPicked and showContactButton.
     */
    private val adapter = VendorsAdapter()
    private val changeBookingState: ChangeBookingStateContract by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default dialog theme with the light AppCompat theme without an action bar.
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar)
    }

    /**
     * When set, this takes priority over saving: a picked vendor goes only here, and the dialog
     * stays open.
     */
    fun setVendorSelectedCallback(callback: (SearchVendorItem) -> Unit) {
        vendorSelectedCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_vendor_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.vendorSearchTitle).setText(texts[0])
        // The subtitle resource is formatted with the category's title.
        view.findViewById<TextView>(R.id.vendorSearchSubtitle).text = getString(texts[1], category.title)
        view.findViewById<TextView>(R.id.vendorSearchEmptyTitle).setText(texts[2])
        view.findViewById<TextView>(R.id.vendorSearchEmptyDescription).apply {
            setText(texts[3])
            // callback wins when set. Otherwise the category url, if there is one, goes to
            // onContactsDiscard. With neither, the tap does nothing.
            setOnClickListener { callback?.invoke() ?: category.url?.let { url -> onContactsDiscard?.invoke(url) } }
        }
        view.findViewById<View>(R.id.vendorSearchClose).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.vendorSearchList).adapter = adapter
        view.findViewById<EditText>(R.id.vendorSearchInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every change, including clearing the field, starts a search with the whole text.
            override fun afterTextChanged(s: Editable?) = viewModel.search(s.toString())
        })
        // Observed with the view's lifecycle, so results stop updating once the view is destroyed.
        viewModel.results.observe(viewLifecycleOwner) { vendors ->
            adapter.items = vendors
            // The empty state shows only when the latest results are empty.
            view.findViewById<View>(R.id.vendorSearchEmpty).setVisible(vendors.isEmpty())
        }
    }

    private fun onVendorPicked(vendor: SearchVendorItem) {
        // invoke returns Unit when the callback exists, so run executes only when there is none.
        vendorSelectedCallback?.invoke(vendor) ?: run {
            // Booking takes companyId as a number, for example "42" becomes 42. onSaveItem gets
            // the original string only on Success.
            if (showSaveButton) changeBookingState.execute(vendor.companyId.toInt(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it is Success) onSaveItem?.invoke(vendor.companyId) }, {})
            // Dismisses at once, without waiting for the booking result.
            dismiss()
        }
    }

    private inner class VendorsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<SearchVendorItem> = emptyList()
            set(value) {
                field = value
                // Redraws the whole list, since each result set replaces the previous one.
                notifyDataSetChanged()
            }

        /**
         * The holder keeps no fields, so binding looks its views up every time.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_vendor_search, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vendor = items[position]
            holder.itemView.findViewById<TextView>(R.id.vendorSearchName).text = vendor.name
            // Listeners are set on every bind, so a recycled row always acts for the vendor it now
            // shows.
            holder.itemView.setOnClickListener { onVendorPicked(vendor) }
            holder.itemView.findViewById<View>(R.id.vendorSearchContact).apply {
                // Shown only when contact buttons are enabled and the vendor has a url. A tap
                // passes the vendor's name and url to onUrlClickListener.
                setVisible(showContactButton && vendor.url != null)
                setOnClickListener { vendor.url?.let { onUrlClickListener?.invoke(vendor.name, it) } }
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        /**
         * The texts are string resources: the title, the subtitle (given the category's title),
         * and the empty state's title and description.
         */
        fun newInstance(
            category: VendorSearchCategory,
            navBarTitleRes: Int,
            navBarSubTitleRes: Int,
            emptyStateTitle: Int,
            emptyStateDescription: Int,
            showSaveButton: Boolean = false,
            showContactButton: Boolean = false,
            onContactsDiscard: ((String) -> Unit)? = null,
            onSaveItem: ((String) -> Unit)? = null,
            onUrlClickListener: ((String, String) -> Unit)? = null,
            callback: (() -> Unit)? = null
        ) = VendorSearchFragment().apply {
            // The texts go in the order the texts getter reads them.
            arguments = bundleOf(
                "category" to category,
                "texts" to intArrayOf(navBarTitleRes, navBarSubTitleRes, emptyStateTitle, emptyStateDescription),
                "showSaveButton" to showSaveButton,
                "showContactButton" to showContactButton
            )
            // The callbacks are kept only on this instance.
            this.onContactsDiscard = onContactsDiscard
            this.onSaveItem = onSaveItem
            this.onUrlClickListener = onUrlClickListener
            this.callback = callback
        }
    }
}

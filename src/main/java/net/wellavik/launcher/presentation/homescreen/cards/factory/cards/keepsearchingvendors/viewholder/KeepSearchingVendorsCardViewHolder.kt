/*
 * View holder for the keep-searching card: a tab row of categories, a vendor RecyclerView, header
 * text, two action buttons and an error view, all found through synthetic view lookups on
 * containerView. The tracked selectedCategory ties these parts together. Selecting a tab sets it
 * and reports it through onCategorySelected. The positive button passes the category's action to
 * onNextAction, and the negative button hands the category to onCardAction. Callbacks are plain
 * properties read at click time, so they may be assigned after the init block wires the listeners.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_keep_searching_vendors_card.*
import net.wellavik.domain.common.model.TrackingParamsEntity
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCategory
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendorItem
import net.wellavik.launcher.presentation.R
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateInitial
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.KeepSearchingVendorsCardAdapter
import net.wellavik.libraries.android.extensions.fixTabs
import net.wellavik.libraries.android.extensions.isVisible
import net.wellavik.libraries.android.extensions.setItemSpacing

class KeepSearchingVendorsCardViewHolder(
    override val containerView: View,
    val trackingEvent: String,
    private val onCardAction: ((KeepSearchingCategory) -> Unit)?
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Lazy, but created during init when it is attached to rvCards.
     */
    val adapter by lazy { KeepSearchingVendorsCardAdapter() }

    var selectedCategory: KeepSearchingCategory? = null
    var onActionClick: (() -> Unit)? = null
    var onNextAction: ((String) -> Unit)? = null
    var onCategorySelected: ((String, String, TrackingParamsEntity) -> Unit)? = null
    var state: ViewState2 = ViewStateInitial
        set(value) {
            field = value
            // Every assignment is forwarded to bvaCards, and the call is skipped when that view is
            // absent.
            bvaCards?.setState(field)
        }
    var visible: Boolean = true
        set(value) {
            field = value
            tvCardUpperLeftButton?.isVisible = field
        }

    init {
        tvCardUpperLeftButton?.setOnClickListener {
            onActionClick?.invoke()
        }

        mbPositive?.setOnClickListener {
            // Does nothing until a category is selected and that category has an action.
            selectedCategory?.action?.let { onNextAction?.invoke(it) }
        }

        mbNegative?.setOnClickListener {
            selectedCategory?.let {
                onCardAction?.invoke(it)
            }
        }

        rvCards?.set(adapter)
    }

    fun RecyclerView.set(adapter: KeepSearchingVendorsCardAdapter) {
        this.adapter = adapter
        setItemSpacing(itemView.context.resources.getDimensionPixelSize(R.dimen.keep_searching_vendors_item_spacing))
    }

    fun setCategories(categories: List<KeepSearchingCategory>) {
        tlCards?.let { tabLayout ->
            tabLayout.removeAllTabs()
            categories.forEach { category ->
                val tab = tabLayout.newTab().setText(category.title)
                tabLayout.addTab(tab, false)
            }
            tabLayout.fixTabs()
            // Listeners are removed before the earlier selection is restored, so selecting it
            // again does not report it through onCategorySelected a second time.
            tabLayout.clearOnTabSelectedListeners()
            // Keep the earlier category selected if it is still in the list
            selectedCategory = categories.firstOrNull { it.id == selectedCategory?.id }
            // For example, with categories A, B and C and B chosen before, matching by id restores
            // B and selects tab 1 without a callback. If B's id is gone, selectedCategory becomes
            // null.
            selectedCategory?.let { tabLayout.getTabAt(categories.indexOf(it))?.select() }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    categories[tab.position].also {
                        selectedCategory = it
                        onCategorySelected?.invoke(it.id, it.searchTerm, it.tracking)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) { }

                override fun onTabReselected(tab: TabLayout.Tab?) { }
            })

            // Only preselect the first tab when no category has been chosen yet
            if (selectedCategory == null) {
                // This runs after the listener is attached, so selecting tab 0 reports the first
                // category and stores it. With an empty list, getTabAt returns null and nothing
                // happens.
                tabLayout.getTabAt(0)?.select()
            }
        }
    }
    fun setErrorAction(action: (() -> Unit)?) {
        sceError?.action = action
    }

    fun setItems(items: List<KeepSearchingVendorItem>) {
        adapter.setItems(items)
    }

    fun setOnItemClick(listener: ((KeepSearchingVendorItem) -> Unit)?) {
        adapter.itemClickListener = listener
    }

    fun setHeaderText(headerText: String?) {
        tvCardUpperText?.text = headerText
    }

    fun scrollToPosition(position: Int) {
        rvCards?.smoothScrollToPosition(position)
    }

    fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }
}

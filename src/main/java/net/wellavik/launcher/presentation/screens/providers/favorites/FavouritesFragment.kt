/*
 * Shows the user's favourite providers in a two-column grid and acts as the view for a
 * FavouritesPresenter it creates itself. Each onCreateView clears any earlier presenter and builds
 * a new one, and onViewCreated then binds the adapter to that presenter, so the presenter must
 * exist before the recycler is set up. The presenter drives the screen through the
 * ProvidersLoadingView callbacks: hideContent when a load starts, showLoading, hideLoading and
 * showRetry once rows are ready, showStatus on failure. Deep navigation and the error view's retry
 * action both re-run refreshList.
 */
package net.wellavik.launcher.presentation.screens.providers.favorites

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.databinding.FragmentVendorsFavoritesBinding
import net.wellavik.launcher.presentation.core.DeepNavigationListener
import net.wellavik.launcher.presentation.core.ErrorAwareFragment
import net.wellavik.launcher.presentation.core.MessageHost
import net.wellavik.launcher.presentation.screens.providers.FavouritesView
import net.wellavik.launcher.presentation.screens.providers.ProvidersLoadingView
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.providers.favorites.adapter.FavouritesAdapter
import net.wellavik.launcher.presentation.screens.providers.favorites.adapter.FavouritesItemDecoration
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.ui.views.connectionerror.ErrorStateAction
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class FavouritesFragment : ErrorAwareFragment(), DeepNavigationListener, ProvidersLoadingView {

    private val deepNavigation: PlannerDeepNavigation by inject()

    private var itemDecoration: FavouritesItemDecoration? = null
    private var binding: FragmentVendorsFavoritesBinding? = null
    private var adapter: FavouritesAdapter? = null
    private var navigator: ProvidersNavigator? = null
    private var presenter: FavouritesView? = null

    /**
     * The hosting context must implement ProvidersNavigator; otherwise attaching fails with a
     * ClassCastException naming the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            this.navigator = context as ProvidersNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("$context ProvidersNavigator!")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentVendorsFavoritesBinding.inflate(inflater, container, false)
        setContainer(binding?.root)
        // Cancels the subscriptions of a presenter left from an earlier view before replacing it,
        // so its pending load cannot call back after the replacement.
        presenter?.onCleared()
        presenter = FavouritesPresenter(this, get<TrackingBridge>())
        return binding?.root
    }

    /**
     * Clears the presenter's subscriptions before releasing the binding, so no pending result
     * arrives after the views are dropped.
     */
    override fun onDestroy() {
        presenter?.onCleared()

        binding = null

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { bindRecyclerView(it) }
    }

    private fun bindRecyclerView(binding: FragmentVendorsFavoritesBinding) =
            setupRecycler(binding.recyclerView)

    /**
     * Called by the presenter when a valid response arrives, before the rows are built; it only
     * makes the grid visible.
     */
    override fun showLoading() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    /**
     * Called after the rows are built; refreshes the title in the host's toolbar.
     */
    override fun hideLoading() = updateVendorsTitle(messageHost?.getToolbar())

    /**
     * Called at the start of every refresh; applies loading margins with the host's app bar offset
     * as the second value, or 0 when there is no host.
     */
    override fun hideContent() = applyLoadingMargins(0, messageHost?.getAppBarOffset()?.toInt() ?: 0)

    fun hideContent2() {
        binding?.recyclerView?.visibility = View.INVISIBLE
    }

    override fun showStatus(connectionError: Boolean, trackingInfo: String) {
        val toolbar = messageHost?.getToolbar()
        val appBarOffset = messageHost?.getAppBarOffset() ?: 0f
        // The presenter is cast to ErrorStateAction so the error view's retry action reaches
        // FavouritesPresenter.onRetry; the app bar offset falls back to 0 without a host.
        showConnectionError(binding?.root, presenter as ErrorStateAction, connectionError, toolbar, 0f, appBarOffset, trackingInfo)
    }

    /**
     * Called by the presenter after the list has been rebuilt, so getCount already includes the
     * title and button rows; it swaps in a grid whose first and last rows span both columns and
     * redraws the adapter.
     */
    override fun showRetry() {
        // The decoration is added once per view and keeps the count from that view's first load.
        itemDecoration ?: let {
            itemDecoration = FavouritesItemDecoration(
                    resources.getDimension(R.dimen.vendors_favourites_item_decoration).toInt(),
                    presenter?.getCount() ?: 0)
            binding?.recyclerView?.addItemDecoration(itemDecoration as FavouritesItemDecoration)
        }
        val gridLayoutManager = GridLayoutManager(activity, 2)
        // Header and footer span the full row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: with three favourites the count is 5, so positions 0 and 4 take two columns
            // and 1 to 3 take one each. With no count yet the last-row value is -1, which matches
            // no position.
            override fun getSpanSize(position: Int): Int =
                    when (position) {
                        0, (presenter?.getCount() ?: 0) - 1 -> 2
                        else -> 1
                    }
        }
        binding?.recyclerView?.layoutManager = gridLayoutManager
        adapter?.notifyDataSetChanged()
    }

    /**
     * Brings the grid back to its first row, the title.
     */
    override fun onRefresh() {
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Both flags are ignored; any deep navigation event reloads the favourites.
     */
    override fun onDeepNavigation(isRootWebView: Boolean, refresh: Boolean) {
        presenter?.refreshList()
    }

    companion object {
        /**
         * Sets the host that supplies the toolbar, the app bar offset and the scroll-offset sink
         * used by this fragment.
         */
        fun newInstance(parent: MessageHost): FavouritesFragment {
            val fragment = FavouritesFragment()
            fragment.messageHost = parent
            return fragment
        }
    }

    /**
     * Gives every position one column; used until showRetry installs the lookup that widens the
     * title and button rows.
     */
    private class SingleSpanSizeLookup internal constructor() : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = 1
    }

    /**
     * Resetting itemDecoration to null lets the next showRetry add a fresh decoration to this new
     * RecyclerView.
     */
    private fun setupRecycler(recyclerView: RecyclerView) {
        adapter = FavouritesAdapter(presenter)
        itemDecoration = null
        val gridLayoutManager = GridLayoutManager(activity, 2)
        gridLayoutManager.spanSizeLookup = SingleSpanSizeLookup()
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = gridLayoutManager
            adapter = this@FavouritesFragment.adapter
        }
        // Unless the flag system disables it, every scroll passes the grid's total vertical scroll
        // offset to the host's setWebViewTopOffset.
        if (!getFlagSystemManager().isScrollOffsetSyncDisabled()) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    messageHost?.setWebViewTopOffset(recyclerView.computeVerticalScrollOffset())
                }
            })
        }
    }

    /**
     * With deep navigation enabled the tab index comes from PlannerDeepNavigation; otherwise the
     * message is shown on tab 1.
     */
    override fun showMessage(message: String?) {
        if (getFlagSystemManager().isDeepNavigationEnabled)
            navigator?.showTabAt(message, deepNavigation.getVendorsTabIndex())
        else
            navigator?.showTabAt(message, 1)
    }
}

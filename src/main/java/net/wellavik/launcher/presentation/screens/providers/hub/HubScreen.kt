package net.wellavik.launcher.presentation.screens.providers.hub

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import com.google.android.material.tabs.TabLayout
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.presentation.core.DeepNavigationListener
import net.wellavik.launcher.presentation.core.MessageHost
import net.wellavik.launcher.presentation.core.view.InstantAutoComplete
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.providers.ProvidersSearchView
import net.wellavik.launcher.presentation.screens.providers.categories.CategoriesPresenter
import net.wellavik.launcher.presentation.screens.providers.categories.CategoryGroups
import net.wellavik.launcher.presentation.screens.providers.categories.model.ProvidersCategoryItem
import net.wellavik.launcher.presentation.screens.providers.commons.ProviderRowHolder
import net.wellavik.launcher.presentation.screens.providers.favorites.FavouritesFragment
import net.wellavik.launcher.presentation.screens.providers.messages.MessagesFragment
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * The root screen of the vendors tab: the vendor categories, the user's favourites and messages,
 * one section at a time under a tab bar, starting on the categories. The favourites and messages
 * need a logged-in user: without one the hub asks the host to log in through onLoginRequested and
 * is refreshed once that is done; a cancelled login dismisses the hub.
 */
class HubScreen : Fragment(), NavigationScreen, MessageHost {

    private val userProvider: UserProvider by inject()
    private val deepNavigation: PlannerDeepNavigation by inject()

    private var chatView: ChatView? = null
    private var onLoginRequested: ((HubScreen) -> Unit)? = null
    private var contentVisible = true
    private var section = CATEGORIES
    private var presenter: CategoriesPresenter? = null
    private lateinit var toolbar: Toolbar

    private val categories = object : RecyclerView.Adapter<ProviderRowHolder>() {
        private fun items() = presenter?.getCategories().orEmpty().filter { it.type == ProvidersCategoryItem.CategoryItemType.ITEM }

        override fun getItemCount() = items().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProviderRowHolder(parent)

        override fun onBindViewHolder(holder: ProviderRowHolder, position: Int) = with(items()[position]) {
            holder.bind(thumb, categoryTitle, descSector, null, null) { presenter?.showProviderInfo(id, categoryTitle, groupId, sectorId) }
        }
    }

    /** The categories as their presenter shows them; the hub has no search box, so the search calls do nothing. */
    private val categoriesView = object : ProvidersSearchView {
        override fun bindSearchView(view: InstantAutoComplete?) = Unit
        override fun showProgress() = Unit
        override fun hideProgress() = Unit
        override fun setQuery(query: String?) = Unit
        override fun getSelectedCategory(): CategoryGroups.ViewMode? = null
        override fun setSelectedCategory(selected: CategoryGroups.ViewMode?) = Unit
        override fun showSnackbar(show: Boolean, message: String) = setContentVisible(true)
        override fun scrollToTop() = view?.findViewById<RecyclerView>(R.id.hubCategories)?.scrollToPosition(0) ?: Unit
        override fun hideKeyboard() = Unit
        override fun showRetry() = Unit
        override fun showError(message: String?) {
            message?.let { toolbar.title = it }
        }
        override fun showEmptyState() = Unit
        override fun showProviderInfo(name: String?, id: String?, groupId: String?, sectorId: String?) {
            (activity as? ProvidersNavigator)?.openVendorsList(name, groupId, sectorId, null, deepNavigation.getVendorsTabIndex())
        }
        override fun openUrl(url: String) = (activity as? ProvidersNavigator)?.openUrl(url, deepNavigation.getVendorsTabIndex()) ?: Unit
        override fun showLoading() = Unit
        override fun showContent() {
            categories.notifyDataSetChanged()
            setContentVisible(true)
        }
        override fun clearResults() = Unit
        override fun getActivity(): Activity? = activity
        override fun showMessage(message: String?) = Unit
        override fun dismissDialog() = Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_providers_hub, container, false).apply {
            visibility = if (contentVisible) View.VISIBLE else View.INVISIBLE
            toolbar = findViewById(R.id.hubToolbar)
            toolbar.setTitle(R.string.page_title_vendors)
            findViewById<RecyclerView>(R.id.hubCategories).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = categories
            }
            findViewById<TabLayout>(R.id.hubTabs).apply {
                listOf(R.string.providers_hub_categories, R.string.providers_hub_favourites, R.string.providers_hub_messages)
                    .forEach { addTab(newTab().setText(it), it == R.string.providers_hub_categories) }
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) = showSection(tab.position)
                    override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                    override fun onTabReselected(tab: TabLayout.Tab) = Unit
                })
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = CategoriesPresenter(categoriesView, get(), get(), chatView, get(), get(), get(), get(), get())
            .apply { fetchCategories(true) }
    }

    override fun onResume() {
        super.onResume()
        showSection(section)
    }

    override fun onDestroyView() {
        presenter?.onCleared()
        presenter = null
        super.onDestroyView()
    }

    fun setContentVisible(visible: Boolean) {
        contentVisible = visible
        // A hub that the navigator keeps hidden (another tab on show) stays hidden.
        view?.takeUnless { isHidden }?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Shows [section] (CATEGORIES, FAVOURITES or MESSAGES); before the hub is on screen, it is the
     * section the hub opens on.
     */
    fun showSection(section: Int) {
        this.section = section
        val root = view?.takeIf { isResumed } ?: return
        // Selecting the tab comes back here through its listener.
        root.findViewById<TabLayout>(R.id.hubTabs).getTabAt(section)?.takeUnless { it.isSelected }?.let { return it.select() }
        root.findViewById<View>(R.id.hubCategories).visibility = if (section == CATEGORIES) View.VISIBLE else View.GONE
        val current = childFragmentManager.findFragmentById(R.id.hubSection)
        val next = when (section) {
            FAVOURITES -> current as? FavouritesFragment ?: FavouritesFragment.newInstance(this)
            MESSAGES -> current as? MessagesFragment ?: MessagesFragment.newInstance(this)
            else -> null
        }
        if (next !== current) {
            childFragmentManager.beginTransaction().apply { if (next == null) remove(current!!) else replace(R.id.hubSection, next) }.commitNow()
            // The messages load as their view is created; the favourites wait for a deep navigation.
            (next as? FavouritesFragment)?.onDeepNavigation(isRootWebView = false, refresh = true)
        }
        if (next != null && !userProvider.user.isLogged) onLoginRequested?.invoke(this)
    }

    /** Shows the hub and loads its section again (after a login, for one). */
    fun refreshContent() {
        setContentVisible(true)
        if (section == CATEGORIES) presenter?.fetchCategories(false)
        else getDeepNavigationListener()?.onDeepNavigation(isRootWebView = false, refresh = true)
    }

    fun showCategories() {
        setContentVisible(true)
        showSection(CATEGORIES)
    }

    fun refreshCategories() {
        showSection(CATEGORIES)
        refreshContent()
    }

    /**
     * Leaves the hub, so the screen below it shows again.
     */
    fun dismissHub() {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /** A bar over the section telling of pending messages; a click opens their link. */
    override fun setPendingMessages(showDivider: Boolean, primaryMessage: String?, secondaryMessage: String?) {
        view?.findViewById<TextView>(R.id.hubPendingMessages)?.apply {
            text = primaryMessage
            visibility = if (showDivider && !primaryMessage.isNullOrEmpty()) View.VISIBLE else View.GONE
            setOnClickListener { secondaryMessage?.let { categoriesView.openUrl(it) } }
        }
    }

    /** The hub holds no web view and its bar stays in place, so a section's scroll changes nothing. */
    override fun setWebViewTopOffset(webViewTopOffSet: Int) = Unit

    override fun getToolbar(): Toolbar = toolbar

    override fun getDeepNavigationListener(): DeepNavigationListener? =
        childFragmentManager.findFragmentById(R.id.hubSection) as? DeepNavigationListener

    /** The height of the toolbar and tabs over the section. */
    override fun getAppBarOffset(): Float = view?.findViewById<View>(R.id.hubAppBar)?.height?.toFloat() ?: 0f

    companion object {
        const val CATEGORIES = 0
        const val FAVOURITES = 1
        const val MESSAGES = 2

        fun newInstance(chatView: ChatView?, onLoginRequested: (HubScreen) -> Unit): HubScreen =
            HubScreen().apply {
                this.chatView = chatView
                this.onLoginRequested = onLoginRequested
            }
    }
}

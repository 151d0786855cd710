/*
 * Runs the home tab: it inflates a view binding, feeds a list of card ids to a lazily built
 * HomeAdapter and turns LiveData from several view models into list submissions, toolbar content,
 * dialogs, toasts and URL events. Each reload goes through refreshSummary, which asks
 * HomeScreenViewModel2 to load. The results come back through observers that onViewCreated
 * registers on the view lifecycle. Two pieces of state are shared across these paths: binding,
 * which is non-null only between onCreateView and onDestroyView, and scrollPosition, which header
 * touches, tab reselects and login changes write, and which is read whenever the load state turns
 * Idle. The adapter and the view models live as long as the fragment, so they outlive any single
 * view.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.base.mvvm.MainEventsViewModel
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.homescreen.HomeDestination
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.launcher.presentation.homescreen.dialog.editprofile.NEditProfileDialog
import net.wellavik.launcher.presentation.homescreen.dialog.guestlayer.GuestLayerDialog
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.homescreen.widget.ConfettiHelper
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_events.model.ToastConfig
import net.wellavik.libraries.lib_events.model.ToastType
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.FragmentHscV2Binding
import net.wellavik.planner.multi.home.presentation.adapters.HomeAdapter
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders.ChecklistCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.MyVendorsCardViewHolder
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.EditProfileDialog
import net.wellavik.planner.multi.home.presentation.dialogs.myaccount.MyAccountSheet
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.ShareCountdownDialog
import net.wellavik.planner.multi.home.presentation.dialogs.specialoffers.SpecialOffersDialog
import net.wellavik.planner.multi.home.presentation.views.HomeScreenToolbar
import net.wellavik.planner.ui.fragments.wizardsheet.WizardSheet
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Acts as the home destination, a reselectable tab and a HomeScreenFragmentHost, and passes itself
 * to that host's bindings and to the adapter.
 */
class HomeScreenFragment : Fragment(), HomeDestination, DeepNavigationController.ReselectableScreen,
    KoinComponent, HomeScreenFragmentHost {

    /**
     * Every view access goes through a safe call, so observer or dialog callbacks that arrive
     * after onDestroyView do nothing.
     */
    internal var binding: FragmentHscV2Binding? = null
    /**
     * Held only until onCreate passes it to the view model.
     */
    private var chatManager: ChatTracker? = null
    /**
     * The list index restored when the load state becomes Idle. A touch on a header card sets it
     * to that card's position, and tab reselects with scrollToTop, scroll-to-top events and every
     * login-state delivery set it back to 0.
     */
    private var scrollPosition: Int = 0
    private val eventsManager: SharedEvents by inject()
    private val trackingHelper: TrackingBridge by inject()
    private val deepNavigationController: PlannerDeepNavigation by inject()
    /**
     * Built once per fragment, not once per view, so the same adapter and its cardMap serve every
     * recreated view. The first access is the direct read in observeHomeScreenViewModel, which
     * runs before the loggedLiveData observer is registered, so that observer already sees the
     * seeded value.
     */
    private val homeAdapter: HomeAdapter by lazy {
        // A session restored at start posts no login change: until one comes, the cards read the user's state.
        this.baseViewModel.loggedLiveData.run { if (value == null) value = this@HomeScreenFragment.userProvider.user.isLogged }
        HomeAdapter(this.baseViewModel.loggedLiveData, this.viewModel.state, this)
    }
    val flagSystemManager: FeatureConfig by inject()
    private val userProvider: UserProvider by inject()
    private val myVendorsViewModel: MyVendorCardViewModel by lazy {
        MyVendorViewModelLazy(this, null, null).invoke() as MyVendorCardViewModel
    }
    private val checklistViewModel: ChecklistCardViewModel by lazy {
        ChecklistViewModelLazy(this, null, null).invoke() as ChecklistCardViewModel
    }
    override val viewModel: HomeScreenViewModel2 by lazy {
        HomeScreenViewModelLazy(this, null, null).invoke() as HomeScreenViewModel2
    }
    private val baseViewModel: HomeScreenViewModel by lazy {
        HomeViewModelLazy(this, null, ActivityStoreOwnerProvider(this), null).invoke() as HomeScreenViewModel
    }
    /**
     * Scoped to the activity, so the login, sign-up and alert values set here go to whoever else
     * observes the same activity's MainEventsViewModel.
     */
    private val mainEvents: MainEventsViewModel by lazy {
        ViewModelProvider(this.requireActivity()).get(MainEventsViewModel::class.java)
    }

    companion object {
        /**
         * Only this path sets chatManager; a fragment built with the bare constructor leaves it
         * null.
         */
        fun newInstance(
            chatManager: ChatTracker,
        ): HomeScreenFragment {
            return HomeScreenFragment().also { fragment ->
                fragment.chatManager = chatManager
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // chatManager is set only through newInstance and is not saved in arguments. A fragment
        // re-created by the system keeps the tracker the view model already holds.
        this.chatManager?.let { this.viewModel.chatTracker = it }
    }

    /**
     * Inflates without attaching to the container, as a fragment must, and keeps the binding for
     * the lifetime of the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentHscV2Binding
            .inflate(inflater, container, false)
            .also { inflated -> this.binding = inflated }
            .root
    }

    /**
     * The binding is set by now, so observers that fire immediately with a current value can
     * already draw into the views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.binding?.let { initBindingViews(it) }
        this.observeViewModels()
    }

    private fun initBindingViews(binding: FragmentHscV2Binding) {
        binding.errorView.setListener(this.viewModel, this.viewLifecycleOwner)
    }

    /**
     * The adapter outlives the view, so it is detached first; otherwise the RecyclerView's
     * registration on it would keep the destroyed view reachable.
     */
    override fun onDestroyView() {
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Picks up a refresh that the refreshRequested observer skipped because the fragment was not
     * resumed. The flag is cleared before loading, so a later resume does not reload again.
     */
    override fun onResume() {
        super.onResume()
        if (this.viewModel.state.refreshRequested.value == true) {
            this.viewModel.state.refreshRequested.value = false
            this.refreshSummary()
        }
    }

    override fun onTabReselected(scrollToTop: Boolean) {
        // The scroll position is cleared before the refresh, so the next Idle state scrolls to
        // the top.
        if (scrollToTop) {
            this.scrollPosition = 0
        }
        this.refreshSummary()
    }

    override fun onNavigationShown() {
        // Showing this tab refreshes directly, not through refreshRequested.
        this.refreshSummary()
    }

    /**
     * Every reload path (resume, reselect, tab shown, dialogs) converges here.
     */
    private fun refreshSummary() {
        this.viewModel.loadHomeData()
    }

    /**
     * Only the photo request codes are handled; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The first ImageType whose request code matches selects the upload; a result whose code
        // matches none returns here untouched.
        val type = ImageType.values().firstOrNull { it.requestCode == requestCode } ?: return
        // A cancelled pick only clears the loading flag.
        if (resultCode == Activity.RESULT_OK) {
            this.viewModel.launchForResult(data, type)
        } else {
            this.viewModel.state.isUploading.postValue(false)
        }
    }

    private fun observeViewModels() {
        this.observeHomeScreenViewModel(this.viewModel)
        this.observeBaseViewModel(this.baseViewModel)
        this.observeHomeLayers(this.viewModel)
        // Card data is bound straight into the view holder that is currently attached. If the card
        // is scrolled out of view, no holder is found and this emission is not applied.
        this.myVendorsViewModel.card.observe(this.viewLifecycleOwner, { event ->
            event.handle { myVendors ->
                this.binding?.let { binding ->
                    this.findMyVendorsViewHolder(binding.recyclerView)?.let { viewHolder ->
                        viewHolder.bindMyVendors(myVendors)
                        // Reassigned on each emission, so the holder always calls back into this
                        // fragment's current openUrl.
                        viewHolder.vendorClickListener = { url -> this.openUrl(url) }
                    }
                }
            }
        })
        // The lazy view model is read once into a local, and both observers below share that
        // instance.
        val checklistViewModel = this.checklistViewModel
        checklistViewModel.card.observe(this.viewLifecycleOwner, { event ->
            event.handle { checklist ->
                this.binding?.let { binding ->
                    this.findChecklistViewHolder(binding.recyclerView)?.let { viewHolder ->
                        viewHolder.bindChecklist(checklist) {
                            // A checklist click does nothing unless the user is logged in.
                            if (this.userProvider.user.isLogged) {
                                this.openUrl(checklist.url)
                            }
                        }
                    }
                }
            }
        })
        checklistViewModel.taskUpdated.observe(this.viewLifecycleOwner, ChecklistObserver<Any>(this))
        // A refresh requested while the home is shown (a profile saved in its dialog) runs at once;
        // one requested while it is paused waits for onResume.
        this.viewModel.state.refreshRequested.observe(this.viewLifecycleOwner, { requested ->
            if (requested == true && this.isResumed) {
                this.viewModel.state.refreshRequested.value = false
                this.refreshSummary()
            }
        })
        // The wedding day's confetti, shown once for each user.
        this.viewModel.state.confettiRequest.observe(this.viewLifecycleOwner, { event ->
            event.handle {
                ConfettiHelper.showConfetti(this.binding?.confettiView, true, this.userProvider.user.userId, this.getKoin().get<PreferencesStore>())
            }
        })
    }

    private fun observeBaseViewModel(viewModel: HomeScreenViewModel) {
        // Writing false after a reset means the stored true is not delivered again, since LiveData
        // replays its latest value to the observer a recreated view registers.
        viewModel.getScrollToTop().observe(this.viewLifecycleOwner, { reset ->
            if (reset) {
                this.scrollPosition = 0
                viewModel.getScrollToTop().value = false
            }
        })
        // Any delivery resets the position, whatever the value, including the first one on each
        // new view. The toolbar is rebound because its content splits on the login state.
        viewModel.loggedLiveData.observe(this.viewLifecycleOwner, {
            this.scrollPosition = 0
            this.binding?.toolbar?.let { this.bindToolbar(it) }
        })
        // Offers sent from the special offers dialog are sent on as deals.
        viewModel.sentOfferIds().observe(this.viewLifecycleOwner, { event ->
            event.handle(SelectedIdsObserver(this.viewModel))
        })
        HomeScreenFragmentHost.HomeScreenBindings.observeViewModel(this, this.viewLifecycleOwner, this)
    }

    private fun observeHomeLayers(viewModel: HomeScreenViewModel2) {
        val state = viewModel.state
        // A false value is consumed without showing anything.
        state.guestLayerEvent.observe(this.viewLifecycleOwner, { event ->
            event.handle { show ->
                if (show) {
                    this.showGuestLayerDialog()
                }
            }
        })
        // A venue picked in the vendor search is confirmed on the main screen's toast.
        state.vendorsSelected.observe(this.viewLifecycleOwner, { event ->
            event.handle {
                val toastConfig = ToastConfig(
                    ToastType.CUSTOM,
                    R.color.hsc_toast_background,
                    R.color.hsc_toast_text,
                    R.drawable.hsc_ic_toast_check,
                    this.getString(R.string.hsc_selected_confirmation)
                )
                // The toast is posted on the shared events object rather than shown here, so
                // whatever observes that event displays it.
                this.eventsManager.toastEvent().value = LiveEvent(toastConfig)
            }
        })
        // The main call's what's-new layer, shown over the home with items or a title; once closed,
        // the next calls say so for five days (isPromoLayerDue).
        state.whatsNewEvent.observe(this.viewLifecycleOwner, { event ->
            event.handle { model ->
                if (this.deepNavigationController.getVisibleScreen() is HomeDestination && model != null &&
                    (!model.carousel?.items.isNullOrEmpty() || !model.title.isNullOrEmpty())
                ) {
                    // Only an actual close stores the closed date and is tracked; any other
                    // dismissal stores nothing.
                    WizardSheet.newInstance(model, { this.viewModel.onUrlClick(it) }) { closed ->
                        if (closed) {
                            this.viewModel.saveLayerClosedDate()
                            this.trackingHelper.trackInWebView("ga_trackEventAll('Wedding Website', 'a-click', 'd-mobile_app+s-home_layer+o-close+native', 0, 1);")
                        }
                    }.show(this.childFragmentManager, WizardSheet::class.java.simpleName)
                    // Tracked right after show is called, independent of how the sheet is later
                    // dismissed.
                    this.trackingHelper.trackInWebView("ga_trackEventAll('Wedding Website', 'a-click', 'd-mobile_app+s-home_layer+o-creation+native', 0, 1);")
                }
            }
        })
    }

    private fun observeHomeScreenViewModel(viewModel: HomeScreenViewModel2) {
        val state = viewModel.state
        // Rendering happens first, then on Idle the list jumps to the saved position. For example,
        // after a touch on the header card at position 3, the next Idle state scrolls to index 3.
        state.viewState.observe(this.viewLifecycleOwner, { event ->
            event.handle { viewState ->
                this.binding?.let { HomeScreenFragmentHost.HomeScreenBindings.renderLoadState(this, it, viewState) }
                if (viewState is ViewState.ViewStateIdle) {
                    this.binding?.recyclerView?.scrollToPosition(this.scrollPosition)
                }
            }
        })
        // The data is a pair: its first element holds the card ids and its second is handed to
        // submit unchanged. Every card known to the adapter is reset and the recycler view is set
        // up again before the new list, with the header added in front, is submitted.
        viewModel.preloadedCards.observe(this.viewLifecycleOwner, { data ->
            val adapter = this.homeAdapter
            adapter.cardMap.keys.forEach {
                it.reset()
            }
            this.binding?.let {
                this.configureRecyclerView(it.recyclerView)
            }
            adapter.submit(this.addHeaderAndMessageCards(data.first.toMutableList()), data.second)
        })
        val adapter = this.homeAdapter
        // Only cards present in cardMap at this point get a state observer; keys added later are
        // not observed by this view.
        for (card in adapter.cardMap.keys) {
            card.state.observe(this.viewLifecycleOwner, CardAdapterObserver<Any>(card, adapter, this, viewModel))
        }
        // Null and empty URLs are ignored.
        state.deepLink.observe(this.viewLifecycleOwner, { url ->
            url?.takeIf { it.isNotEmpty() }?.let {
                this.openUrl(it)
            }
        })
        state.specialOfferEvent.observe(this.viewLifecycleOwner, { event ->
            event.handle { specialOffer ->
                this.trackingHelper.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-special_offers+native', 0, 1);")
                // Shown through the activity's fragment manager with a plain transaction, so the
                // dialog is not tied to this fragment's child manager.
                this.activity?.let {
                    SpecialOffersDialog.create(specialOffer, this.viewModel)
                        .show(it.supportFragmentManager.beginTransaction(), "special_offer")
                }
            }
        })
        state.vendorSearchEvent.observe(this.viewLifecycleOwner, { event ->
            event.handle { behavior ->
                this.activity?.let {
                    HomeScreenFragmentHost.HomeScreenBindings.showVendorSearch(this, it, this.viewLifecycleOwner, behavior)
                }
            }
        })
        // The pair carries the toast text first and the toast duration second.
        state.messageEvent.observe(this.viewLifecycleOwner, { event ->
            event.handle { pair ->
                Toast.makeText(this.context, pair.first, pair.second).show()
            }
        })
        // An alert is forwarded only when both its title and URL are non-empty and the home is the
        // visible screen.
        state.alertEvent.observe(this.viewLifecycleOwner, { alert ->
            if (alert.title.isNotEmpty() && alert.url.isNotEmpty() &&
                this.deepNavigationController.getVisibleScreen() is HomeDestination
            ) {
                this.mainEvents.getAlert().value = alert
            }
        })
        state.loginEvent.observe(this.viewLifecycleOwner, { event ->
            event.handle { this.mainEvents.getLoginEvent().value = LiveEvent(true) }
        })
        // Each main load checks the activity intent for the widget extra and then rebuilds the
        // user menu from a copy of menuGroups.
        state.mainLoadedEvent.observe(this.viewLifecycleOwner, {
            this.handleWidgetEditIntent()
            this.binding?.userMenu?.setMenu(state.menuGroups.toList(), this.viewModel)
        })
        // Rebuilds the list from the last preloaded cards with the new message-card flag. Nothing
        // happens before any cards have loaded, and notifyDataSetChanged forces every row to
        // rebind.
        state.pendingMessagesShown.observe(this.viewLifecycleOwner, { show ->
            val homeAdapter = this.homeAdapter
            this.viewModel.preloadedCards.value?.first?.toMutableList()
                ?.let { this.addHeaderAndMessageCards(it, show) }
                ?.let { cards ->
                    homeAdapter.submit(cards, this.viewModel.preloadedCards.value?.second)
                    homeAdapter.notifyDataSetChanged()
                }
        })
        // Only these five values trigger a rebind. Other toolbar inputs such as partnerName,
        // weddingDateText and avatarColor are picked up only when one of these, or the login
        // state, changes.
        listOf(state.userAvatarUrl, state.weddingTitle, state.userName, state.messageCount, state.websiteTitle).forEach {
            it.observe(this.viewLifecycleOwner, Observer<Any?> {
                this.binding?.toolbar?.let { toolbar -> this.bindToolbar(toolbar) }
            })
        }
    }

    // Remembers the position of the touched card so the list can scroll back to it
    private fun attachInterceptor(root: ViewGroup, position: Int) {
        // The layer is found again by its tag, so repeated header clicks reuse one overlay instead
        // of stacking new ones.
        val interceptor = root.findViewWithTag<FrameLayout>("interceptorLayer")
            ?: FrameLayout(root.context).also {
                it.tag = "interceptorLayer"
                root.addView(it)
            }
        interceptor.setOnTouchListener { _, _ ->
            this.scrollPosition = position
            // Returning false leaves the touch unconsumed, so the views below still receive it.
            false
        }
    }

    /**
     * Mutates and returns the list it is given, which is why callers pass a fresh toMutableList
     * copy. For example, ["a","b"] with the flag set becomes
     * ["headerPhoto","unreadMessages","a","b"].
     */
    private fun addHeaderAndMessageCards(
        cards: MutableList<String>,
        isLogged: Boolean = this.viewModel.state.pendingMessagesShown.value == true
    ): List<String> = cards.also { list ->
        list.add(0, "headerPhoto")
        if (isLogged) {
            // Right after the header, or at the end of a list that holds only the header.
            list.add(minOf(1, list.size), "unreadMessages")
        }
    }

    /**
     * Scans only the children currently attached and returns the first checklist holder, or null
     * when that card is off screen.
     */
    internal fun findChecklistViewHolder(recyclerView: RecyclerView): ChecklistCardViewHolder? {
        repeat(recyclerView.childCount) {
            val viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(it))
            if (viewHolder is ChecklistCardViewHolder) {
                return viewHolder
            }
        }
        return null
    }

    /**
     * Same scan as the checklist lookup, for the vendors card.
     */
    private fun findMyVendorsViewHolder(recyclerView: RecyclerView): MyVendorsCardViewHolder? {
        repeat(recyclerView.childCount) {
            val viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(it))
            if (viewHolder is MyVendorsCardViewHolder) {
                return viewHolder
            }
        }
        return null
    }

    private fun configureRecyclerView(recyclerView: RecyclerView) {
        // A new layout manager is installed on every preload, which drops its previous scroll
        // state; the scroll is restored from scrollPosition on the next Idle state.
        recyclerView.layoutManager = LinearLayoutManager(this@HomeScreenFragment.activity)
        (recyclerView.itemAnimator as? DefaultItemAnimator)?.let {
            // Without change animations, a card that rebinds in place is redrawn without the
            // default cross-fade.
            it.supportsChangeAnimations = false
        }
        // All callbacks are reassigned on every call, so they always point at this fragment's
        // current view model and fragment manager.
        recyclerView.adapter = this.homeAdapter.also { adapter ->
            adapter.onCoverClick = { this.viewModel.onTypeSelected(ImageType.COVER) }
            adapter.onShareClick = {
                ShareCountdownDialog().show(this.childFragmentManager, ShareCountdownDialog::class.java.name)
            }
            adapter.onVendorClick = { this.viewModel.onVendorClick(it) }
            // A tapped deal is requested as the special offers dialog sends its selection.
            adapter.onDealClick = { this.viewModel.loadDeals(intArrayOf(it), NoOpBooleanCallback.INSTANCE) }
            adapter.onUrlClick = { this.viewModel.onUrlClick(it) }
            adapter.onTrackedLink = { url, tracking -> this.viewModel.onTrackedLink(url, tracking) }
            adapter.onCategoryClick = {
                if (this.userProvider.user.isLogged) {
                    this.viewModel.onVendorSearchClick(VendorSearchDialog.VendorSearchBehavior.FROM_HOME)
                } else {
                    // Logged-out users never reach the search; the view model asks for a login.
                    this@HomeScreenFragment.viewModel.showLoginRequired()
                }
            }
            adapter.onHeaderClick = { root, position ->
                this@HomeScreenFragment.attachInterceptor(root, position)
            }
            adapter.onBrowseClick = { this.openMessages() }
        }
    }

    /**
     * Logged-in users get the full profile content. Logged-out users get only the login and
     * sign-up actions, which are posted to the activity-scoped events.
     */
    private fun bindToolbar(toolbar: HomeScreenToolbar) {
        if (this.userProvider.user.isLogged) {
            val state = this.viewModel.state
            val userName = state.userName.value
            // The edit-profile action on the date is passed only while the user name is null or
            // empty; otherwise the toolbar receives null.
            val editProfile = { this@HomeScreenFragment.showEditProfileDialog() }.takeIf { userName.isNullOrEmpty() }
            // Does nothing while websiteUrl is null. The trailing Unit makes the lambda's type ()
            // -> Unit.
            val openUrl = {
                state.websiteUrl.value?.let { url -> this@HomeScreenFragment.openUrl(url) }
                Unit
            }
            toolbar.bindContent(
                state.weddingTitle.value,
                userName,
                state.partnerName.value,
                state.weddingDateText.value,
                state.websiteTitle.value ?: "",
                state.userAvatarUrl.value,
                state.avatarColor.value,
                state.messageCount.value ?: 0,
                { this@HomeScreenFragment.showEditProfileDialog() },
                editProfile,
                openUrl,
                { this@HomeScreenFragment.openMessages() },
                { this@HomeScreenFragment.showMyAccountDialog() },
            )
        } else {
            toolbar.showLoggedOut(
                { this.mainEvents.getLoginEvent().value = LiveEvent(true) },
                { this.mainEvents.getSignUpEvent().value = LiveEvent(true) },
            )
        }
    }

    /**
     * The sheet receives the values as they are at open time, not the LiveData, so later changes
     * do not reach an open sheet. Its refresh callback reloads the summary.
     */
    private fun showMyAccountDialog() {
        val myAccountDialog = MyAccountSheet.create(
            this.viewModel.state.userName.value,
            this.viewModel.state.messageCount.value,
            this.viewModel.state.weddingTitle.value,
            this.viewModel.state.menuEvent.value?.peek(),
            { this.openUrl(it) },
            { this.refreshSummary() },
            this.viewModel,
        )
        myAccountDialog.show(this.childFragmentManager, MyAccountSheet::class.java.name)
    }

    /**
     * Both tracking calls fire before the feature flag picks between the new dialog, which gets
     * the minimum username length and a refresh callback, and the older dialog.
     */
    private fun showEditProfileDialog() {
        this.trackingHelper.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+dt-profile_settings+native', 0, 1);")
        this.trackingHelper.trackInWebView("ga_trackEventAll('HomeTools', 'a-show', 'd-mobile_app+s-home_tools+o-profile_settings+native', 0, 1);")
        if (this.flagSystemManager.isNewEditProfileEnabled()) {
            EditProfileDialog.show(this.viewModel.state, this.flagSystemManager.getMinimumUsernameLength(), { this.refreshSummary() }).run {
                this.show(this@HomeScreenFragment.childFragmentManager, EditProfileDialog::class.java.name)
            }
        } else {
            NEditProfileDialog.show(this.viewModel, false).run {
                this.show(this@HomeScreenFragment.childFragmentManager, NEditProfileDialog::class.java.name)
            }
        }
    }

    /**
     * The extra is read with a default of false, so an intent without it, or one without extras,
     * changes nothing.
     */
    private fun handleWidgetEditIntent() {
        this.activity?.let {
            val intent = it.intent
            intent?.extras?.let { extras ->
                val intentFromWidget = extras.getBoolean("INTENT_EXTRA_OPEN_EDIT_PROFILE_FROM_WIDGET", false)
                if (intentFromWidget) {
                    this.trackingHelper.trackInWebView("ga_trackEventAll('Widget', 'a-click', 'd-mobile_app+s-widget_countdown_medium+i-edit+native', 0, 1);")
                    // The extra is removed once it has been handled, so a later load of the same
                    // activity intent does not reopen cover editing.
                    this.activity?.intent?.removeExtra("INTENT_EXTRA_OPEN_EDIT_PROFILE_FROM_WIDGET")
                    // Starts the same cover-photo flow as a tap on the cover in the header card.
                    this.viewModel.onTypeSelected(ImageType.COVER)
                }
            }
        }
    }

    private fun showGuestLayerDialog() {
        // A saved guest count refreshes the summary; a layer left for later is postponed.
        GuestLayerDialog.newInstance { saved ->
            if (saved) {
                this.refreshSummary()
            } else {
                this.viewModel.scheduleGuestLayer()
            }
        }.show(this.childFragmentManager, GuestLayerDialog::class.java.name)
    }

    private fun openMessages() {
        // May be null; it is passed on as is together with the messages tracking call.
        val lastMessageTag: String? = this.viewModel.state.messagesUrl.value
        this.viewModel.onTrackedLink(lastMessageTag, "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+dt-messages+native', 0, 1);")
    }

    /**
     * Does not open the URL itself; it only posts it on the shared events object for its
     * observers.
     */
    private fun openUrl(url: String) {
        this.eventsManager.urlEvent().value = LiveEvent(url)
    }
}

package net.wellavik.planner.multi.home.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.theartofdev.edmodo.cropper.CropImage
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_messages.managers.MessageManagerContract
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationHost
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.base.mvvm.BaseViewModel
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import net.wellavik.launcher.presentation.homescreen.dialog.editprofile.NEditProfileDialog
import net.wellavik.launcher.presentation.homescreen.dialog.guestlayer.GuestLayerDialog
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.launcher.presentation.homescreen.widget.HomeScreenWidget
import net.wellavik.launcher.presentation.utils.HomeScreenImagesManager
import net.wellavik.launcher.presentation.utils.ImageLoader
import net.wellavik.launcher.presentation.utils.ImagePickerHelper
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_events.model.ToastConfig
import net.wellavik.libraries.lib_events.model.ToastType
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.navigation_structure.interfaces.NavigableFragment
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.FragmentHscV2Binding
import net.wellavik.planner.multi.home.presentation.adapters.HomeAdapter
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders.ChecklistCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.MyVendorsCardViewHolder
import net.wellavik.planner.multi.home.presentation.dialogs.SummaryDialog
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.EditProfileDialog
import net.wellavik.planner.multi.home.presentation.dialogs.myaccount.MyAccountSheet
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.ShareCountdownDialog
import net.wellavik.planner.multi.home.presentation.dialogs.specialoffers.SpecialOfferDialog
import net.wellavik.planner.multi.home.presentation.views.HomeScreenToolbar
import net.wellavik.planner.ui.fragments.wizardsheet.WizardSheet
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class HomeScreenFragment : Fragment(), NavigationScreen, NavigableFragment, NavigationHost,
    DeepNavigationController.EntryPoint, KoinComponent, HomeScreenFragmentHost, HomeScreenImagesManager {

    private var binding: FragmentHscV2Binding? = null
    private var hostActivity: AppCompatActivity? = null
    private var chatManager: ChatTracker? = null
    private var scrollPosition: Int = 0
    private val childFragmentManagerLazy by lazy { childFragmentManager }
    private val eventsManager: SharedEvents by inject()
    private val trackingHelper: TrackingBridge by inject()
    private val deepNavigationController: PlannerDeepNavigation by inject()
    /**
     * Resolved lazily on first access, which must come after both view models are available. The
     * single adapter instance outlives view re-creation, and its card observers are re-registered
     * on each view.
     */
    private val homeAdapter: HomeAdapter by inject {
        parametersOf(this.baseViewModel.userLogged, this.viewModel.state, this.baseViewModel, this)
    }
    val flagSystemManager: FeatureConfig by inject()
    private val messagesManager: MessageManagerContract by inject()
    private val preferencesProvider: PreferencesStore by inject()
    private val userProvider: UserProvider by inject()
    private val myVendorsViewModel: MyVendorCardViewModel by viewModel()
    private val checklistViewModel: ChecklistCardViewModel by viewModel()
    override val viewModel: HomeScreenViewModel2 by viewModel()
    override val baseViewModel: BaseViewModel by sharedViewModel()

    companion object {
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
        // re-created by the system passes null here.
        this.viewModel.setChatManager(this.chatManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentHscV2Binding
            .inflate(inflater, container, false)
            .also { inflated -> this.binding = inflated }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.binding?.let { initBindingViews(it) }
        this.observeViewModels()
    }

    private fun initBindingViews(binding: FragmentHscV2Binding) {
        binding.loadingView.setup(this.viewModel, this)
    }

    override fun onDestroyView() {
        // Cleared before super so that no callback can reach the old views. Every use of binding
        // elsewhere goes through a null check.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so one request causes exactly one refresh even
        // across repeated resumes.
        if (this.baseViewModel.needsRefresh.value == true) {
            this.baseViewModel.needsRefresh.value = false
            this.refreshSummary()
        }
    }

    override fun onNavigationReset() {
        // The scroll position is cleared before the controller reset, so the next Idle state
        // scrolls to the top.
        this.scrollPosition = 0
        super<DeepNavigationController.EntryPoint>.onNavigationReset()
        this.requestSummaryRefresh()
    }

    override fun onNavigationResumed() {
        // Resuming and resetting navigation only request a refresh through the shared view model,
        // unlike selection, which refreshes directly.
        super<DeepNavigationController.EntryPoint>.onNavigationResumed()
        this.requestSummaryRefresh()
    }

    override fun onNavigationSelected() {
        super<DeepNavigationController.EntryPoint>.onNavigationSelected()
        // Selecting this tab announces home as selected and refreshes directly, not through
        // summaryRefreshEvent.
        this.baseViewModel.homeSelectedEvent.value = LiveEvent(true)
        this.refreshSummary()
    }

    override fun onBackPressed(isRoot: Boolean, fromUser: Boolean) {
        // Home is re-announced as selected only when this fragment is on top. The summary is
        // refreshed in every case.
        if (this.deepNavigationController.currentFragment == this) {
            this.baseViewModel.homeSelectedEvent.value = LiveEvent(true)
        }
        this.refreshSummary()
    }

    override fun refreshSummary() {
        this.viewModel.refresh()
    }

    override fun setHostActivity(activity: AppCompatActivity?) {
        this.hostActivity = activity
    }

    override fun getHostActivity(): AppCompatActivity? {
        return this.hostActivity
    }

    /**
     * The child manager is cached on first use, and all later navigation calls share that
     * instance.
     */
    override fun getNavigationFragmentManager(): FragmentManager {
        return this.childFragmentManagerLazy
    }

    /**
     * Only these three request codes are treated as crop results; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            13001, 13002, 13003 -> {
                val cropResult = CropImage.getActivityResult(data)
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        ImagePickerHelper.handleCropResult(this.viewModel, cropResult?.uri, requestCode)
                    }
                    // A cancelled crop only clears the loading flag. Any result other than OK or
                    // cancelled reaches the handler with a null image.
                    Activity.RESULT_CANCELED -> {
                        this.viewModel.state.imageLoading.postValue(false)
                    }
                    else -> {
                        ImagePickerHelper.handleCropResult(this.viewModel, null, requestCode)
                    }
                }
            }
        }
    }

    private fun observeViewModels() {
        this.observeHomeScreenViewModel(this.viewModel)
        this.observeBaseViewModel(this.baseViewModel)
        // The card is bound only when its view holder is currently attached. An update that
        // arrives while the card is scrolled off screen is dropped.
        this.myVendorsViewModel.card.observe(this.viewLifecycleOwner, { event ->
            event?.handle { myVendors ->
                this.binding?.let { binding ->
                    this.findMyVendorsViewHolder(binding.recyclerView)?.let { viewHolder ->
                        viewHolder.bindMyVendors(myVendors)
                        viewHolder.setVendorClickListener {
                            this.baseViewModel.openUrlEvent.postValue(LiveEvent(myVendors.url))
                        }
                    }
                }
            }
        })
        val checklistViewModel = this.checklistViewModel
        checklistViewModel.card.observe(this.viewLifecycleOwner, { event ->
            event?.handle { checklist ->
                this.binding?.let { binding ->
                    this.findChecklistViewHolder(binding.recyclerView)?.let { viewHolder ->
                        viewHolder.bindChecklist(checklist) {
                            val baseViewModel = this.baseViewModel
                            // A checklist click does nothing unless userLogged is exactly true.
                            // Null counts as logged out.
                            if (baseViewModel.userLogged.value == true) {
                                baseViewModel.checklistEvent.postValue(LiveEvent(checklist.url))
                            }
                        }
                    }
                }
            }
        })
        checklistViewModel.refreshEvent.observe(this.viewLifecycleOwner, {
            checklistViewModel.loadCard()
        })
    }

    private fun observeBaseViewModel(viewModel: BaseViewModel) {
        viewModel.removedCardsEvent.observe(this.viewLifecycleOwner, { event ->
            val homeScreenViewModel = this.viewModel
            // Removal is inside handle, while updateCards sits outside it and so runs on every
            // emission of this event.
            event.handle { ids -> homeScreenViewModel.removeCards(ids) }
            homeScreenViewModel.updateCards()
        })
        viewModel.reloadEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { this.viewModel.updateCards() }
        })
        viewModel.conversationEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle {
                this.messagesManager.refreshUnread()
                // The pair is read with peek inside handle, so the conversation opens once for
                // each event.
                val pair = event.peek()
                this.viewModel.openConversation(pair.first, pair.second)
            }
        })
        viewModel.resetScroll.observe(this.viewLifecycleOwner, { reset ->
            if (reset) {
                this.scrollPosition = 0
                // Writing false back stops the same value from resetting the scroll again when the
                // observer is re-attached.
                viewModel.resetScroll.value = false
            }
        })
        viewModel.homeVisible.observe(this.viewLifecycleOwner, { visible ->
            this.viewModel.state.setHomeVisible(visible)
        })
        viewModel.searchText.observe(this.viewLifecycleOwner, { text ->
            this.viewModel.onSearchText(text)
        })
        viewModel.userLogged.observe(this.viewLifecycleOwner, {
            // Any login change drops the saved scroll position and rebinds the toolbar to its
            // logged-in or logged-out form.
            this.scrollPosition = 0
            this.binding?.toolbar?.let { this.bindToolbar(it) }
        })
        this.activity?.let {
            this.setupImagesManager(it, this, this)
        }
    }

    private fun observeHomeScreenViewModel(viewModel: HomeScreenViewModel) {
        val state = viewModel.state
        state.viewState.observe(this.viewLifecycleOwner, { event ->
            event.handle { viewState ->
                this.binding?.let { it.loadState(viewState) }
                if (viewState is ViewState.Idle) {
                    // Restores the position saved by the header interceptor, or 0 after a reset or
                    // a login change.
                    this.binding?.recyclerView?.scrollToPosition(this.scrollPosition)
                }
            }
        })
        viewModel.preloadedCards.observe(this.viewLifecycleOwner, { data ->
            data.second?.guestLayer?.onDismiss {
                this.showGuestLayerDialog()
            }
            val adapter = this.homeAdapter
            // Every known card is reset before the list is resubmitted, so no card keeps state
            // from the previous load.
            adapter.cardMap.keys.forEach {
                it.reset()
            }
            this.binding?.let {
                // This runs on every emission. It sets a new layout manager, re-attaches the
                // adapter and re-registers all click handlers.
                this.configureRecyclerView(it.recyclerView)
            }
            adapter.submit(this.addHeaderAndMessageCards(data.first.toMutableList()), data.second)
        })
        val adapter = this.homeAdapter
        // Only cards already in cardMap when the view is set up get a state observer. Keys added
        // later are not observed until the next view creation.
        for (card in adapter.cardMap.keys) {
            card.state.observe(this.viewLifecycleOwner, { cardState ->
                adapter.updateCardState(card, cardState, viewModel)
            })
        }
        // Null or empty URLs are ignored.
        state.urlToOpen.observe(this.viewLifecycleOwner, { url ->
            url?.takeIf { it.isNotEmpty() }?.let {
                this.baseViewModel.openUrlEvent.value = LiveEvent(it)
            }
        })
        state.specialOfferEvent.observe(this.viewLifecycleOwner, { event ->
            event.handle { specialOffer ->
                this.trackingHelper.track("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-special_offers+native', 0, 1);")
                this.activity?.let {
                    SpecialOfferDialog.newInstance(specialOffer, this.viewModel)
                        .show(it.supportFragmentManager.beginTransaction(), "special_offer")
                }
            }
        })
        state.vendorSearchEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { behavior ->
                this.activity?.let {
                    this.openVendorSearch(it, this, behavior)
                }
            }
        })
        state.openVendorsEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { this.requestVendorSection() }
        })
        state.openChecklistEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { this.requestChecklistSection() }
        })
        state.coverEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { type -> ImagePickerHelper.pickImage(this, viewModel, type) }
        })
        state.toastEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { pair ->
                Toast.makeText(this.context, pair.first, pair.second).show()
            }
        })
        state.alert.observe(this.viewLifecycleOwner, { alert ->
            if (alert.title.isNotEmpty() && alert.url.isNotEmpty() &&
                this.deepNavigationController.currentFragment is NavigationHost
            ) {
                this.baseViewModel.alert.value = alert
            }
        })
        state.refreshRequestEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { this.requestSummaryRefresh() }
        })
        state.taskToOpen.observe(this.viewLifecycleOwner, { taskId ->
            this.eventsManager.taskEvent().value = LiveEvent(taskId)
        })
        state.webViewUrlEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { url ->
                if (this.baseViewModel.isWebViewShown.value == false) {
                    this.baseViewModel.webViewEvent.value =
                        LiveEvent(Pair(url, this.baseViewModel.webViewTabIndex.value ?: 0))
                }
                this.binding?.toolbar?.let { this.bindToolbar(it) }
            }
        })
        state.cropImageEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { pair ->
                this.context?.let { context ->
                    val builder = CropImage.activity(pair.first)
                        .setOutputUri(null)
                        .setActivityTitle(context.getString(R.string.hsc_crop_title))
                        .setActivityMenuIconColor(context.getColorCompat(R.color.hsc_crop_menu))
                        .setFixAspectRatio(true)
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setAspectRatio(1, 1)
                    // pair.second is the request code that comes back to onActivityResult, so it
                    // must be one of the three codes handled there.
                    this.startActivityForResult(builder.getIntent(context), pair.second)
                }
            }
        })
        state.userAvatarEvent.observe(this.viewLifecycleOwner, { event ->
            // Events arriving while the fragment has no activity are skipped, since ImageLoader
            // needs both activity and fragment.
            this.activity?.let { activity -> event?.handle { ImageLoader.handleEvent(activity, this, it) } }
        })
        state.widgetUpdateEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle {
                HomeScreenWidget.updateWidget(
                    this.binding?.widgetView,
                    viewModel.userProvider.user.isLogged,
                    viewModel.userProvider.user.userId,
                    this.preferencesProvider
                )
            }
        })
        state.showVendorsEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { this.baseViewModel.showVendors.value = true }
        })
        state.bottomBarVisible.observe(this.viewLifecycleOwner, { visible ->
            this.baseViewModel.bottomBarVisible.value = visible
        })
        state.guestLayerEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { show ->
                if (show) {
                    this.showGuestLayerDialog()
                }
            }
        })
        state.wizardSheetEvent.observe(this.viewLifecycleOwner, { event ->
            event?.handle { model ->
                // The sheet is only shown with steps or a title to display
                if (this.deepNavigationController.currentFragment == this && model != null &&
                    (!model.content?.items.isNullOrEmpty() || !model.header?.title.isNullOrEmpty())
                ) {
                    WizardSheet.newInstance(model) { closed ->
                        if (closed) {
                            this.viewModel.onWizardClosed()
                            this.trackingHelper.track("ga_trackEventAll('Wedding Website', 'a-click', 'd-mobile_app+s-home_layer+o-close+native', 0, 1);")
                        }
                    }.show(this.childFragmentManager, WizardSheet::class.java.simpleName)
                    this.trackingHelper.track("ga_trackEventAll('Wedding Website', 'a-click', 'd-mobile_app+s-home_layer+o-creation+native', 0, 1);")
                }
            }
        })
        state.pendingAction.observe(this.viewLifecycleOwner, { action ->
            this.viewModel.onPendingAction(action)
        })
        state.widgetIntentEvent.observe(this.viewLifecycleOwner, {
            this.handleWidgetEditIntent()
        })
        state.unreadMessagesVisible.observe(this.viewLifecycleOwner, { show ->
            val homeAdapter = this.homeAdapter
            this.viewModel.preloadedCards.value?.first?.toMutableList()
                ?.let { this.addHeaderAndMessageCards(it, show) }
                ?.let { cards ->
                    homeAdapter.submit(cards, this.viewModel.preloadedCards.value?.second)
                    // A full data-set refresh follows the submit, so every row rebinds when the
                    // unread card appears or disappears.
                    homeAdapter.notifyDataSetChanged()
                }
        })
        state.unreadMessagesText.observe(this.viewLifecycleOwner, { text ->
            val homeAdapter = this.homeAdapter
            this.viewModel.preloadedCards.value?.first?.toMutableList()
                ?.let { this.addHeaderAndMessageCards(it, text.isNotEmpty()) }
                ?.let { cards ->
                    homeAdapter.submit(cards, this.viewModel.preloadedCards.value?.second)
                    homeAdapter.notifyDataSetChanged()
                }
        })
        listOf(state.userPhoto, state.userStatus, state.weddingWebsiteTitle, state.userName, state.toolbarMessageIcon).forEach {
            // Observer<Any?> is used because these five fields hold different types; each change
            // rebinds the whole toolbar.
            it.observe(this.viewLifecycleOwner, Observer<Any?> {
                this.binding?.toolbar?.let { toolbar -> this.bindToolbar(toolbar) }
            })
        }
        state.vendorsSelected.observe(this.viewLifecycleOwner, { selected ->
            if (selected) {
                val toastConfig = ToastConfig(
                    ToastType.CUSTOM,
                    R.color.hsc_toast_background,
                    R.color.hsc_toast_text,
                    R.drawable.hsc_ic_toast_check,
                    this.getString(R.string.hsc_selected_confirmation)
                )
                this.eventsManager.toastEvent().value = LiveEvent(toastConfig)
            }
        })
    }

    // Remembers the position of the touched card so the list can scroll back to it
    private fun attachInterceptor(root: ViewGroup, position: Int) {
        // The layer found by its tag is reused, so repeated header clicks never stack extra views
        // on the root.
        val interceptor = root.findViewWithTag<FrameLayout>("interceptorLayer")
            ?: FrameLayout(root.context).also {
                it.tag = "interceptorLayer"
                root.addView(it)
            }
        interceptor.setOnTouchListener { _, _ ->
            this.scrollPosition = position
            // Returning false leaves the touch unconsumed, so it still reaches the views
            // underneath. The saved position is restored on the next Idle state.
            false
        }
    }

    private fun addHeaderAndMessageCards(
        cards: MutableList<String>,
        isLogged: Boolean = this.viewModel.state.unreadMessagesVisible.value == true
    ): List<String> = cards.also { list ->
        list.add(0, "headerPhoto")
        if (isLogged) {
            // Index 2 is counted after the header is inserted, so it needs at least one incoming
            // card.
            list.add(2, "unreadMessages")
        }
    }

    /**
     * Scans attached children only and returns the first match, or null when the card is not on
     * screen.
     */
    private fun findChecklistViewHolder(recyclerView: RecyclerView): ChecklistCardViewHolder? {
        repeat(recyclerView.childCount) {
            val viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(it))
            if (viewHolder is ChecklistCardViewHolder) {
                return viewHolder
            }
        }
        return null
    }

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
        recyclerView.layoutManager = LinearLayoutManager(this@HomeScreenFragment.activity)
        (recyclerView.itemAnimator as? DefaultItemAnimator)?.let {
            // With change animations off, item change notifications rebind in place without the
            // cross-fade.
            it.supportsChangeAnimations = false
        }
        recyclerView.adapter = this.homeAdapter.also { adapter ->
            adapter.onCoverClick { this.viewModel.state.coverEvent.value = LiveEvent(ImageType.COVER) }
            adapter.onShareClick {
                ShareCountdownDialog().show(this.childFragmentManager, ShareCountdownDialog::class.java.name)
            }
            adapter.onFooterClick { this.viewModel.onFooterClick() }
            adapter.onVendorClick { this.viewModel.onVendorClick(it) }
            adapter.onVendorLongClick { this.viewModel.onVendorLongClick(it) }
            adapter.onUrlClick { this.eventsManager.urlEvent().value = LiveEvent(it) }
            adapter.onTaskClick { this.eventsManager.taskEvent().postValue(LiveEvent(it)) }
            adapter.onCategoryClick {
                if (this.userProvider.user.isLogged) {
                    // The search fields are written before vendorSearchEvent fires, so the search
                    // opens with these values already in state.
                    this.viewModel.state.searchKeywords.value = it.keywords
                    this.viewModel.state.searchLocation.value = it.location
                    this.viewModel.state.searchCategory.value = it.categoryId
                    this.viewModel.state.searchSubCategory.value = it.subCategoryId
                    this.viewModel.state.vendorSearchEvent.value =
                        LiveEvent(VendorSearchDialog.VendorSearchBehavior.FROM_HOME)
                } else {
                    // Logged-out users never reach the search; the view model handles the
                    // logged-out case.
                    this@HomeScreenFragment.viewModel.onLoggedOut()
                }
            }
            adapter.onHeaderClick { root, position ->
                this@HomeScreenFragment.attachInterceptor(root, position)
            }
            adapter.onBrowseClick { this.openMessages() }
        }
    }

    private fun bindToolbar(toolbar: HomeScreenToolbar) {
        if (this.userProvider.user.isLogged) {
            val userName = this.viewModel.state.userName.value
            val userEmail = this.viewModel.state.userEmail.value
            val userPhoto = this.viewModel.state.userPhoto.value
            val userStatus = this.viewModel.state.userStatus.value
            // A missing title becomes "" and a missing message icon becomes 0 before binding.
            val weddingTitle = this.viewModel.state.weddingWebsiteTitle.value ?: ""
            val toolbarTitle = this.viewModel.state.toolbarTitle.value
            val toolbarIcon = this.viewModel.state.toolbarIcon.value
            val messageIcon = this.viewModel.state.toolbarMessageIcon.value ?: 0
            val openSummary = { this@HomeScreenFragment.showSummaryDialog() }
            // The edit-profile action is passed only while the user name is null or empty;
            // otherwise the toolbar receives null.
            val editProfile = { this@HomeScreenFragment.showEditProfileDialog() }.takeIf { userName.isNullOrEmpty() }
            val openUrl = {
                this@HomeScreenFragment.viewModel.state.websiteUrl.value?.let { url ->
                    this@HomeScreenFragment.baseViewModel.openUrlEvent.value = LiveEvent(url)
                }
                Unit
            }

            toolbar.bindContent(userEmail, userPhoto, userStatus, userName, weddingTitle, toolbarTitle, toolbarIcon, messageIcon, openSummary, editProfile, openUrl, { this@HomeScreenFragment.openMessages() }, { this@HomeScreenFragment.showMyAccountDialog() })
        } else {
            toolbar.showLoggedOut({ this@HomeScreenFragment.requestVendorSection() }, { this@HomeScreenFragment.requestChecklistSection() })
        }
    }

    private fun showSummaryDialog() {
        val state = this.viewModel.state
        // A non-empty custom URL is shown in preference to the website URL. The open-site action
        // below always uses websiteUrl.
        val customUrl = state.websiteCustomUrl.value.takeUnless { it.isNullOrEmpty() }
        val summaryDialog = SummaryDialog.newInstance(
            state.toolbarTitle.value,
            state.userPhoto.value,
            state.toolbarIcon.value,
            state.weddingDate.value,
            state.userStatus.value,
            state.countdownDays.value,
            state.userName.value,
            state.weddingLocation.value,
            customUrl ?: state.websiteUrl.value,
            state.websiteName.value,
            state.websiteVisible.value,
            { this.showEditProfileDialog() },
            { this.viewModel.startVendorSearch(VendorSearchDialog.VendorSearchBehavior.FROM_SUMMARY_PROFILE) },
            {
                state.websiteUrl.value?.let { url ->
                    this.baseViewModel.openUrlEvent.value = LiveEvent(url)
                }
            },
            { this.showEditProfileDialog() },
        )
        this.activity?.let {
            summaryDialog.show(it.supportFragmentManager, SummaryDialog::class.java.simpleName)
        }
    }

    private fun showMyAccountDialog() {
        val myAccountDialog = MyAccountSheet.create(
            this.viewModel.state.accountName.value,
            this.viewModel.state.toolbarIcon.value,
            this.viewModel.state.toolbarTitle.value,
            this.viewModel.state.menuEvent.value?.peek(),
            { this.baseViewModel.openUrlEvent.value = LiveEvent(it) },
            { this.refreshSummary() },
            this.viewModel,
        )
        myAccountDialog.show(this.childFragmentManager, MyAccountSheet::class.java.name)
    }

    private fun showEditProfileDialog() {
        // The flag is set before the dialog is shown, and nothing in this class clears it, so the
        // dialog opens at most once for this state.
        if (!this.viewModel.state.editProfileShown) {
            this.trackingHelper.track("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+dt-profile_settings+native', 0, 1);")
            this.trackingHelper.track("ga_trackEventAll('HomeTools', 'a-show', 'd-mobile_app+s-home_tools+o-profile_settings+native', 0, 1);")
            this.viewModel.state.editProfileShown = true
            // The feature flag chooses between the two edit-profile dialogs. Both are shown on the
            // child manager.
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
    }

    private fun handleWidgetEditIntent() {
        this.activity?.let {
            val intent = it.intent
            intent?.extras?.let { extras ->
                val intentFromWidget = extras.getBoolean("INTENT_EXTRA_OPEN_EDIT_PROFILE_FROM_WIDGET", false)
                if (intentFromWidget) {
                    this.trackingHelper.track("ga_trackEventAll('Widget', 'a-click', 'd-mobile_app+s-widget_countdown_medium+i-edit+native', 0, 1);")
                    // The extra is removed once it has been handled, so a later observation of the
                    // same activity intent does not reopen cover editing.
                    this.activity?.intent?.removeExtra("INTENT_EXTRA_OPEN_EDIT_PROFILE_FROM_WIDGET")
                    this.viewModel.state.coverEvent.value = LiveEvent(ImageType.COVER)
                }
            }
        }
    }

    private fun showGuestLayerDialog() {
        // A login answer shows the guest content, and any other answer only refreshes the summary.
        GuestLayerDialog.newInstance { isLogin ->
            if (isLogin) {
                this.viewModel.showGuestLayerContent()
            } else {
                this.refreshSummary()
            }
        }.show(this.childFragmentManager, GuestLayerDialog::class.java.name)
    }

    private fun openMessages() {
        val lastMessageTag: String? = this.viewModel.state.messagesUrl.value
        this.viewModel.openMessages(lastMessageTag, "ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+dt-messages+native', 0, 1);")
    }

    private fun requestVendorSection() {
        this.baseViewModel.vendorSectionEvent.value = LiveEvent(true)
    }

    private fun requestChecklistSection() {
        this.baseViewModel.checklistSectionEvent.value = LiveEvent(true)
    }

    private fun requestSummaryRefresh() {
        this.baseViewModel.summaryRefreshEvent.value = LiveEvent(true)
    }
}

/*
 * Shows the planner checklist: it inflates a view binding, sets up a toolbar and a RecyclerView
 * backed by the FeatureFlags adapter, then observes the view model's ViewState and rebuilds the
 * adapter's whole list on each content state. Each rebuilt list starts with a header item and a
 * task status item, then an optional postponement banner, then an empty-state item or the task
 * groups. Row, toolbar, FAB and dialog actions call into the view model, and its answers come back
 * through that same observed state. The FAB model is shared with the host through fabListener,
 * which is called again after every visibility change. Only instances built through create get the
 * host callbacks, the filter flag and legacyInfoProvider; otherwise those keep null or their
 * defaults.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.core_navigation.navigation_structure.interfaces.CoreNavigationAware
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.classes.SnackbarAction
import net.wellavik.libraries.android.extensions.applyBottomOffset
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.showSnackbar
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_design_system.views.gpfilterbar.adapter.FilterBarItem
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.FragmentChecklistBinding
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.EmptyStateItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.FeatureFlags
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.HeaderItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.PostponementBannerItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.TaskRowItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.TaskStatusItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.UndoableAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.child.TaskViewHolder
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.CheckListState
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.ChecklistErrors
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.ChecklistViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.ChecklistViewModel2
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskFilter
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.ManageTaskFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.AddPostponementTasksFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.searchtasks.SearchTasksFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.TaskDetailFragment
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenToolbarHost
import net.wellavik.planner.ui.fragments.selectors.model.SelectorItemImpl
import net.wellavik.planner.ui.fragments.selectors.views.SelectorBottomSheetFragment
import net.wellavik.planner.ui.views.fabs.models.FabModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The checklist screen, acting as a navigation screen, a deep-navigation listener and a
 * full-screen toolbar host.
 */
@Suppress("TooManyFunctions")
class ChecklistFragment : Fragment(), NavigationScreen, CoreNavigationAware, DeepNavigationController.Listener,
    ChecklistNavigationCallbacks, FullScreenToolbarHost {

    override val handlesBack = true

    /**
     * Set only by create and passed to the toolbar setup as showNavigation.
     */
    private var filterEnabled = true

    /**
     * Hides the FAB and pushes the changed model to the host; onHiddenChanged and onDestroyView
     * reuse it.
     */
    override fun onNavigationHidden() {
        super.onNavigationHidden()
        fabModel.isVisible = false
        fabListener?.invoke(fabModel)
    }

    /**
     * Hides the FAB as soon as a navigation starts, before the next screen shows.
     */
    override fun onNavigationStart() {
        super.onNavigationStart()
        fabModel.isVisible = false
        fabListener?.invoke(fabModel)
    }

    override fun onFabHidden() {
        fabModel.isVisible = false
        fabListener?.invoke(fabModel)
    }

    // The navigation hides the checklist under another screen or tab, and removes it once it left
    // its stack: the FAB is hidden with it, as its tap needs the checklist.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onNavigationHidden()
    }

    /**
     * The field is typed as ChecklistViewModel, but Koin resolves ChecklistViewModel2 and scopes
     * it to this fragment.
     */
    private val viewModel: ChecklistViewModel by viewModel<ChecklistViewModel2>()
    private val deepNavigation by inject<PlannerDeepNavigation>()
    private val eventsManager by inject<SharedEvents>()
    /**
     * Read each time the FAB's visibility or the create menu item is decided, so both follow the
     * current flag value.
     */
    val flagSystemManager by inject<FeatureConfig>()
    private val trackingManager by inject<TrackingBridge>()
    /**
     * Set only by create; its isFeatureEnabled decides whether search reloads tasks, and a null
     * provider counts as false.
     */
    private var legacyInfoProvider: LegacyFlagProvider? = null

    /**
     * Built on first access, after injection has happened; the FAB flag is read once there for
     * both boolean arguments, and later changes go through isVisible only.
     */
    private val fabModel by lazy {
        FabModel(
            R.drawable.ic_add, { openCreateTask() },
            flagSystemManager.isFabChecklistEnabled(),
            flagSystemManager.isFabChecklistEnabled()
        )
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?., so
     * callbacks that arrive after the view is gone do nothing.
     */
    private var binding: FragmentChecklistBinding? = null
    /**
     * Host callback given to create; it receives fabModel after each visibility change.
     */
    private var fabListener: ((FabModel) -> Unit)? = null
    /**
     * Host callback given to create; it gets the view model's title after each GroupsFiltered
     * state and is also handed to task detail.
     */
    private var onTitleChanged: ((String) -> Unit)? = null
    /**
     * Only selection events act; a deselected chip is ignored. Categories are matched by their
     * displayed title, so a chip titled with the localized "all" text sends null and any other
     * title, such as "Travel", is sent as the category name.
     */
    private val filterBarListener: (FilterBarItem) -> Unit = { item ->
        if (item.isSelected) {
            val category = item.title
            // The "all" chip clears the category filter
            viewModel.filterByCategory(if (category == getString(R.string.checklist_home_tab_all)) null else category)
        }
    }
    /**
     * Notifies the view model first, then scrolls smoothly to the index of the first
     * PostponementBannerItem among the adapter's current items.
     */
    private val scrollToPostponementAction: () -> Unit = {
        viewModel.onShowPostponedTasks()
        (binding?.recyclerView?.adapter as? FeatureFlags)?.let { flex ->
            val position = flex.currentItems.indexOfFirst { item ->
                item is PostponementBannerItem
            }
            flex.smoothScrollToPosition(position)
        }
    }

    /**
     * Set by the add-postponement callback and consumed by the next GroupsFiltered state, which
     * scrolls to the first postponed row.
     */
    private var scrollToPostponed = false
    /**
     * Set when task detail reports an update; the next submitTasks uses it to notify the adapter,
     * then clears it.
     */
    private var pendingScrollTaskId: Int? = null
    /**
     * Set when ManageTaskFragment reports a created id; the next submitTasks notifies the adapter,
     * marks that task highlighted, then clears it.
     */
    private var pendingHighlightTaskId: Int? = null

    /**
     * The app bar is looked up from the current binding on each access.
     */
    private val appBar: AppBarLayout?
        get() = binding?.appBar

    /**
     * Gives null while no view exists.
     */
    override fun getAppBarLayout(): AppBarLayout? = appBar

    override fun isExpanded() = false

    /**
     * This is the fragment's lifecycleScope, not the view lifecycle's, so its work outlives
     * onDestroyView and is cancelled only with the fragment.
     */
    override val coroutineScope: LifecycleCoroutineScope
        get() = lifecycleScope

    companion object {
        /**
         * Sets the host callbacks and flags right after construction, before any lifecycle call,
         * so later code can read them. The provider is also handed to FeatureFlags through a call
         * on the type itself, not on an adapter instance.
         */
        fun create(
            legacyInfoProvider: LegacyFlagProvider,
            onTitleChanged: ((String) -> Unit)?,
            filterEnabled: Boolean,
            fabListener: ((FabModel) -> Unit)?
        ): ChecklistFragment {
            return ChecklistFragment().apply {
                this.legacyInfoProvider = legacyInfoProvider
                FeatureFlags.setLegacyInfoProvider(legacyInfoProvider)
                this.onTitleChanged = onTitleChanged
                this.filterEnabled = filterEnabled
                this.fabListener = fabListener
            }
        }
    }

    /**
     * When the screen is shown, the FAB's visibility follows the feature flag.
     */
    override fun onNavigationShown() {
        super.onNavigationShown()
        fabModel.isVisible = flagSystemManager.isFabChecklistEnabled()
        fabListener?.invoke(fabModel)
    }

    /**
     * Posts a navigationVisibilityChanged event on every change, showing or hiding. The FAB shows
     * only when both are true: with visible true and the flag off, it stays hidden.
     */
    override fun onVisibilityChanged(visible: Boolean, replaceFading: Boolean) {
        super.onVisibilityChanged(visible, replaceFading)
        eventsManager.navigationVisibilityChanged()
            .postValue(LiveEvent(true))
        fabModel.isVisible = visible && flagSystemManager.isFabChecklistEnabled()
        fabListener?.invoke(fabModel)
    }

    /**
     * Inflated without attaching to the container; the fragment framework attaches the returned
     * root.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChecklistBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The binding is cleared first, so callbacks still running during teardown find no views.
     */
    override fun onDestroyView() {
        binding = null
        // A checklist opened again in its place keeps the FAB.
        if (deepNavigation.getVisibleScreen() !is ChecklistFragment) onNavigationHidden()
        super.onDestroyView()
    }

    /**
     * Replays the toolbar's accessibility title on every resume, including a return from task
     * detail.
     */
    override fun onResume() {
        super.onResume()
        binding?.toolbar?.let { toolbar ->
            toolbar.playAccessibilityTitleForm()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { setupViews(it, view) }
        observeViewState()

        viewModel.loadTasks(TaskFilter.TODO)
    }

    /**
     * The refresh layout starts gone and is made visible by the content states that show tasks;
     * the FAB model is pushed to the host once the view exists.
     */
    private fun setupViews(binding: FragmentChecklistBinding, view: View) {
        setupToolbar(binding.toolbar)
        setupRecyclerView(view)
        binding.connectionError.setListener(viewModel, this)
        binding.swipeToRefresh.gone()
        fabListener?.invoke(fabModel)
    }

    /**
     * Delegates to the multi-argument setupToolbar with the title, a content description and two
     * actions: one goes back and hides the FAB, the other scrolls the list to position 0.
     */
    private fun setupToolbar(toolbar: MaterialToolbar) {
        setupToolbar(
            toolbar,
            getString(R.string.checklist_title),
            {
                deepNavigation.goBack()
                fabModel.isVisible = false
                fabListener?.invoke(fabModel)
            },
            R.string.checklist_toolbar_content_description,
            { binding?.recyclerView?.scrollToPosition(0) },
            showNavigation = filterEnabled
        )
        // The create menu item shows only when the FAB is off, so exactly one of the two entry
        // points for creating a task is visible.
        val createItem = toolbar.menu.findItem(R.id.create)
        createItem.isVisible = !flagSystemManager.isFabChecklistEnabled()
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Flattens all groups into one task list. When it is empty nothing opens, but the
                // click is still reported as handled.
                R.id.search -> {
                    viewModel.taskGroups()
                        .flatMap { group -> group.taskGroup.items }
                        .takeIf { it.isNotEmpty() }
                        ?.let { tasks ->
                            openSearchTasks(tasks, legacyInfoProvider?.isFeatureEnabled() ?: false)
                        }
                    true
                }
                R.id.create -> {
                    openCreateTask()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Adapter callbacks: a row tap tracks and opens detail; a check tracks only completion but
     * sets either state; a swipe to done always completes; a swipe to delete goes through the undo
     * flow; a link posts its URL as a shared event.
     */
    private fun setupRecyclerView(view: View) {
        binding?.recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            adapter = FeatureFlags(
                onTaskRowClicked = { taskId ->
                    viewModel.trackEvent(getString(R.string.tracking_checklist_home_task_detail))
                    openTaskDetail(taskId)
                },
                onTaskChecked = { id, isChecked ->
                    if (isChecked) {
                        viewModel.trackEvent(getString(R.string.tracking_checklist_home_item_completed))
                    }
                    viewModel.setTaskCompleted(id, isChecked)
                },
                onMarkAsDoneAction = { id, _ ->
                    viewModel.trackSwipeAction(getString(R.string.tracking_checklist_home_item_completed))
                    viewModel.setTaskCompleted(id, true)
                },
                onDeleteAction = { id, _ ->
                    viewModel.trackSwipeAction(getString(R.string.tracking_checklist_home_item_deleted))
                    deleteTaskWithUndo(id)
                },
                onLinkClicked = { url ->
                    eventsManager.openUrl().setValue(LiveEvent(url))
                },
                swipeRefreshLayout = binding?.swipeToRefresh
            )
        }

        // The second setColorSchemeColors call replaces the white set just before it. A pull sets
        // the view model's force-refresh flag first, then loads with forceUpdate = false.
        binding?.swipeToRefresh?.apply {
            setColorSchemeColors(Color.WHITE)
            setColorSchemeColors(
                context.getColorCompat(R.color.swipe_refresh_indicator)
            )
            setOnRefreshListener {
                viewModel.setForceRefresh(true)
                viewModel.loadTasks(forceUpdate = false)
            }
        }
    }

    /**
     * Observed with viewLifecycleOwner, so updates stop at onDestroyView. For each state, the
     * loading view shows only for Loading and the error panel is hidden, before the state is
     * handled. States not listed are ignored.
     */
    private fun observeViewState() {
        viewModel.viewState().observe(viewLifecycleOwner, Observer { viewState ->
            binding?.loadingView?.visibleIf(viewState is ViewState.Loading)
            binding?.connectionError?.hide()
            when (viewState) {
                is ViewState.Loading -> {
                    binding?.swipeToRefresh?.isRefreshing = false
                    binding?.connectionError?.hide()
                }
                is ViewState.Content<*> -> renderContent(viewState)
                is ViewState.Error -> {
                    binding?.swipeToRefresh?.isRefreshing = false
                    renderError(viewState)
                }
                else -> Unit
            }
        })
    }

    /**
     * Progress changes only the loading view. The three group states resubmit the list and show
     * the refresh layout. TaskChanged also animates the changed row. TasksFilteredByCategory
     * resubmits without touching the refresh layout.
     */
    private fun renderContent(viewState: ViewState.Content<*>) {
        binding?.connectionError?.hide()
        when (val state = viewState.value) {
            is CheckListState.Progress -> {
                // For example, isLoading true gives VISIBLE; if the loading view is already
                // VISIBLE, the method returns without setting it again.
                val visibility: Int = if (state.isLoading) View.VISIBLE else View.GONE
                if (visibility == binding?.loadingView?.visibility) {
                    return
                }
                binding?.loadingView?.visibility = visibility
            }
            is CheckListState.GroupsFiltered -> {
                binding?.swipeToRefresh?.visible()
                submitTasks(state.groups, state.changeHeader)

                // Runs after submitTasks so the postponed row is already among the adapter's
                // items; the flag is reset so later states do not scroll again.
                if (scrollToPostponed) {
                    scrollToPostponementTask()
                    scrollToPostponed = false
                }

                onTitleChanged?.invoke(viewModel.title())
            }
            is CheckListState.TaskChanged -> {
                binding?.swipeToRefresh?.visible()
                submitTasks(state.groups)
                updateTaskRow(state)
            }
            is CheckListState.TaskDeleted -> {
                binding?.swipeToRefresh?.visible()
                submitTasks(state.groups)
            }
            is CheckListState.TasksFilteredByCategory -> {
                submitTasks(state.groups)
            }
            else -> {}
        }
    }

    /**
     * Finds the row by task id among the adapter's items, then its position and bound view holder.
     * It returns quietly when the row is missing, is off screen (no view holder), or has no
     * foreground view.
     */
    private fun updateTaskRow(taskChanged: CheckListState.TaskChanged) {
        val adapter = binding?.recyclerView?.adapter as? FlexibleAdapter<*>
        val taskRow = adapter?.currentItems?.firstOrNull { item ->
            (item as? TaskRowItem)?.task?.taskId == taskChanged.taskId
        } as? TaskRowItem ?: return

        val position = adapter.getGlobalPositionOf(taskRow)
        val viewHolder = adapter.recyclerView?.findViewHolderForAdapterPosition(position)
        val holder = viewHolder as? TaskViewHolder ?: return
        val contentContainer = holder.foregroundView ?: return

        // Slides a swiped row back into place when every task is shown
        if (viewModel.taskStatus().value == TaskFilter.ALL) {
            // Animates only a row that is still offset; at 0 there is nothing to undo.
            if (contentContainer.translationX != 0f) {
                ObjectAnimator.ofFloat(
                    contentContainer, "translationX",
                    contentContainer.translationX,
                    0f
                ).apply {
                    duration = 400
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // After the 400 ms slide, every row is rebound so the reset row shows
                            // its new state.
                            binding?.recyclerView?.adapter?.notifyDataSetChanged()
                        }
                    })
                }.start()
            }
        }
    }

    /**
     * Stops the refresh spinner and hides loading, consumes pending ids against the incoming
     * groups, then builds the flat list. changeHeader is passed on to the adapter, defaulting to
     * true.
     */
    private fun submitTasks(
        tasks: List<ChecklistItem>,
        changeHeader: Boolean = true
    ) {
        binding?.swipeToRefresh?.isRefreshing = false
        binding?.loadingView?.gone()

        // The position comes from indexOfTask on the incoming groups only, before the header,
        // status and banner items are added in front.
        pendingScrollTaskId?.let { taskId ->
            val flexibleAdapter = binding?.recyclerView?.adapter as? FeatureFlags
            val position = indexOfTask(tasks, taskId)
            flexibleAdapter?.notifyTaskUpdated(position)
            pendingScrollTaskId = null
        }

        // The highlight flag is set on the task object inside the incoming groups, before they
        // reach the adapter, so the new row is drawn highlighted.
        pendingHighlightTaskId?.let { taskId ->
            val flexibleAdapter = binding?.recyclerView?.adapter as? FeatureFlags
            val position = indexOfTask(tasks, taskId)
            flexibleAdapter?.notifyTaskCreated(position)
            findTaskItem(tasks, taskId)?.highlight = true
            pendingHighlightTaskId = null
        }

        // listOfNotNull drops a missing banner, and the empty-state item when there are tasks.
        // With two groups and no banner, the list is header, status, group 1, group 2; with no
        // tasks and a banner, it is header, status, banner, empty state.
        val list = listOfNotNull<IFlexible<*>>(
            HeaderItem(viewModel.headerData()),
            TaskStatusItem(
                viewModel.categories(),
                viewModel.selectedCategory(),
                filterBarListener,
                viewModel.taskStatus(),
                ::showTaskStatusSelectorDialog
            ),
            viewModel.postponementBanner()?.let { postponement ->
                PostponementBannerItem(
                    postponement,
                    ::openAddPostponementTasks,
                    scrollToPostponementAction
                )
            },
            EmptyStateItem().takeIf { tasks.isEmpty() },
            *tasks.toTypedArray()
        )

        val adapter = binding?.recyclerView?.adapter as? FeatureFlags
        adapter?.updateDataSet(list, changeHeader)
    }

    /**
     * Finds the first row whose task is postponed. A missing row gives a negative position and no
     * scroll; otherwise the row is placed at the top with offset 0.
     */
    private fun scrollToPostponementTask() {
        (binding?.recyclerView?.adapter as? FlexibleAdapter<*>)?.let { adapter ->
            val postponedItem = adapter.currentItems.firstOrNull { item ->
                (item as? TaskRowItem)?.task?.isPostponed == true
            }
            adapter.getGlobalPositionOf(postponedItem as? TaskRowItem)
                .takeIf { it >= 0 }
                ?.let { position ->
                    (adapter.recyclerView.layoutManager as? LinearLayoutManager)
                        ?.scrollToPositionWithOffset(position, 0)
                }
        }
    }

    /**
     * Update and delete errors keep the list and only show a snackbar. Any other error shows the
     * connection error panel, flagged as no-internet for ErrorResponse.NoInternet; formatStatus
     * gets true for every other error.
     */
    private fun renderError(viewState: ViewState.Error) {
        when (viewState.error) {
            is ChecklistErrors.UpdateTaskError -> {
                showErrorSnackbar(R.string.checklist_error_update_task)
            }
            is ChecklistErrors.DeleteTaskError -> {
                showErrorSnackbar(R.string.checklist_error_delete_task)
            }
            else -> {
                val noInternet = viewState.error is ErrorResponse.NoInternet
                val errorCode = LogFormatter().formatStatus(!noInternet, "ChecklistFragment", null)
                binding?.connectionError?.showContent(noInternet, errorCode)
            }
        }
    }

    /**
     * Shown only while attached to an activity, and raised by snackbarOffset so it sits above the
     * bottom navigation.
     */
    private fun showErrorSnackbar(titleResId: Int) {
        activity?.let { activity ->
            activity.showSnackbar(
                getString(titleResId),
                R.color.snackbar_text,
                R.color.snackbar_error_background,
                callback = snackbarCallback()
            )?.applyBottomOffset(snackbarOffset())
        }
    }

    /**
     * Builds a new callback for each snackbar, posting shared shown and dismissed events so
     * listeners elsewhere can react.
     */
    private fun snackbarCallback(): Snackbar.Callback = object : Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            super.onDismissed(transientBottomBar, event)
            eventsManager.snackbarDismissed().postValue(LiveEvent(true))
        }

        override fun onShown(sb: Snackbar?) {
            super.onShown(sb)
            eventsManager.snackbarShown().postValue(LiveEvent(true))
        }
    }

    /**
     * Both dimensions come back in pixels; for example, 112 px and 16 px give an offset of 128 px.
     */
    private fun snackbarOffset(): Float =
        resources.getDimension(R.dimen.bottom_navigation_height) +
            resources.getDimension(R.dimen.snackbar_bottom_margin)

    /**
     * Each option's id is its TaskFilter ordinal, and only the option equal to the current status
     * is marked selected. A click maps the id back to the enum, sets the status and tracks the
     * tab.
     */
    private fun showTaskStatusSelectorDialog() {
        val items = listOf(
            SelectorItemImpl(
                id = TaskFilter.TODO.ordinal,
                name = getString(R.string.checklist_home_tab_todo),
                isSelected = viewModel.taskStatus().value == TaskFilter.TODO
            ),
            SelectorItemImpl(
                id = TaskFilter.DONE.ordinal,
                name = getString(R.string.checklist_home_tab_done),
                isSelected = viewModel.taskStatus().value == TaskFilter.DONE
            ),
            SelectorItemImpl(
                id = TaskFilter.ALL.ordinal,
                name = getString(R.string.checklist_home_tab_all),
                isSelected = viewModel.taskStatus().value == TaskFilter.ALL
            )
        )
        // Shown in the child fragment manager; an id outside the three ordinals does nothing.
        SelectorBottomSheetFragment.create(
            title = getString(R.string.checklist_task_type_selector_title),
            items = items,
            onItemClicked = { item ->
                when (item.id) {
                    TaskFilter.TODO.ordinal -> {
                        viewModel.setTaskStatus(TaskFilter.TODO)
                        viewModel.trackEvent(getString(R.string.tracking_checklist_home_tab_todo))
                    }
                    TaskFilter.DONE.ordinal -> {
                        viewModel.setTaskStatus(TaskFilter.DONE)
                        viewModel.trackEvent(getString(R.string.tracking_checklist_home_tab_done))
                    }
                    TaskFilter.ALL.ordinal -> {
                        viewModel.setTaskStatus(TaskFilter.ALL)
                        viewModel.trackEvent(getString(R.string.tracking_checklist_home_tab_all))
                    }
                }
            }
        ).show(childFragmentManager, "checklist_task_status_selector")
    }

    /**
     * The "new_task" tracking call needs an attached context. When a task is created, its id is
     * kept for highlighting, a confirmation snackbar shows, and a reload is started whose
     * GroupsFiltered state applies the highlight.
     */
    private fun openCreateTask() {
        if (context != null) {
            trackingManager.track("new_task")
        }
        viewModel.trackEvent(getString(R.string.tracking_checklist_home_create_task))
        val manageTaskFragment = ManageTaskFragment()
        manageTaskFragment.setOnTaskCreatedListener { id ->
            pendingHighlightTaskId = id
            activity?.let { activity ->
                activity.showSnackbar(
                    getString(R.string.checklist_task_created),
                    R.color.snackbar_text,
                    R.color.snackbar_background,
                    icon = R.drawable.ic_check,
                    callback = snackbarCallback()
                )?.applyBottomOffset(snackbarOffset())
            }
            viewModel.loadTasks()
        }
        manageTaskFragment.show(childFragmentManager, ManageTaskFragment::class.java.simpleName)
    }

    /**
     * The callback only sets the flag and forces a reload; the scroll waits for the GroupsFiltered
     * state that reload produces.
     */
    private fun openAddPostponementTasks() {
        AddPostponementTasksFragment
            .newInstance {
                scrollToPostponed = true
                viewModel.loadTasks(forceUpdate = true)
            }
            .show(
                childFragmentManager,
                AddPostponementTasksFragment::class.java.simpleName
            )
    }

    /**
     * Opens task detail on the deep-navigation stack with three callbacks. A dismiss goes back and
     * shows a not-found error. A position change notifies the adapter, shows the task-deleted
     * snackbar and reloads. An update keeps the id for submitTasks and reloads.
     */
    private fun openTaskDetail(taskId: Int) {
        val taskDetailFragment = TaskDetailFragment.newInstance(taskId, onTitleChanged)
        taskDetailFragment.setOnDismissAction {
            deepNavigation.goBack()
            activity?.let { activity ->
                activity.showSnackbar(
                    getString(R.string.checklist_error_item_not_found),
                    R.color.snackbar_text,
                    R.color.snackbar_error_background,
                    callback = snackbarCallback(),
                    duration = Snackbar.LENGTH_LONG
                )?.applyBottomOffset(snackbarOffset())
            }
        }
        taskDetailFragment.setOnPositionChanged { position ->
            (binding?.recyclerView?.adapter as? FeatureFlags)?.notifyTaskUpdated(position)
            activity?.let { activity ->
                activity.showSnackbar(
                    getString(R.string.checklist_task_deleted),
                    R.color.snackbar_text,
                    R.color.snackbar_background,
                    icon = R.drawable.ic_check,
                    callback = snackbarCallback()
                )?.applyBottomOffset(snackbarOffset())
            }
            viewModel.loadTasks()
        }
        taskDetailFragment.onItemUpdated = { position, updatedTaskId ->
            pendingScrollTaskId = updatedTaskId
            val flexibleAdapter = binding?.recyclerView?.adapter as? FeatureFlags
            flexibleAdapter?.notifyTaskUpdated(position)
            viewModel.loadTasks()
        }
        // The adapter position of the task's row, or -1 when it is not listed.
        taskDetailFragment.selectedPosition = findTaskPosition(taskId)
        deepNavigation.pushFragment(taskDetailFragment, "TASK_DETAIL_FRAGMENT")
    }

    /**
     * Search gets a copy of the current tasks. Closing it reloads the list, and tapping a result
     * opens task detail over it.
     */
    private fun openSearchTasks(
        tasks: List<TaskItem>,
        shouldReloadTasks: Boolean
    ) {
        val searchTasksFragment = SearchTasksFragment.newInstance(tasks, shouldReloadTasks)
        searchTasksFragment.setOnDismissListener { viewModel.reloadTasks() }
        searchTasksFragment.setOnTaskClickListener { taskId -> openTaskDetail(taskId) }
        searchTasksFragment.show(
            childFragmentManager,
            SearchTasksFragment::class.java.simpleName
        )
    }

    /**
     * The task is removed from the view model at once, while deleteTask runs only when the
     * snackbar closes without undo. Undo first switches the adapter's swipe action to UNDO and
     * enables undo, then restores the task.
     */
    private fun deleteTaskWithUndo(taskId: Int) {
        viewModel.removeTask(taskId)
        activity?.let { activity ->
            val backgroundColor = R.color.snackbar_background
            activity.showSnackbar(
                getString(R.string.checklist_task_deleted),
                backgroundColor = backgroundColor,
                action = SnackbarAction(R.string.checklist_undo) {
                    (binding?.recyclerView?.adapter as? UndoableAdapter)?.let { adapter ->
                        adapter.setSwipeAction(UndoableAdapter.SwipeAction.UNDO)
                        adapter.setUndoEnabled(true)
                    }
                    viewModel.trackEvent(getString(R.string.tracking_checklist_home_undo_deleted))
                    viewModel.undoRemoveTask(taskId)
                },
                callback = snackbarCallback(),
                duration = Snackbar.LENGTH_LONG
            )?.let { snackbar ->
                snackbar.setTextColor(snackbar.context.getColorCompat(R.color.snackbar_text))
                // Text and background colours are set again on the returned snackbar, using the
                // same background resource.
                snackbar.setBackgroundTint(snackbar.context.getColorCompat(backgroundColor))
                // Added on top of snackbarCallback, so the shared shown and dismissed events still
                // post.
                snackbar.addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        // The task is only deleted for good when undo was not pressed
                        if (event != DISMISS_EVENT_ACTION) {
                            viewModel.deleteTask(taskId)
                        }
                    }
                })
                snackbar.applyBottomOffset(snackbarOffset())
            }
        }
    }

    /**
     * Searches the groups in order and returns the first task with that id, or null when no group
     * has it.
     */
    private fun findTaskItem(
        tasks: List<ChecklistItem>,
        taskId: Int
    ) = tasks.firstNotNullOfOrNull { item ->
        item.taskGroup
            .items
            .firstOrNull { it.taskId == taskId }
    }

    /**
     * Counts each group as one position followed by its tasks. For groups A [t1, t2] and B [t3], A
     * is 0, t1 is 1, t2 is 2, B is 3 and t3 is 4. A null or absent id gives -1.
     */
    private fun indexOfTask(
        tasks: List<ChecklistItem>,
        taskId: Int?
    ): Int {
        var index = -1
        tasks.forEach { item ->
            index++
            item.taskGroup
                .items
                .forEach {
                    index++
                    if (taskId != null && it.taskId == taskId) {
                        return index
                    }
                }
        }
        return -1
    }

    /**
     * Gives the row's global adapter position, or -1 when there is no adapter or no row for that
     * id.
     */
    private fun findTaskPosition(taskId: Int): Int {
        val adapter = binding?.recyclerView?.adapter as? FlexibleAdapter<*> ?: return -1
        val taskRow = adapter.currentItems.firstOrNull {
            (it as? TaskRowItem)?.task?.taskId == taskId
        } as? TaskRowItem
        return taskRow?.let { adapter.getGlobalPositionOf(it) } ?: -1
    }
}

/*
 * Shows one checklist task and its related vendors, budget, deals, articles and banners, and turns
 * user actions into view model calls. onViewCreated wires the views, starts observing the view
 * model's ViewState, then sets the task id and asks for the detail. Each Content emission goes
 * through renderContent, which picks the setter for its TaskDetailState, and each TaskDetailError
 * emission goes through renderError. Dialogs and child sheets report back through the view model
 * or through callbacks the host sets: onItemUpdated, onPositionChanged, onDismissAction and the
 * summary callback. The nullable binding lives only between onCreateView and onDestroyView, so
 * every view access goes through a null-safe call.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import java.util.concurrent.TimeUnit
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.classes.DialogButton
import net.wellavik.libraries.android.extensions.animateStrikeThrough
import net.wellavik.libraries.android.extensions.dp
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.getDrawableByName
import net.wellavik.libraries.android.extensions.setClickAction
import net.wellavik.libraries.android.extensions.setItemSpacing
import net.wellavik.libraries.android.extensions.setLoadingDrawable
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.setTextLength
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.android.extensions.setVisibleOrInvisible
import net.wellavik.libraries.android.extensions.showAlertDialog
import net.wellavik.libraries.android.extensions.showSnackBar
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.parseDate
import net.wellavik.libraries.base.extensions.toDate
import net.wellavik.libraries.base.extensions.toFormattedDate
import net.wellavik.libraries.lib_design_system.classes.ComponentTheme
import net.wellavik.libraries.lib_design_system.views.gpbutton.GPButton
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.features.vendor_search.VendorSearchFragment
import net.wellavik.planner.features.vendor_search.models.VendorSearchCategory
import net.wellavik.planner.multi.checklist.ColorIds
import net.wellavik.planner.multi.checklist.DimenIds
import net.wellavik.planner.multi.checklist.DrawableIds
import net.wellavik.planner.multi.checklist.MenuIds
import net.wellavik.planner.multi.checklist.StringIds
import net.wellavik.planner.multi.checklist.ViewIds
import net.wellavik.planner.multi.checklist.databinding.FragmentTaskDetailBinding
import net.wellavik.planner.multi.checklist.presentation.commons.models.Banner
import net.wellavik.planner.multi.checklist.presentation.commons.models.Budget
import net.wellavik.planner.multi.checklist.presentation.commons.models.Deal
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail
import net.wellavik.planner.multi.checklist.presentation.commons.models.vendors.VendorCategory
import net.wellavik.planner.multi.checklist.presentation.fragments.addnewexpense.AddNewExpenseFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.AddRelatedExpenseFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.ManageTaskFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.ArticlesAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.DealsAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.RecommendedVendorsAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.SavedVendorsAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.viewholders.RecommendedVendorViewHolder
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailError
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailResponse
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailState
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel.TaskDetailViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel.TaskDetailViewModel2
import net.wellavik.planner.multi.checklist.presentation.views.BannerAccommodationView
import net.wellavik.planner.multi.checklist.presentation.views.BannerWebsiteView
import net.wellavik.planner.ui.fragments.selectors.custom.CustomSelectorFragment
import net.wellavik.planner.ui.fragments.selectors.custom.SelectorCustomItem
import net.wellavik.planner.ui.views.banners.BannerGenericView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen for one task, keyed by the task id in its arguments. The host can also set a list
 * position and callbacks so it learns about edits, deletions and dismissal.
 */
class TaskDetailFragment :
    Fragment(),
    NavigationScreen,
    DeepNavigationController.Listener,
    AccessibilityFeedback {

    /**
     * The property is typed as TaskDetailViewModel, but Koin builds the TaskDetailViewModel2
     * implementation, scoped to this fragment.
     */
    private val viewModel: TaskDetailViewModel by viewModel<TaskDetailViewModel2>()

    /**
     * The four list adapters are injected, not created here; bindViews sets their click handlers
     * and attaches each one to its RecyclerView.
     */
    private val savedVendorsAdapter: SavedVendorsAdapter by inject()
    private val articlesAdapter: ArticlesAdapter by inject()
    private val recommendedVendorsAdapter: RecommendedVendorsAdapter by inject()
    private val dealsAdapter: DealsAdapter by inject()

    /**
     * Shared event bus for opening URLs, snackbar lifecycle and deep navigation changes; the host
     * screens observe it.
     */
    private val eventBus: SharedEvents by inject()
    private val navigator: PlannerDeepNavigation by inject()
    /**
     * Feature flag source; isNewTaskSummaryEnabled decides between the toolbar menu plus new title
     * and the old header with its edit and delete buttons.
     */
    private val flagSystemManager: FeatureConfig by inject()

    /**
     * Read from the arguments on each access; it is 0 when the fragment was created without
     * arguments or without the key.
     */
    private val taskId: Int get() = arguments?.getInt(KEY_TASK_ID) ?: 0
    /**
     * Set in onCreateView and cleared in onDestroyView, so callbacks that fire after the view is
     * gone find null and do nothing.
     */
    private var binding: FragmentTaskDetailBinding? = null
    /**
     * Replaced on each setTaskDetail, so it always opens the editor with the most recently
     * rendered TaskDetail and stays null until the first Detail render.
     */
    private var onEditAction: (() -> Unit)? = null
    private var onDismissAction: (() -> Unit)? = null
    private var onPositionChanged: ((Int) -> Unit)? = null
    /**
     * Called with the list position and, after an edit, the new position from the view model;
     * after a status change the second argument is null.
     */
    var onItemUpdated: ((Int, Int?) -> Unit)? = null
    private var onSummaryChanged: ((String) -> Unit)? = null
    /**
     * List position of this task in the host's list, -1 until the host sets it; it is passed
     * unchanged to onItemUpdated and onPositionChanged.
     */
    var selectedPosition: Int = -1

    private fun navigateBack() {
        navigator.goBack()
    }

    /**
     * Gives the accessibility helpers this fragment's lifecycle scope, so their coroutines are
     * cancelled when the fragment is destroyed.
     */
    override fun getCoroutineScope(): LifecycleCoroutineScope = lifecycleScope

    //* region Dialogs */

    private fun showNoteDialog() {
        // Returns quietly when the fragment is not attached, because the EditText and the dialog
        // both need a Context.
        val context = context ?: return

        // Reads the note straight from the current view state. If that state is not Content
        // holding a Detail, for example while loading, note is null and the editor opens empty.
        val note = ((viewModel.viewState.value as? ViewState.Content<*>)?.value as? TaskDetailState.Detail)
            ?.response?.taskDetail?.note

        val editText = EditText(context).apply {
            minLines = 6
            gravity = Gravity.TOP
            setText(note)
            // Puts the cursor at the end of the existing note. A null note gives position 0.
            setSelection(note?.length ?: 0)
            // setRawInputType sets the flags without changing the key listener, so the field stays
            // multi-line with sentence capitalization and autocorrect.
            setRawInputType(
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                    InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
            )
        }

        // Wraps the EditText so it can get 16dp side padding inside the dialog's custom view area.
        val layout = FrameLayout(context).apply {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(16.dp, 0, 16.dp, 0)
            layoutParams = params
            addView(editText)
        }

        // Verifica si hay texto inicial para decidir qué evento enviar.
        val hasNote = !note.isNullOrEmpty()
        val eventName = when (hasNote) {
            true -> getString(StringIds.trackDetailEditNote)
            false -> getString(StringIds.trackDetailAddNote)
        }
        // Tracked when the dialog opens, before the user saves or cancels, so the event counts
        // opens rather than saves.
        viewModel.trackEvent(eventName)

        // Save is wired to the negative slot and cancel to the positive slot of showAlertDialog.
        // Saving sends the full text, which may be empty, to updateNote.
        val dialogBuilder = context.showAlertDialog(
            title = StringIds.noteTitle,
            btnPositive = DialogButton(StringIds.cancelButton),
            btnNegative = DialogButton(StringIds.saveButton) { _, _ ->
                viewModel.updateNote(editText.text.toString())
            }
        ).setView(layout)

        // The delete button is added only when a note already exists; it tracks the deletion and
        // then calls deleteNote.
        if (hasNote) {
            dialogBuilder.setNeutralButton(StringIds.deleteNoteButton) { _, _ ->
                viewModel.trackEvent(getString(StringIds.trackDetailDeleteNote))
                viewModel.deleteNote()
            }
        }
        // show() builds the window, so the focus and soft input settings below are applied to the
        // dialog that is now on screen.
        val dialog = dialogBuilder.show()

        // Permite que el EditText reciba el foco y abre el teclado
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard when the dialog window gets focus,
        // so the user can type without tapping the field first.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun confirmDeleteTask() {
        // The deletion event is tracked before the context check and before confirmation, so it
        // also fires when the user cancels.
        viewModel.trackEvent(getString(StringIds.trackDetailItemDeleted))

        val context = context ?: return

        context.showAlertDialog(
            title = StringIds.confirmationTitle,
            message = StringIds.deleteTaskMessage,
            btnPositive = DialogButton(StringIds.cancelButton) { dialog, _ -> dialog.dismiss() },
            btnNegative = DialogButton(StringIds.deleteButton) { dialog, _ ->
                dialog.dismiss()
                // Only starts the deletion. Leaving the screen happens later, when the view model
                // emits Deleted and renderContent handles it.
                viewModel.deleteTask()
            }
        )?.show()
    }

    /**
     * Shows a styled snackbar on the activity and posts shown and dismissed events to the bus, so
     * host screens can react, for example by moving their own views. postValue lets the callback
     * post from any thread.
     */
    private fun showSnackbar(messageId: Int) {
        val callback = object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                eventBus.snackbarDismissed.postValue(LiveEvent(true))
            }

            override fun onShown(sb: Snackbar?) {
                super.onShown(sb)
                eventBus.snackbarShown.postValue(LiveEvent(true))
            }
        }
        activity?.showSnackBar(
            messageId = messageId,
            style = ColorIds.snackbarBackground,
            callback = callback
        )
    }

    /**
     * Opened from the action icon of the hired vendor box; confirming calls onFirstConfirmation on
     * the view model.
     */
    private fun showFirstConfirmationDialog() {
        val dialog = context?.showAlertDialog(
            title = StringIds.confirmationTitle,
            message = StringIds.firstConfirmationMessage,
            btnPositive = DialogButton(StringIds.cancelButton) { dialog, _ -> dialog.dismiss() },
            btnNegative = DialogButton(StringIds.confirmButton) { dialog, _ ->
                dialog.dismiss()
                viewModel.onFirstConfirmation()
            }
        )
        dialog?.show() // Muestra el diálogo
    }

    /**
     * Opened from the action icon of the box shown when only a vendor category is selected;
     * confirming calls onSecondConfirmation.
     */
    private fun showSecondConfirmationDialog() {
        val dialog = context?.showAlertDialog(
            title = StringIds.confirmationTitle,
            message = StringIds.secondConfirmationMessage,
            btnPositive = DialogButton(StringIds.cancelButton) { dialog, _ -> dialog.dismiss() },
            btnNegative = DialogButton(StringIds.confirmButton) { dialog, _ ->
                dialog.dismiss()
                viewModel.onSecondConfirmation()
            }
        )
        dialog?.show() // Muestra el diálogo
    }

    //** endregion */

    //** region Action handlers */

    private fun showAddNewExpense() {
        // A new sheet is created each time. Choosing a budget links it to the task through
        // setRelatedBudget, and the close callback dismisses the sheet.
        val addNewExpenseFragment = AddNewExpenseFragment()
        addNewExpenseFragment.setOnBudgetSelected { budgetId ->
            viewModel.setRelatedBudget(budgetId)
        }
        addNewExpenseFragment.setOnClose {
            addNewExpenseFragment.dismiss()
        }
        addNewExpenseFragment.show(
            childFragmentManager.beginTransaction(),
            "ADD_NEW_EXPENSE_FRAGMENT"
        )
    }

    /**
     * Opens the list of existing expenses. Dismissing it without a choice opens the new-expense
     * sheet, so the user always ends up able to link a budget.
     */
    private fun showAddRelatedExpense() {
        viewModel.trackEvent(getString(StringIds.trackDetailAddRelatedExpense))

        val relatedExpenseFragment = AddRelatedExpenseFragment.newInstance()
        relatedExpenseFragment.onDismissAction = {
            showAddNewExpense()
        }
        relatedExpenseFragment.onItemSelectedAction = { budgetId ->
            viewModel.setRelatedBudget(budgetId)
        }
        relatedExpenseFragment.show(
            childFragmentManager.beginTransaction(),
            AddRelatedExpenseFragment::class.java.simpleName
        )
    }

    /**
     * After a save the host gets the old position and the view model's new position, then the
     * detail is reloaded. getNewPosition is read before the reload starts.
     */
    private fun showEditTaskDialog(taskDetail: TaskDetail) {
        viewModel.trackEvent(getString(StringIds.trackDetailItemEdited))
        val manageTaskFragment = ManageTaskFragment.newInstance(taskDetail)
        manageTaskFragment.setOnTaskSaved { _ ->
            onItemUpdated?.invoke(
                selectedPosition,
                viewModel.getNewPosition()
            )
            viewModel.loadTaskDetail()
        }
        manageTaskFragment.show(
            childFragmentManager,
            ManageTaskFragment::class.java.simpleName
        )
    }

    /**
     * URLs are never opened here; they are posted to the bus, and the host opens them.
     */
    private fun openUrlEvent(url: String) {
        eventBus.openUrl.postValue(LiveEvent(url))
    }

    /**
     * Maps each category to a selector row with its title and an icon looked up by name. The icon
     * is null when the fragment is detached.
     */
    private fun showCategorySelector(items: List<VendorCategory>) {
        val showedItems = items.map {
            SelectorCustomItem.Item(
                it.title,
                context?.getDrawableByName(it.iconName)
            )
        }

        val selector = CustomSelectorFragment.create(
            getString(StringIds.checklistAddVendorCategoryTitle),
            showedItems
        )
        // The selector returns an index into the mapped list; indexes outside items are ignored
        // instead of throwing.
        selector.itemSelectedListener = { selected ->
            if (selected < items.size) {
                viewModel.selectVendorCategory(items[selected].categoryId)
            }
        }
        selector.show(childFragmentManager.beginTransaction(), CustomSelectorFragment::class.java.simpleName)
    }

    /**
     * Opens vendor search with save and contact buttons. These callbacks set openUrl with value,
     * so they must run on the main thread, while openUrlEvent uses postValue.
     */
    private fun showVendorSearch(category: VendorSearchCategory) {
        val onContactsDiscard: (String) -> Unit = { url ->
            eventBus.openUrl.value = LiveEvent(url)
        }
        // Saving a vendor in search reloads the whole task detail, so the saved vendors section
        // shows it; the saved item's string is not used.
        val onSaveItem: (String) -> Unit = {
            viewModel.loadTaskDetail()
        }
        val onUrlClickListener: (String, String) -> Unit = { _, url ->
            eventBus.openUrl.value = LiveEvent(url)
        }
        VendorSearchFragment.newInstance(
            category = category,
            navBarTitleRes = StringIds.vendorSearchTitle,
            navBarSubTitleRes = StringIds.vendorSearchSubtitle,
            emptyStateTitle = StringIds.vendorSearchEmptyTitle,
            emptyStateDescription = StringIds.vendorSearchEmptyDescription,
            showSaveButton = true,
            showContactButton = true,
            onContactsDiscard = onContactsDiscard,
            onSaveItem = onSaveItem,
            onUrlClickListener = onUrlClickListener
        ).show(childFragmentManager.beginTransaction(), "vendor_search")
    }

    //** endregion */

    private fun setupToolbar(toolbar: MaterialToolbar) {
        toolbar.setNavigationIcon(DrawableIds.navigationIcon)
        toolbar.setNavigationContentDescription(StringIds.navigationContentDescription)
        toolbar.setNavigationOnClickListener {
            navigateBack()
        }
        // The listener is set even when the menu is not inflated. Unknown ids return false so the
        // toolbar does not treat them as handled.
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                ViewIds.actionEdit -> onEditAction?.invoke()
                ViewIds.actionDelete -> confirmDeleteTask()
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        // The edit and delete menu only exists with the new summary; without it, bindViews shows
        // the old header with its own edit and delete buttons.
        if (flagSystemManager.isNewTaskSummaryEnabled()) {
            toolbar.inflateMenu(MenuIds.taskDetail)
        }
        // Tapping the toolbar scrolls the content back to the top.
        toolbar.setOnClick {
            binding?.svContent?.scrollTo(0, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentTaskDetailBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired before the observer starts and the first load is requested, so the first
        // emitted state finds adapters and listeners in place.
        binding?.apply(::bindViews)
        observeViewState()
        // The id must be set before loadTaskDetail, which loads the task for the id the view model
        // holds.
        viewModel.setTaskId(taskId)
        viewModel.loadTaskDetail()
    }

    private fun bindViews(binding: FragmentTaskDetailBinding) {
        binding.toolbar.apply(::setupToolbar)
        binding.tvTitle.apply {
            playAccessibilityTitleForm()
        }
        // One spacing value, read from dimension resources and truncated to whole pixels, is
        // shared by all four lists.
        val itemSpacing = resources.getDimension(DimenIds.itemSpacing).toInt()

        savedVendorsAdapter.setOnItemClick {
            openUrlEvent(it.url)
        }
        binding.vSavedVendors.rvSavedVendors.apply {
            adapter = savedVendorsAdapter
            setItemSpacing(itemSpacing)
        }

        // The deal is marked checked in the adapter right away, before the server answers. A
        // failure shows the AcceptDeal snackbar, and an UpdateDeals state replaces the list.
        dealsAdapter.setOnItemClick {
            it.isChecked = true
            dealsAdapter.notifyDataSetChanged()
            viewModel.trackEvent(getString(StringIds.trackDetailAcceptDeal))
            viewModel.acceptDeal(it.dealId)
        }
        binding.vDeals.rvDealList.apply {
            adapter = dealsAdapter
            setItemSpacing(itemSpacing)
        }

        articlesAdapter.setOnItemClick {
            openUrlEvent(it.link)
        }
        binding.vArticles.rvArticles.apply {
            adapter = articlesAdapter
            setItemSpacing(itemSpacing)
        }

        recommendedVendorsAdapter.setOnItemClick {
            openUrlEvent(it.url)
        }
        binding.vRecommendedVendors.rvRecommendedVendors.apply {
            adapter = recommendedVendorsAdapter
            setItemSpacing(itemSpacing)
        }

        // Three views depend on one flag: the new title container shows when it is on, the old
        // title and header show when it is off.
        binding.titleContainer.setVisible(flagSystemManager.isNewTaskSummaryEnabled())
        binding.taskDetailSummary.tvOldTitle.setVisible(!flagSystemManager.isNewTaskSummaryEnabled())
        binding.taskDetailHeader.container.setVisible(!flagSystemManager.isNewTaskSummaryEnabled())

        // Tapping only loads the categories. The selector opens when the view model emits
        // VendorCategories.
        binding.clAddVendorCategory.setOnClick {
            viewModel.trackEvent(getString(StringIds.trackDetailAddVendor))
            viewModel.loadVendorCategories()
        }
        binding.clAddRelatedExpense.setOnClick { showAddRelatedExpense() }
        // ibEditTask is nullable in the binding, so this click is set only when that view exists
        // in the inflated layout.
        binding.taskDetailHeader.ibEditTask?.setOnClick {
            onEditAction?.invoke()
        }
        binding.taskDetailHeader.ibDeleteTask.setOnClick { confirmDeleteTask() }
    }

    /**
     * Each emission first sets the loading overlay and, from hasContent, the checkbox and the
     * content block; then it renders errors or content. The checkbox is made invisible rather than
     * gone, so it keeps its layout space.
     */
    private fun observeViewState() {
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            binding?.let {
                it.clLoading.setVisible(state is ViewState.Loading)
                it.cvCheck.setVisibleOrInvisible(viewModel.hasContent())
                it.vTaskContent.setVisible(viewModel.hasContent())
            }
            // Errors that are not TaskDetailError are not rendered; only the view updates above
            // apply to them.
            if (state is ViewState.Error) {
                (state.error as? TaskDetailError)?.let(::renderError)
            } else if (state is ViewState.Content<*>) {
                renderContent(state)
            }
        }
    }

    override fun onDeepNavigationChanged(isDeep: Boolean, isAnimated: Boolean) {
        super.onDeepNavigationChanged(isDeep, isAnimated)
        // Only forwards a flag to the bus; the depth and animation arguments are not passed on.
        eventBus.deepNavigationChanged.postValue(LiveEvent(true))
    }

    /**
     * Each banner builder returns quietly when the fragment is detached and hands its view to
     * setBannerView, which replaces whatever flBanner held.
     */
    private fun showGenericBanner(banner: Banner.Generic) {
        val context = context ?: return
        val bannerView = BannerGenericView(context).apply {
            title = banner.title
            description = banner.subtitle
            imageUrl = banner.image.url
            descriptionImageUrl = banner.subtitleImage
            buttonText = banner.button.title
            buttonUrl = banner.button.url
            bannerClicked = {
                openUrlEvent(it)
            }
        }
        setBannerView(bannerView)
    }

    private fun showButtonBanner(banner: Banner.Button) {
        val context = context ?: return
        val button = GPButton(context).apply {
            setText(banner.title)
            // The theme is passed as the enum's ordinal, which setComponentTheme takes as an int.
            setComponentTheme(ComponentTheme.PRIMARY.ordinal)
            setOnClick {
                openUrlEvent(banner.url)
            }
        }
        setBannerView(button)
    }

    private fun showWebsiteBanner(banner: Banner.Website) {
        val context = context ?: return
        val bannerView = BannerWebsiteView(context).apply {
            title = banner.title
            imageUrl = banner.imageUrl
            buttonText = banner.button.title
            buttonUrl = banner.button.url
            bannerClicked = {
                openUrlEvent(it)
            }
        }
        setBannerView(bannerView)
    }

    private fun showAccommodationBanner(banner: Banner.Accommodation) {
        val context = context ?: return
        val bannerView = BannerAccommodationView(context).apply {
            title = banner.title
            description = banner.subtitle
            zipCode = banner.zipCode
            // Check-in and check-out are strings in the banner model and are parsed to dates
            // before the view gets them.
            checkIn = banner.checkIn.parseDate()
            checkOut = banner.checkOut.parseDate()
            buttonText = banner.button.title
            buttonUrl = banner.button.url
            buttonClicked = {
                openUrlEvent(it)
            }
        }
        setBannerView(bannerView)
    }

    /**
     * Deals banners do not go into flBanner; they fill the deals section's header and link and
     * then the deals list.
     */
    private fun showDealsBanner(banner: Banner.Deals) {
        binding?.vDeals?.apply {
            this.tvDealsHead.text = banner.title
            this.tvDealViewAll.text = banner.link.title
            this.tvDealViewAll.setOnClick {
                viewModel.trackEvent(getString(StringIds.trackDetailViewAllDeals))
                openUrlEvent(banner.link.url)
            }
        }
        setDeals(banner.deals)
    }

    /**
     * Each cast is tried separately, so exactly the matching builder runs. If the value matches no
     * case shown here, flBanner keeps its previous content.
     */
    private fun renderBanner(banner: Banner) {
        (banner.value as? Banner.Generic)?.let { showGenericBanner(it) }
        (banner.value as? Banner.Button)?.let { showButtonBanner(it) }
        (banner.value as? Banner.Website)?.let { showWebsiteBanner(it) }
        (banner.value as? Banner.Accommodation)?.let { showAccommodationBanner(it) }
        (banner.value as? Banner.Deals)?.let { showDealsBanner(it) }
        if ((banner.value as? Banner.None) != null) {
            setBannerView(null)
        }
    }

    /**
     * Clears the container before adding, so only one banner is shown; passing null hides the
     * container.
     */
    private fun setBannerView(view: View?) {
        binding?.flBanner?.apply {
            removeAllViews()
            setVisible(view != null)
            view?.let {
                addView(it)
            }
        }
    }

    /**
     * Dispatches on the state's type. Updated and Refresh do not change views but start a fresh
     * load, which brings a new Detail.
     */
    private fun renderContent(content: ViewState.Content<*>) {
        when (content.value) {
            is TaskDetailState.Updated, TaskDetailState.Refresh -> viewModel.loadTaskDetail()
            is TaskDetailState.Deleted -> {
                // Navigates back first, then tells the host which position was removed, so the
                // host can drop that row.
                navigateBack()
                onPositionChanged?.invoke(selectedPosition)
            }
            is TaskDetailState.Detail -> {
                // Order matters: setTaskDetail also sets onEditAction and the completion state,
                // and the summary callback runs after all sections are filled.
                val response = (content.value as TaskDetailState.Detail).response
                setTaskDetail(response.taskDetail)
                setRelatedVendorCategory(response.relatedVendorCategory)
                setBudget(response.relatedBudget)
                setSavedVendors(response.savedVendors)
                setRecommendedVendors(response.recommendedVendors)
                setArticles(response.relatedArticles)
                setSearchMultileadVendors(response.searchMultileadVendors)
                onSummaryChanged?.invoke(viewModel.getSummary())
            }
            is TaskDetailState.WaitingTaskStatus -> binding?.let { views ->
                views.taskDetailHeader.tvMarkComplete.apply {
                    setLoadingDrawable(color = currentTextColor)
                    setOnClickListener(null)
                }
                views.cvCheck.apply {
                    val isCompleted = (content.value as TaskDetailState.WaitingTaskStatus).isCompleted
                    // The check animation and the title strike-through run only when the target
                    // differs from what is shown, so a toggle already shown is not animated twice.
                    if (isCompleted != isChecked()) {
                        setChecked(isCompleted, onEnd = {
                            views.cvCheck.playTaskStatus(isCompleted)
                        })
                        views.tvTitle.animateStrikeThrough(isCompleted)
                    }
                    setOnClickListener(null)
                }
            }
            is TaskDetailState.StatusUpdated -> {
                (content.value as? TaskDetailState.StatusUpdated)?.let {
                    val isCompleted = it.isCompleted
                    // The host is told this row changed with no new position, then the check and
                    // header are redrawn without animation.
                    onItemUpdated?.invoke(selectedPosition, null)
                    setCompleted(isCompleted)
                }
            }
            is TaskDetailState.VendorCategories -> {
                (content.value as? TaskDetailState.VendorCategories)?.categories?.let {
                    showCategorySelector(it)
                }
            }
            is TaskDetailState.UpdateDeals -> {
                // UpdateDeals also controls the empty-deals view, which shows only when the list
                // is empty; setDeals hides the deals section in the same case.
                val deals = (content.value as TaskDetailState.UpdateDeals).deals
                setDeals(deals)
                binding?.vDealsEmpty?.root?.setVisible(deals.isEmpty())
            }
        }
    }

    // Función para manejar el estado de error
    private fun renderError(error: TaskDetailError) {
        // NotFound hands control to the host's dismiss action. UpdateStatus first puts the
        // checkbox back to the status the error carries, then shows a snackbar. Every other error
        // only shows its own snackbar.
        when (error) {
            is TaskDetailError.NotFound -> onDismissAction?.invoke()
            is TaskDetailError.UpdateStatus -> {
                setCompleted(error.isCompleted)
                showSnackbar(StringIds.errorUpdateStatus)
            }
            is TaskDetailError.DeleteTask -> showSnackbar(StringIds.errorDeleteTask)
            is TaskDetailError.SaveNote -> showSnackbar(StringIds.errorSaveNote)
            is TaskDetailError.DeleteNote -> showSnackbar(StringIds.errorDeleteNote)
            is TaskDetailError.AcceptDeal -> showSnackbar(StringIds.errorAcceptDeal)
            is TaskDetailError.AddBudget -> showSnackbar(StringIds.errorAddBudget)
            is TaskDetailError.LoadVendorCategories -> showSnackbar(StringIds.errorLoadVendorCategories)
            is TaskDetailError.SelectVendorCategory -> showSnackbar(StringIds.errorSelectVendorCategory)
            is TaskDetailError.LoadDetail -> showSnackbar(StringIds.errorLoadDetail)
        }
    }

    // Función para actualizar el contenido de las ofertas
    private fun setDeals(deals: List<Deal>) {
        // The section is hidden when the list is empty, so an empty deals banner shows no header.
        dealsAdapter.submitList(deals)
        binding?.vDeals?.container?.setVisible(deals.isNotEmpty())
    }

    // Función para actualizar los datos del presupuesto
    private fun setBudget(budget: Budget) {
        // Fills the expense box with the budget's category, estimated cost and paid amount. Its
        // action icon opens the new-expense sheet to change the linked budget.
        binding?.incRelatedExpense?.let {
            it.sitExpenseCategory.apply {
                this.setText(budget.category)
                val actionView = this.actionView
                actionView.contentDescription = getString(StringIds.actionContentDescription)
                actionView.setOnClick {
                    showAddNewExpense()
                }
            }
            it.vEstimatedCost.title = budget.estimatedCost.title
            it.vEstimatedCost.value = budget.estimatedCost.price

            it.vPaid.title = budget.paid.title
            it.vPaid.value = budget.paid.price
        }
    }

    // Función para actualizar los datos del detalle de la tarea
    private fun setTaskDetail(taskDetail: TaskDetail) {
        // The closure captures this taskDetail, so toolbar, header, period and category taps all
        // edit the version shown last.
        onEditAction = { showEditTaskDialog(taskDetail) }
        binding?.apply {
            tvTitle.text = taskDetail.title
            taskDetailSummary.tvOldTitle.text = taskDetail.title

            taskDetailSummary.sitDescription.setOnLinkClick(taskDetail.description) {
                eventBus.openUrl.postValue(LiveEvent(it))
            }
            taskDetailSummary.sitDescription.setVisible(taskDetail.description.isNotEmpty())

            // A positive date is taken as epoch seconds and formatted; 0 or less falls back to the
            // period label. For example, date 0 shows period.text instead of a date.
            taskDetailSummary.sitPeriod.setText(
                when (taskDetail.date > 0L) {
                    true -> taskDetail.date.toDate(TimeUnit.SECONDS).toFormattedDate(1)
                    false -> taskDetail.period.text
                }
            )
            taskDetailSummary.sitPeriod.setOnClick {
                onEditAction?.invoke()
            }

            taskDetailSummary.sitCategory.setText(taskDetail.category.text)
            taskDetailSummary.sitCategory.setOnClick {
                onEditAction?.invoke()
            }

            // An empty note shows the placeholder string with a transparent background; a
            // non-empty note gets the note background color.
            taskDetailSummary.sitNote?.setText(
                taskDetail.note.takeIf {
                    it.isNotEmpty()
                } ?: context?.getString(StringIds.notePlaceholder)
            )
            context?.let {
                binding?.taskDetailSummary?.sitNote?.setTextBackgroundColor(
                    it.getColorCompat(
                        if (taskDetail.note.isNotEmpty()) ColorIds.noteBackground else android.R.color.transparent
                    )
                )
            }
            taskDetailSummary.sitNote?.setOnClick {
                showNoteDialog()
            }

            // Each container is shown only when relatedVendorCategoryState equals its value
            // (BUTTON, CATEGORY or VENDOR). The budget boxes below follow the same rule with
            // BudgetState.
            clAddVendorCategory.setVisible(
                taskDetail.relatedVendorCategoryState == TaskDetail.VendorCategoryState.BUTTON
            )
            incVendorOnlyCategorySelected.container.setVisible(
                taskDetail.relatedVendorCategoryState == TaskDetail.VendorCategoryState.CATEGORY
            )
            incRelatedVendorHired.container.setVisible(
                taskDetail.relatedVendorCategoryState == TaskDetail.VendorCategoryState.VENDOR
            )

            clAddRelatedExpense.setVisible(
                taskDetail.relatedBudgetState == TaskDetail.BudgetState.BUTTON
            )
            incRelatedExpense.container.setVisible(
                taskDetail.relatedBudgetState == TaskDetail.BudgetState.CATEGORY
            )

            renderBanner(taskDetail.banner)

            // Runs last so the check and header reflect this detail's status after all other
            // fields are set.
            setCompleted(taskDetail.isCompleted)
        }
    }

    // Función para actualizar los datos de proveedores recomendados
    private fun setRecommendedVendors(recommendedVendors: TaskDetailResponse.RecommendedVendors) {
        binding?.let {
            val recommended = it.vRecommendedVendors
            // The whole section is hidden when there are no items, even though the list view below
            // stays visible for a count of 0.
            recommended.container.setVisible(recommendedVendors.items.isNotEmpty())
            recommended.tvRecommendedVendorsHead.text = recommendedVendors.title
            recommended.tvRecommendedVendorsSubtitle.setVisible(recommendedVendors.subtitle.isNotEmpty())
            recommended.tvRecommendedVendorsSubtitle.text = recommendedVendors.subtitle
            recommended.btRecommendedVendorsSearch.setOnClick {
                openUrlEvent(recommendedVendors.button.url)
            }

            // Determinar qué vista mostrar según la cantidad de elementos
            recommended.rvRecommendedVendors.setVisible(recommendedVendors.items.size != 1)
            recommended.vSingleRecommendedVendor.setVisible(recommendedVendors.items.size == 1)

            // Si hay solo un elemento, bindear a vSingleRecommendedVendor
            if (recommendedVendors.items.size == 1) {
                // Reuses the list's view holder to bind the single card, so both layouts show the
                // same fields.
                RecommendedVendorViewHolder(it.vRecommendedVendors.vSingleRecommendedVendor)
                    .bind(recommendedVendors.items.first())
                it.vRecommendedVendors.vSingleRecommendedVendor.setClickAction {
                    openUrlEvent(recommendedVendors.items.first().url)
                }
            } else {
                recommendedVendorsAdapter.submitList(recommendedVendors.items)
                // Scrolls back to the first item so a reload does not keep an old scroll offset.
                it.vRecommendedVendors.rvRecommendedVendors.scrollToPosition(0)
            }
        }
    }

    // Función para actualizar los datos relacionados con artículos
    private fun setArticles(relatedArticles: TaskDetailResponse.RelatedArticles) {
        binding?.vArticles?.let {
            it.container.setVisible(relatedArticles.articles.isNotEmpty())
            it.tvArticleHead.text = relatedArticles.title
            it.tvArticleViewAll.setOnClick {
                openUrlEvent(relatedArticles.viewAll.url)
            }
        }
        // The adapter is fed even when the binding is gone, since the adapter is injected and not
        // tied to the view.
        articlesAdapter.submitList(relatedArticles.articles)
    }

    // Función para actualizar la categoría vendor relacionada con la tarea
    private fun setRelatedVendorCategory(relatedVendorCategory: TaskDetailResponse.RelatedVendorCategory) {
        binding?.let {
            it.incRelatedVendorHired.vVendorInfo?.apply {
                setImageUrl(relatedVendorCategory.vendor.imageUrl)
                setName(relatedVendorCategory.vendor.name)
                setLocation(relatedVendorCategory.vendor.location)
                setNumOfReviews(relatedVendorCategory.vendor.numOfReviews)
                // A negative rate gives null. Otherwise the rate is divided by 100; for example
                // 450 becomes 4.5.
                setRating(relatedVendorCategory.vendor.rate.toFloat().takeIf { f -> f >= 0 }?.div(100))
            }
            it.incVendorOnlyCategorySelected.cvVendorCategory?.apply {
                setClickAction {
                    openUrlEvent(relatedVendorCategory.vendor.url)
                }
            }
            // The hired vendor card gets its click only when the button link URL is not empty.
            val buttonLink = relatedVendorCategory.buttonLink.url.takeIf { url -> url.isNotEmpty() }
            if (buttonLink != null) {
                it.incRelatedVendorHired.cvVendorHired?.apply {
                    setClickAction {
                        openUrlEvent(buttonLink)
                    }
                }
            }
            it.incRelatedVendorHired.sitVendorHired.apply {
                this.setText(relatedVendorCategory.boxTitle)
                val actionView = this.actionView
                actionView.contentDescription = getString(StringIds.actionContentDescription)
                actionView.setOnClick {
                    showFirstConfirmationDialog()
                }
            }
            it.incVendorOnlyCategorySelected.sitVendorCategory?.apply {
                this.setText(relatedVendorCategory.boxTitle)
                val actionView = this.actionView
                actionView.contentDescription = getString(StringIds.actionContentDescription)
                actionView.setOnClick {
                    showSecondConfirmationDialog()
                }
            }
            it.incVendorOnlyCategorySelected.tvVendorCategoryTitle.text = relatedVendorCategory.boxSubtitle
            it.incVendorOnlyCategorySelected.tvBrowseVendors.text = relatedVendorCategory.buttonLink.title
            it.incVendorOnlyCategorySelected.cvAddHiredVendor?.apply {
                this.setOnClick {
                    viewModel.trackEvent(getString(StringIds.trackDetailAddHiredVendor))
                    // Starts vendor search with the related category's id, title, icon name and
                    // button link URL.
                    showVendorSearch(
                        VendorSearchCategory(
                            relatedVendorCategory.id,
                            relatedVendorCategory.title,
                            relatedVendorCategory.iconName,
                            relatedVendorCategory.buttonLink.url
                        )
                    )
                }
            }
        }
    }

    // Función para actualizar los proveedores guardados.
    private fun setSavedVendors(savedVendors: TaskDetailResponse.SavedVendors) {
        binding?.vSavedVendors?.let {
            it.container.setVisible(savedVendors.vendors.isNotEmpty())
            it.tvSavedVendorTitle.text = savedVendors.title
            it.btSavedVendorLink.text = savedVendors.link.title
            it.btSavedVendorLink.setOnClick {
                openUrlEvent(savedVendors.link.url)
            }
        }
        savedVendorsAdapter.submitList(savedVendors.vendors)
    }

    // Función para actualizar proveedores relacionados con multilead search.
    private fun setSearchMultileadVendors(searchMultileadVendors: TaskDetailResponse.SearchMultileadVendors) {
        binding?.flMultileadBanner?.apply {
            removeAllViews()
            // The banner is built only when a title is present; visibility then follows whether a
            // child was added, so an empty title hides the container.
            if (searchMultileadVendors.title.isNotEmpty()) {
                val bannerView = BannerGenericView(context).apply {
                    setBackgroundColor(this.context.getColorCompat(ColorIds.highlight))
                    title = searchMultileadVendors.title
                    imageUrl = searchMultileadVendors.imageUrl
                    buttonText = searchMultileadVendors.link.title
                    buttonUrl = searchMultileadVendors.link.url
                    bannerClicked = {
                        openUrlEvent(it)
                    }
                }
                addView(bannerView)
            }
            setVisible(childCount > 0)
        }
    }

    // Función para marcar la tarea como completada o no completada.
    private fun setCompleted(completed: Boolean) {
        // The listener captures completed as it was when this call ran: tapping an incomplete task
        // prepares and tracks completion and then completes it, and tapping a completed task
        // uncompletes it. Each setCompleted call installs a new listener.
        val onClick = View.OnClickListener {
            if (!completed) {
                viewModel.prepareCompletion()
                viewModel.trackEvent(getString(StringIds.trackDetailItemCompleted))
                viewModel.completeTask()
            } else {
                viewModel.uncompleteTask()
            }
        }

        binding?.apply {
            cvCheck?.apply {
                this.setOnClickListener(onClick)
                // Set without animation; animated changes happen only in the WaitingTaskStatus
                // branch.
                this.setChecked(completed, false)
                tvTitle?.apply {
                    // Passes the full title length when completed and 0 otherwise; for example, a
                    // 12-character title gets 12 when done and 0 when not.
                    this.setTextLength(this.text.length.takeIf { completed } ?: 0)
                }
            }

            // The header label is colored with highlight when completed and inactive otherwise.
            // Its compound drawables get the same tint, and the text switches between the marked
            // and unmarked strings.
            taskDetailHeader.tvMarkComplete.apply {
                this.setOnClickListener(onClick)
                this.isSelected = completed
                val color = this.context.getColorCompat(
                    when (completed) {
                        false -> ColorIds.inactive
                        true -> ColorIds.highlight
                    }
                )

                this.setTextColor(color)
                this.compoundDrawables.forEach { drawable ->
                    drawable?.setTint(color)
                }
                this.text = this.context.getString(
                    if (completed) {
                        StringIds.markedComplete
                    } else {
                        StringIds.markComplete
                    }
                )
            }
        }
    }

    //** region Public setters */
    fun setOnDismissAction(action: (() -> Unit)?) {
        // Called when the task cannot be found (NotFound error); null turns that action off.
        onDismissAction = action
    }

    /**
     * Receives selectedPosition after the task is deleted and the screen has navigated back.
     */
    fun setOnPositionChanged(listener: ((Int) -> Unit)?) {
        onPositionChanged = listener
    }
    //** endregion */

    companion object {
        /**
         * Argument key for the task id; taskId reads it with getInt.
         */
        private const val KEY_TASK_ID = "TaskDetailFragment\$TaskId"

        /**
         * The task id goes into the arguments; the summary callback is stored on the new instance,
         * so a recreated fragment has none. The summary callback receives the view model summary
         * after each Detail render.
         */
        fun newInstance(taskId: Int, onSummaryChanged: ((String) -> Unit)?) = TaskDetailFragment().apply {
            arguments = Bundle().apply { putInt(KEY_TASK_ID, taskId) }
            this.onSummaryChanged = onSummaryChanged
        }
    }
}

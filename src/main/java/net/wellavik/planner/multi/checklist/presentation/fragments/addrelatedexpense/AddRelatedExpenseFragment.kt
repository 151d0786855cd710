/*
 * Shows a full-screen dialog listing related expenses to pick from, driven by the view model's
 * state. On view creation it sets up the toolbar, header and list, starts observing, and asks the
 * view model to load. Loading toggles a spinner, Content binds the header texts and list items,
 * and Error goes to showError. Tapping an item passes its id to onItemSelectedAction and
 * dismisses, while tapping the new-expense header calls onDismissAction and dismisses. The
 * accessibility title is played once per created view, on its first resume.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.checklist.databinding.FragmentAddRelatedExpenseBinding
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.adapter.AddRelatedExpenseAdapter
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseErrors.AddRelatedExpenseError
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseUiModels
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseUiModels.AddRelatedExpenseUiModel
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseViewModel
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddRelatedExpenseFragment :
    FullScreenDialogFragment(),
    AddRelatedExpenseView {

    /**
     * Called only when the new-expense header is tapped, just before dismissing; navigation and
     * item taps do not call it.
     */
    var onDismissAction: (() -> Unit)? = null
    /**
     * Receives the budget id of the tapped item, just before the dialog is dismissed.
     */
    var onItemSelectedAction: ((Int) -> Unit)? = null
    /**
     * Reported through isExpanded; it stays false unless the caller sets it.
     */
    var interceptBack = false

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside that window and
     * every use is null-safe.
     */
    override var viewBinding: FragmentAddRelatedExpenseBinding? = null

    private val viewModel: AddRelatedExpenseViewModel by viewModel()

    private val adapter: AddRelatedExpenseAdapter by inject()

    /**
     * Kept in the same order as the adapter's items, so that a clicked position maps to a budget
     * id.
     */
    private var items: List<AddRelatedExpenseUiModels.Item> = emptyList()

    /**
     * Reset in onDestroyView, so a recreated view plays its title again.
     */
    private var accessibilityTitlePlayed = false

    override val lifecycleCoroutineScope: LifecycleCoroutineScope
        get() = lifecycleScope

    override fun isExpanded(): Boolean = interceptBack

    /**
     * Resolved once on first access and then cached.
     */
    private val appBar by lazy { viewBinding?.appBarLayout }

    override fun getAppBarLayout(): AppBarLayout? {
        return appBar
    }

    /**
     * super is called, but the view it returns is replaced by the inflated binding root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        viewBinding = FragmentAddRelatedExpenseBinding.inflate(inflater, container, false)

        return viewBinding?.root
    }

    override fun onDestroyView() {
        viewBinding = null
        accessibilityTitlePlayed = false

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Runs once per view, on the first resume after the view is created.
        if (!accessibilityTitlePlayed) {
            accessibilityTitlePlayed = true
            playAccessibilityTitleForm()
        }
    }

    /**
     * Views and the observer are set up before loading starts, so the list adapter is already
     * attached when Content arrives; loading runs again each time the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.setupViews()
        observeViewState()
        viewModel.loadRelatedExpenses()
    }

    /**
     * With no position, this only dismisses, as for navigation or "new expense". With a position,
     * the callback receives that item's budget id first and the dialog is dismissed afterwards.
     */
    private fun handleItemSelection(position: Int? = null) {
        // A position beyond items, for example 5 with three items, skips the callback but still
        // dismisses.
        position?.let { items.getOrNull(it)?.let { item -> onItemSelectedAction?.invoke(item.id) } }
        dismiss()
    }

    /**
     * The content area is shown even when the value is not an AddRelatedExpenseUiModel; in that
     * case nothing is bound.
     */
    private fun showContent(content: ViewState.Content<*>) {
        viewBinding?.llAddRelatedExpenseContent?.show()

        (content.value as? AddRelatedExpenseUiModel)?.run {
            bindContent(this)
        }
    }

    private fun showError(error: ViewState.Error) {
        val errorModel = error.error as? AddRelatedExpenseError
    }

    /**
     * Both the navigation icon and the new-expense header dismiss without selecting an item.
     */
    private fun FragmentAddRelatedExpenseBinding.setupViews() {
        setupToolbar(
            toolbar = toolbar,
            onNavigationClick = { handleItemSelection() },
            scrollTarget = viewBinding?.rvAddRelatedExpenseList
        )
        incAddRelatedHeader.tvRelatedExpenseHeaderNewExpense.onClick {
            onDismissAction?.invoke()
            handleItemSelection()
        }
        setupRecyclerView(rvAddRelatedExpenseList, adapter)
    }

    private fun setupRecyclerView(recyclerView: RecyclerView, adapter: AddRelatedExpenseAdapter) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter.apply {
            setOnItemClicked { position -> handleItemSelection(position) }
        }
    }

    /**
     * items is replaced before the adapter, so later clicks map against the new list; the list is
     * shown only when it has items.
     */
    private fun bindContent(model: AddRelatedExpenseUiModel) {
        setToolbarTitle(model.header.title)
        viewBinding?.run {
            with(incAddRelatedHeader) {
                tvRelatedExpenseHeaderSubtitle.text = model.header.subtitle
                tvRelatedExpenseHeaderNewExpense.text = model.header.newExpenseText
            }
            rvAddRelatedExpenseList.showIf(model.items.isNotEmpty())
        }
        items = model.items
        adapter.setItems(model.items)
    }

    private fun observeViewState() {
        // Every state hides the error view and shows the loading view only for Loading; Loading
        // gets no further handling.
        viewModel.getViewState().observe(this, Observer { state ->
            viewBinding?.run {
                clAddRelatedExpenseLoading.showIf(state is ViewState.Loading)
                ceAddRelatedExpenseError.hide()
            }
            when (state) {
                is ViewState.Content<*> -> showContent(state)
                is ViewState.Error -> showError(state)
                else -> Unit
            }
        })
    }

    companion object {
        /**
         * Takes no arguments; callers set the callbacks and interceptBack on the returned
         * instance.
         */
        fun newInstance(): AddRelatedExpenseFragment = AddRelatedExpenseFragment()
    }
}

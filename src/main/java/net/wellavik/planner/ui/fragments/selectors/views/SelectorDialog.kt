/*
 * A full-screen dialog lists selectable items, either a fixed list given to create or the Content
 * state of a SelectorViewModel, with an optional header row on top that opens an input form.
 * create stores the options in fields and sets the injected adapter's header and item click
 * handlers. onViewCreated sets up the toolbar and list and starts observing view state, then shows
 * the fixed list or asks the view model to load with the item bounds. Picking an item or
 * submitting the form dismisses the dialog and reports the result, and every dismissal ends in the
 * onDismiss callback.
 */
package net.wellavik.planner.ui.fragments.selectors.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.google.android.material.appbar.AppBarLayout

import java.util.Locale

import net.wellavik.libraries.android.extensions.createSnackbar
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.UiColors
import net.wellavik.planner.ui.databinding.FragmentSelectorDialogBinding
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import net.wellavik.planner.ui.fragments.selectors.adapter.ItemType
import net.wellavik.planner.ui.fragments.selectors.adapter.SelectorsAdapter
import net.wellavik.planner.ui.fragments.selectors.model.SelectorItem
import net.wellavik.planner.ui.fragments.selectors.model.SelectorItemImpl
import net.wellavik.planner.ui.fragments.selectors.viewmodel.SelectorViewModel
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormDialog
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormEntity
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormViewModel

import org.koin.android.ext.android.inject

class SelectorDialog : FullScreenDialogFragment() {

    private var _binding: FragmentSelectorDialogBinding? = null
    private var viewModel: SelectorViewModel? = null

    /**
     * Read from the arguments on every access rather than held in a field.
     */
    private val title: String? get() = arguments?.getString(KEY_TITLE)
    private var entityType: String? = null
    private var minItems: Int? = null
    private var maxItems: Int? = null
    private var items: List<SelectorItem>? = null
    /**
     * Format string for the header row; withHeader passes the lowercased entity type as its
     * argument.
     */
    private var headerResId: Int = Strings.selectorAddNew
    private var onDialogResult: ((dialog: DialogFragment) -> Unit)? = null
    private var onInputSubmitted: ((BasicInputFormEntity.Submitted) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null

    private val adapter by inject<SelectorsAdapter>()

    private var backEnabled = false

    companion object {
        private const val KEY_TITLE = "SelectorDialog\$Title"

        fun create(
            // Data or ViewModel if dynamic data requested
            viewModel: SelectorViewModel? = null,

            // Shown in an input form when the header row is clicked
            entity: BasicInputFormViewModel? = null,

            title: String,
            entityType: String? = null,
            minItems: Int? = null,
            maxItems: Int? = null,

            // Data or ViewModel if dynamic data requested
            items: List<SelectorItem>? = null,

            // Header row text, formatted with the entity type
            headerResId: Int = Strings.selectorAddNew,
            onDialogResult: ((DialogFragment) -> Unit)? = null,
            onInputSubmitted: ((BasicInputFormEntity.Submitted) -> Unit)? = null,
            onItemSelected: ((SelectorItem) -> Unit)? = null,
            onDismiss: (() -> Unit)? = null,
        ): SelectorDialog {
            // The title goes into the fragment arguments; the other values go into fields and
            // adapter listeners on the new instance before it is shown, so a recreated dialog has
            // none of them.
            return SelectorDialog().apply dialog@{
                arguments = Bundle().apply { putString(KEY_TITLE, title) }
                this.viewModel = viewModel
                this.entityType = entityType
                this.minItems = minItems
                this.maxItems = maxItems
                this.items = items
                this.headerResId = headerResId
                this.onDialogResult = onDialogResult
                this.onInputSubmitted = onInputSubmitted
                this.onDismissCallback = onDismiss

                adapter.apply {
                    // The dialog is handed to onDialogResult before the form opens; with a null
                    // entity showInputForm does nothing, so only that callback runs.
                    onHeaderClick = {
                        onDialogResult?.invoke(this@dialog)
                        showInputForm(entity = entity)
                    }
                    // Dismissing first means onDismiss also fires for every item pick, before
                    // onItemSelected receives the item.
                    onItemClick = {
                        dismiss()
                        onItemSelected?.invoke(it)
                    }
                }
            }
        }
    }

    // The header row is only added when a callback can handle it
    private fun List<SelectorItem>.withHeader(): List<SelectorItem> {
        // Works on a copy, so the caller's list never gains the header row.
        val result = toMutableList()

        if (onDialogResult != null || onInputSubmitted != null) {
            // For example, entityType "Task" becomes "task" and is formatted into the header
            // string; a null entityType is passed as null.
            val entityTypeLower = entityType?.lowercase(Locale.getDefault())
            val textTemplate = getString(headerResId, entityTypeLower)
            // The header always goes at index 0 with id -1, so it is the first row above the real
            // items.
            result.add(0, SelectorItemImpl(ItemType.HEADER, -1, textTemplate))
        }

        return result
    }

    private fun showInputForm(entity: BasicInputFormViewModel?) {
        // The form is only shown when an entity was supplied to create.
        entity?.let { viewModel ->
            BasicInputFormDialog.create(
                null,
                viewModel,
                { value ->
                    LogFormatter().formatStatus(
                        !value,
                        "BasicInputFormBottomSheetDialog",
                        null
                    )
                },
                { state ->
                    if (state is BasicInputFormEntity.Submitted) {
                        // Only a Submitted state closes this dialog and reports it; any other
                        // state leaves both dialogs open.
                        dismiss()
                        onInputSubmitted?.invoke(state)
                    }
                },
                {
                    // The notice snackbar is shown on this dialog's own root view, not on the
                    // form.
                    showSnackbar(Strings.inputFormNotice)
                },
                getString(Strings.inputFormTitle, entityType),
                getString(Strings.inputFormLabel, entityType?.capitalize()),
                showRemoveAction = false
            ).show(childFragmentManager, "BasicInputFormBottomSheetDialog")
        }
    }

    /**
     * The toolbar title comes from the arguments, and the lambda given to the toolbar dismisses
     * the dialog.
     */
    fun setupViews(binding: FragmentSelectorDialogBinding) {
        setupToolbar(
            binding.toolbar,
            title,
            { dismiss() },
            null,
            null,
            binding.rvItems,
            false,
        )

        binding.rvItems.apply {
            adapter = this@SelectorDialog.adapter
        }

        // The error view receives the view model, which is null when a fixed list was used.
        binding.connectionError.setListener(viewModel, this)
    }

    private fun showSnackbar(@StringRes titleRes: Int) {
        // With no view, binding is null and no snackbar is created or shown.
        binding?.root?.let { view ->
            view.createSnackbar(
                getString(titleRes),
                UiColors.snackbarText,
                UiColors.snackbarBackground,
            )
        }?.show()
    }

    fun observeViewState() {
        // Tied to the view lifecycle, so updates stop arriving after onDestroyView.
        viewModel?.getViewState()?.observe(viewLifecycleOwner) { viewState ->
            viewState?.consume { state ->
                binding?.let { binding ->
                    binding.loading.setVisible(state is ViewState.Loading)
                    // The loading and error views are toggled on each consumed state, so only one
                    // of them is visible at a time.
                    binding.connectionError.setVisible(state is ViewState.Error)
                }

                if (state is ViewState.Content<*>) {
                    // Each Content state replaces the whole adapter list, adding the header again.
                    adapter.setItems((state.value as List<SelectorItem>).withHeader())
                } else if (state is ViewState.Error) {
                    // NoInternet is flagged to the error view as a network error; for any other
                    // error formatStatus gets true.
                    val isNetworkError = state.error is ErrorResponse.NoInternet
                    val errorMessage = LogFormatter().formatStatus(
                        !isNetworkError,
                        this@SelectorDialog::class.java.simpleName,
                        null
                    )
                    binding?.connectionError?.showContent(isNetworkError, errorMessage)
                }
            }
        }
    }

    override fun getAppBarLayout(): AppBarLayout? = appBar

    override fun isExpanded() = backEnabled

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSelectorDialogBinding.inflate(inflater, container, false)
        // _binding was assigned on the line above, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not kept; binding users go through null-safe calls.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal for every way the dialog closes.
        onDismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            setupViews(it)
        }

        // The observer is registered before the view model is asked to load.
        observeViewState()

        // A fixed list takes priority: the view model is not asked to load, and with neither a
        // list nor a view model the list stays empty.
        items?.let {
            adapter.setItems(items?.withHeader() ?: return)
        } ?: run {
            viewModel?.updateSelection(minItems, maxItems)
        }
    }

    private val binding get() = _binding
    /**
     * Resolved on first access and then cached for the lifetime of the fragment instance.
     */
    private val appBar by lazy { binding?.appBar }
}

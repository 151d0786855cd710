/*
 * A full-screen dialog for adding a new guest table, or for editing an existing one when a table
 * id argument is present. The fragment passes its Bundle arguments to AddTableViewModel and calls
 * load() once the view exists. It then renders each state the view model emits: a loading
 * indicator, table info to bind, a dialog or snackbar for errors, or an outcome that closes it.
 * Type picks in the adapter, saves from the toolbar menu and confirmed removals go to the view
 * model, and their results return through the same state observer. The host learns each outcome
 * through the callback properties, which run just before the dialog is dismissed.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.android.classes.DialogAction
import net.wellavik.libraries.android.extensions.addHorizontalSpacingItemDecoration
import net.wellavik.libraries.android.extensions.buildAlertDialog
import net.wellavik.libraries.android.extensions.buildSnackbar
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.hideKeyboardFrom
import net.wellavik.libraries.android.extensions.invisible
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_design_system.extension.requestFocusAndShowKeyboard
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.databinding.FragmentAddTableBinding
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.adapter.AddTableAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.AddTableContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.AddTableError
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.TableInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.TableItem
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.viewmodel.AddTableViewModel
import net.wellavik.planner.ui.R as UiR
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class AddTableFragment : FullScreenDialogFragment() {

    companion object {
        /**
         * Arguments are stored in the fragment's Bundle, so a fragment the system recreates reads
         * the same values, and its view model receives them.
         */
        fun create(currentTableCount: Int, tableId: Int? = null, tableSize: Int? = null): AddTableFragment {
            return AddTableFragment().apply {
                arguments = bundleOf("currentTableCount" to currentTableCount, "tableId" to tableId, "tableSize" to tableSize)
            }
        }
    }

    private var dismissOnBack = false
    override fun isExpanded(): Boolean = dismissOnBack

    /**
     * Read from the Bundle on every access, so a missing or non-Int value yields null, which
     * selects add mode, while any value selects edit mode.
     */
    private val tableId: Int? get() = arguments?.get("tableId") as? Int
    private val tableSize: Int? get() = arguments?.get("tableSize") as? Int
    private var viewBinding: FragmentAddTableBinding? = null
    private val appBar: AppBarLayout? by lazy { viewBinding?.appBarLayout }

    override fun getAppBarLayout(): AppBarLayout? = appBar
    /**
     * Falls back to -1 when there are no arguments or the key is absent.
     */
    private val currentTableCount: Int get() = arguments?.getInt("currentTableCount", -1) ?: -1
    /**
     * The view model is created lazily, so it receives the values of these arguments at its first
     * access, not at construction.
     */
    private val viewModel: AddTableViewModel by viewModel { parametersOf(currentTableCount, tableId, tableSize) }
    val adapter: AddTableAdapter by inject()

    /**
     * Set by the host; runAndDismiss invokes whichever one applies, and a null callback means the
     * dialog simply closes.
     */
    var onTableSelected: ((GuestTable) -> Unit)? = null
    var onRetryAction: (() -> Unit)? = null
    var onContentAction: (() -> Unit)? = null
    var onMissingTableAction: (() -> Unit)? = null

    /**
     * Shows nothing when the fragment has no context.
     */
    private fun showNoTablesDialog() {
        context?.let { ctx ->
            ctx.buildAlertDialog(
                message = R.string.add_table_no_tables_message,
                positiveAction = DialogAction(R.string.accept) { dialogInterface, _ -> dialogInterface.dismiss() }
            )
        }?.show()
    }

    /**
     * The bounds come from the InvalidTableSize error and are formatted into the message.
     */
    private fun showInvalidSizeDialog(min: Int, max: Int) {
        context?.let { ctx ->
            val dialog = AlertDialog.Builder(ctx)
            val content = ctx.getString(R.string.add_table_invalid_size_message, min, max)
            dialog.setMessage(content)
                .setPositiveButton(R.string.accept) { dialogInterface, _ -> dialogInterface.dismiss() }
            dialog.show()
        }
    }

    private fun showSnackbar(string: Int) {
        // Returns early once the binding is cleared, so no snackbar appears after onDestroyView.
        val view = viewBinding?.root ?: return
        val message = getString(string)
        val textColor = R.color.snackbar_error_text
        view.buildSnackbar(message, R.color.snackbar_error_background, textColor)?.show()
    }

    private fun runAndDismiss(action: (() -> Unit)? = null) {
        // The callback runs before dismiss, while the fragment is still attached to its host.
        action?.invoke()
        this.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept so later methods can reach the views; every later use goes through
        // ?. because onDestroyView sets it back to null.
        return FragmentAddTableBinding
            .inflate(inflater, container, false)
            .also { binding -> viewBinding = binding }
            .root
    }

    override fun onPause() {
        // Hides the keyboard on pause so it does not stay open over whatever screen comes next.
        context?.hideKeyboard()
        super.onPause()
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are set up before observing, and the observer is attached before load(), so every
        // state load produces finds ready views and a listening observer.
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.let(this::setupViews)
        observeState()
        viewModel.load()
    }

    /**
     * Each cast is tried independently; the content value's type alone decides the handling.
     * TableInfoLoaded fills the form, while TableSelected and Continue close the dialog.
     */
    private fun renderContent(content: ViewState.Content<*>) {
        (content.value as? AddTableContent.TableInfoLoaded)?.tableInfo?.let(this::bindTableInfo)
        (content.value as? AddTableContent.TableSelected)?.table?.let {
            runAndDismiss { onTableSelected?.invoke(it) }
        }
        (content.value as? AddTableContent.Continue)?.let {
            runAndDismiss { onContentAction?.invoke() }
        }
    }

    /**
     * NoTables, InvalidTableSize and Unexpected leave the dialog open so the user can correct the
     * input; MissingTable and Retry close it after their callback.
     */
    private fun renderError(state: ViewState.Error) {
        (state.error as? AddTableError.NoTables)?.let { showNoTablesDialog() }
        (state.error as? AddTableError.InvalidTableSize)?.run { showInvalidSizeDialog(min, max) }
        (state.error as? AddTableError.MissingTable)?.let {
            runAndDismiss { onMissingTableAction?.invoke() }
        }
        (state.error as? AddTableError.Retry)?.let {
            runAndDismiss { onRetryAction?.invoke() }
        }
        (state.error as? AddTableError.Unexpected)?.let {
            showSnackbar(R.string.generic_error)
        }
    }

    private fun setupRemoveListener() {
        // The remove button is visible and wired only in edit mode.
        viewBinding?.removeButton?.visibleIf(tableId != null)
        tableId?.let { _ ->
            viewBinding?.removeButton?.setOnClickListener {
                context?.let { ctx ->
                    ctx.hideKeyboard()
                    ctx.buildAlertDialog(
                        title = UiR.string.delete_dialog_title,
                        message = UiR.string.delete_dialog_message,
                        negativeAction = DialogAction(UiR.string.cancel) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        },
                        positiveAction = DialogAction(UiR.string.delete) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            // The outcome of the removal arrives later through the state observer.
                            viewModel.removeTable()
                        }
                    ).create().show()
                }
            }
        }
    }

    private fun setupToolbar(binding: FragmentAddTableBinding) {
        val toolbar = binding.toolbar
        setupToolbar(
            toolbar,
            title = when (tableId) {
                null -> getString(R.string.add_table_title)
                else -> getString(R.string.edit_table_title)
            },
            onNavigationClick = { runAndDismiss() },
            scrollTarget = binding.shadowView
        )
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_save -> {
                    toolbar.context?.hideKeyboardFrom(binding.nameInput)
                    viewModel.saveTable(
                        name = binding.nameInput.text ?: "",
                        size = binding.counterInput.run {
                            when {
                                counter > max -> max
                                counter < min -> min
                                else -> counter
                            }
                        }
                    )
                    // Returning true marks the menu click as handled; any other item is left to
                    // the default handling.
                    true
                }

                else -> false
            }
        }
    }

    private fun setupViews(binding: FragmentAddTableBinding) = with(binding) {
        // Stops the window from resizing or panning when the keyboard appears.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        setupToolbar(this)
        // Only in add mode is the name field focused and the keyboard opened at once.
        if (tableId == null) binding.nameInput.inputView.requestFocusAndShowKeyboard()
        recyclerView.apply {
            addHorizontalSpacingItemDecoration(16)
            adapter = this@AddTableFragment.adapter
        }
        counterInput.apply {
            // Default bounds until a table type is bound, after which bindTableItem replaces them
            // with that type's limits.
            min = 0
            max = 8
        }
        setupRemoveListener()
    }

    private fun bindTableInfo(info: TableInfo) {
        viewBinding?.nameInput?.text = info.table?.name
        viewBinding?.counterInput?.counter = info.table?.size ?: 0
        adapter.apply {
            // The listener is replaced on each bind, so it captures the latest info; the click
            // position indexes into tableItemList.
            setOnItemClickListener {
                val item = info.tableItemList[it]
                viewModel.onTableTypeSelected(item.type)
                // GENERIC clears and shows the free name field and hides the counter. Other types
                // show the counter with their own limits. The saved size is kept only when the
                // clicked type matches the table's saved type: editing a size-5 table of type X
                // and clicking X gives 5, while clicking another type gives that item's default
                // size.
                when (item.type) {
                    GuestTable.Type.GENERIC -> resetTableInputs(item)
                    else -> bindTableItem(item, if (info.table?.type == item.type) info.table?.size else null)
                }
            }
            // After submitting, the saved table's type is preselected, or else the first item's
            // type; nothing is selected when the list is empty and there is no table.
            submitItems(info.tableItemList)
            (info.table?.type ?: info.tableItemList.firstOrNull()?.type)?.let { setTableType(it) }
        }
    }

    private fun resetTableInputs(tableItem: TableItem) {
        viewBinding?.itemNameInput?.apply {
            text = null
            visible()
        }
        viewBinding?.counterInput?.apply {
            // The counter is reset to 0 while hidden, so a later save passes 0 into the clamp,
            // which raises it to the counter's current min.
            counter = 0
            gone()
        }
    }

    private fun bindTableItem(item: TableItem, size: Int?) {
        viewBinding?.counterInput?.visible()
        viewBinding?.counterInput?.apply {
            min = item.minSize
            max = item.maxSize
            counter = size ?: item.size
        }
        // invisible keeps the name field's layout space, unlike gone.
        viewBinding?.itemNameInput?.invisible()
    }

    private fun observeState() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner) {
            // The loading view shows only for Loading and hides for every other state; states
            // other than content and error need nothing more.
            viewBinding?.loadingView?.visibleIf(it is ViewState.Loading)
            when (it) {
                is ViewState.Content<*> -> renderContent(it)
                is ViewState.Error -> renderError(it)
                else -> Unit
            }
        }
    }
}

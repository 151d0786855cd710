/*
 * Shows a full-screen settings dialog that combines an optional switch header, a list of setting
 * items and an optional trailing button item, all configured through create. Configuration is held
 * in plain fields set by create, and only titleResId is written to the saved-state bundle. On view
 * creation the fragment restores state, binds views, observes the supplied view model's viewState
 * and asks it to load settings. Content states fill the injected adapter, and errors show a
 * snackbar or the connection error view. Saving from the toolbar reports the switch state through
 * onSwitchChanged, and dismissing fires onDismissCallback only when the view model reports
 * changes.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.libraries.android.extensions.makeSnackbar
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.guestlist.GuestlistConfig
import net.wellavik.planner.multi.guestlist.GuestlistIds
import net.wellavik.planner.multi.guestlist.GuestlistStrings
import net.wellavik.planner.multi.guestlist.databinding.SettingsBinding
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.adapter.SettingsAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.model.SettingsError
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.model.SettingsListItem
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.viewmodel.SettingsViewModel
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormDialog
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormEntity
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormViewModel
import org.koin.android.ext.android.inject

class SettingsDialogFragment : FullScreenDialogFragment() {

    private var _binding: SettingsBinding? = null

    private var sourceType: Int = 0
    /**
     * Null means the dialog has no switch header; a non-null value is the switch's initial checked
     * state.
     */
    private var switchChecked: Boolean? = null
    private var titleResId: Int = 0
    /**
     * Each nullable resource id below leaves its view untouched or hidden when null.
     */
    private var headerTitleResId: Int? = null
    private var listTitleResId: Int? = null
    private var buttonTitleResId: Int? = null
    private var basicInputFormTitleResId: Int? = null
    private var basicInputFormHintResId: Int? = null
    private var basicInputFormConfig: BasicInputFormViewModel? = null
    private var onSwitchChanged: ((Boolean) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null

    private var viewModel: SettingsViewModel? = null

    private val adapter: SettingsAdapter by inject()

    /**
     * Resolved on first access and cached from then on.
     */
    private val appBar by lazy { _binding?.appBarLayout }

    override fun getAppBarLayout(): AppBarLayout? = appBar

    /**
     * Bundle key under which titleResId is saved and restored.
     */
    private val stateKey = "SETTING_TITLE"

    private var backEnabled: Boolean = false

    override fun isExpanded() = backEnabled

    /**
     * A null bundle (first creation) changes nothing; a bundle without an Int under stateKey makes
     * the dialog dismiss itself.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val savedTitleResId = it.get(stateKey) as? Int
            if (savedTitleResId != null) {
                titleResId = savedTitleResId
            } else {
                dismiss()
            }
        }
    }

    /**
     * Opens the input form as a child dialog; only a Submitted result reacts, marking the view
     * model as saving and reloading so the list reflects the new entry.
     */
    private fun showBasicInputForm() {
        val form = BasicInputFormDialog.create(
            null,
            basicInputFormConfig,
            null,
            {
                when (it) {
                    is BasicInputFormEntity.Submitted -> {
                        viewModel?.setSaving(isSaving = true)
                        viewModel?.loadSettings()
                    }
                    else -> Unit
                }
            },
            {},
            basicInputFormTitleResId?.let { getString(it) } ?: "",
            basicInputFormHintResId?.let { getString(it) } ?: "",
            showRemoveAction = false,
        )
        form.show(childFragmentManager, form.javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Kept in _binding so the other methods can reach the views until onDestroyView clears it.
        val binding = SettingsBinding.inflate(inflater, container, false).also { _binding = it }
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so later callbacks that read _binding see null instead of stale
        // views.
        _binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no view model, hasChanges is never asked and the callback is skipped.
        viewModel?.hasChanges()?.let { hasChanges ->
            if (hasChanges) {
                onDismissCallback?.invoke()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(stateKey, titleResId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so a restored titleResId is in place before bindViews uses it for the toolbar
        // title.
        restoreState(savedInstanceState)
        _binding?.let { bindViews(it) }
        observeViewModel()
        // Called after the observer is registered, so the states this load produces reach the
        // view.
        viewModel?.loadSettings()
    }

    /**
     * Only SettingsException shows a snackbar; a ConnectionException is shown by the connection
     * error view in observeViewModel, and other errors are ignored.
     */
    private fun handleError(error: Throwable) {
        when (error) {
            is SettingsError.SettingsException -> showSnackbar(GuestlistStrings.settingsErrorMessage)
        }
    }

    private fun renderContent(content: ViewState.Content<*>) {
        // If the content value is not a List, the method returns without touching the adapter or
        // visibility.
        val items: MutableList<SettingsListItem> =
            (content.value as? List<SettingsListItem>)?.toMutableList() ?: return

        // Add the button item if a button title is present
        buttonTitleResId?.let { buttonTitleId ->
            val buttonTitle = getString(buttonTitleId)
            // Appended last, so two settings plus a button title give three adapter items.
            items.add(SettingsListItem.TextItem(buttonTitle))
        }
        adapter.setItems(items)

        // Set visibility based on switch state and items
        _binding?.let {
            // Read the live switch, not switchChecked, so a toggle made since opening is
            // respected; a dialog opened without a switch (the lists) counts as switched on.
            val isSwitchChecked = switchChecked == null || it.switchSetting.isChecked
            // The button item counts here, so a button title alone is enough to make the list
            // visible.
            val hasItems = items.isNotEmpty()
            // For example, with a switch present but turned off, the list stays hidden even with
            // three items.
            val shouldShowList = isSwitchChecked && hasItems
            it.tvListTitle.setVisible(shouldShowList)
            it.rvSettings.setVisible(shouldShowList)
        }
    }

    private fun setupToolbar(binding: SettingsBinding) {
        val toolbar: MaterialToolbar = binding.toolbar
        setupToolbar(
            toolbar,
            getString(titleResId),
            {
                dismiss()
            },
            scrollTarget = binding.toolbarDivider,
        )
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == GuestlistIds.actionSave) {
                // Clears the saving flag, reports the current switch state, then dismisses, which
                // leads to the hasChanges check in onDismiss.
                viewModel?.setSaving(isSaving = false)
                onSwitchChanged?.invoke(binding.switchSetting.isChecked)
                dismiss()
                true
            } else {
                false
            }
        }
    }

    private fun bindViews(binding: SettingsBinding) {
        setupToolbar(binding)

        // Set header title
        headerTitleResId?.let { titleId ->
            binding.tvHeaderTitle.text = getString(titleId)
        }

        // Set initial switch state
        switchChecked?.let { state ->
            binding.switchSetting.isChecked = state
        }
        // The header section and its divider appear only when create received a switch state.
        binding.llHeaderSection.setVisible(switchChecked != null)
        binding.headerDivider.setVisible(switchChecked != null)

        // Set list title
        listTitleResId?.let { titleId ->
            binding.tvListTitle.text = getString(titleId)
        }
        // Initial visibility depends only on whether a list title was given; renderContent and the
        // switch listener change it later.
        binding.tvListTitle.setVisible(listTitleResId != null)
        binding.rvSettings.setVisible(listTitleResId != null)

        adapter.apply {
            setOnItemClick {
                // Forwards the clicked item's id so the view model decides what the click changes.
                viewModel?.onSettingClicked(it.id())
            }
            setOnAddClick {
                showBasicInputForm()
            }
        }.also {
            binding.rvSettings.adapter = it
        }

        // Setup switch listener
        binding.switchSetting.setOnCheckedChangeListener { _, isChecked ->
            binding.tvListTitle.setVisible(isChecked)
            // Toggling shows or hides the list at once without checking for items; the next
            // renderContent applies the item check again.
            binding.rvSettings.setVisible(isChecked)
        }

        // The error view receives the view model and this fragment.
        binding.connectionErrorView.setListener(viewModel, this)
    }

    private fun showSnackbar(@StringRes titleResId: Int) {
        // Does nothing once the view is destroyed, because _binding is null then.
        _binding?.root?.makeSnackbar(
            getString(titleResId),
            GuestlistConfig.snackbarBackground,
            GuestlistConfig.snackbarText,
        )?.show()
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle so updates stop with the view; with no view model nothing is
        // observed and the dialog stays empty.
        viewModel?.viewState?.observe(viewLifecycleOwner) { viewState ->
            _binding?.loadingView?.setVisible(viewState is ViewState.Loading)
            // Shown only for errors that are ConnectionException; the loading view is shown only
            // while the state is Loading.
            _binding?.connectionErrorView?.setVisible(viewState is ViewState.Error && viewState.error is SettingsError.ConnectionException)
            when (viewState) {
                is ViewState.Content<*> -> renderContent(viewState)
                is ViewState.Error -> handleError(viewState.error)
                else -> Unit
            }
        }
    }

    companion object {
        /**
         * Builds the dialog by assigning fields directly rather than through fragment arguments,
         * so these values exist only on this instance.
         */
        fun create(
            sourceType: Int,
            switchChecked: Boolean? = null,
            @StringRes titleResId: Int,
            @StringRes headerTitleResId: Int? = null,
            @StringRes listTitleResId: Int? = null,
            @StringRes buttonTitleResId: Int? = null,
            @StringRes basicInputFormTitleResId: Int? = null,
            @StringRes basicInputFormHintResId: Int? = null,
            viewModel: SettingsViewModel? = null,
            basicInputFormConfig: BasicInputFormViewModel? = null,
            onSwitchChanged: ((Boolean) -> Unit)? = null,
            onDismissCallback: (() -> Unit)? = null,
        ): SettingsDialogFragment = SettingsDialogFragment().apply {
            this.sourceType = sourceType
            this.switchChecked = switchChecked
            this.titleResId = titleResId
            this.headerTitleResId = headerTitleResId
            this.listTitleResId = listTitleResId
            this.buttonTitleResId = buttonTitleResId
            this.basicInputFormTitleResId = basicInputFormTitleResId
            this.basicInputFormHintResId = basicInputFormHintResId
            this.viewModel = viewModel
            this.basicInputFormConfig = basicInputFormConfig
            this.onSwitchChanged = onSwitchChanged
            this.onDismissCallback = onDismissCallback
        }
    }
}

/*
 * Shows a full-screen dialog for creating an event (no id) or editing one (with an id), and
 * reports results to the host through optional callbacks. On view creation the toolbar, title
 * input and settings list are set up, the view model's streams are observed, and loading is
 * requested. Each view state then drives the screen: content binds the form or closes the dialog,
 * and errors show a snackbar, close the dialog or show the connection error view. Choosing a
 * setting opens a settings sub-dialog in the child fragment manager. Saving reads the title and
 * the menu and table flags and passes them to the view model.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventFormInfoError
import net.wellavik.libraries.android.classes.DialogButton
import net.wellavik.libraries.android.extensions.createAlertDialog
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.makeSnackbar
import net.wellavik.libraries.android.extensions.setMenuItemEnabled
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_design_system.extension.focusAndShowKeyboard
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.databinding.FragmentEventFormBinding
import net.wellavik.planner.multi.guestlist.presentation.commons.model.EventFormInfo
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.listform.ListFormViewModel
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.menuform.MenuFormViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.adapter.EventFormAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.lists.ListsDialog
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.meals.MealsDialog
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.SettingsDialogFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormError
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormSetting
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.viewmodel.EventFormViewModel
import net.wellavik.planner.ui.R as UiR
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EventFormDialogFragment : FullScreenDialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; every use goes through a safe call, so
     * work arriving after the view is gone is skipped.
     */
    private var binding: FragmentEventFormBinding? = null

    /**
     * Koin resolves these lazily on first access, so eventId must already be set; newInstance
     * puts it in the arguments before any lifecycle call. The adapter only receives whether the
     * form is in create mode (eventId == null).
     */
    private val adapter: EventFormAdapter by inject {
        parametersOf(eventId == null)
    }

    /**
     * Null means create mode. The key must match the one newInstance writes, and any non-Int value
     * also reads as null.
     */
    private val eventId: Int? get() = arguments?.get("eventId") as? Int

    private val mealsDialog: MealsDialog by inject {
        parametersOf(eventId)
    }

    private val listsDialog: ListsDialog by inject {
        parametersOf(eventId)
    }

    private val menuFormViewModel: MenuFormViewModel by viewModel {
        parametersOf(eventId)
    }

    private val listFormViewModel: ListFormViewModel by viewModel {
        parametersOf(eventId)
    }

    private val viewModel: EventFormViewModel by viewModel {
        parametersOf(eventId)
    }

    /**
     * Hosts set these before showing the dialog. Each is optional, and an unset one is skipped
     * through a safe call. onDoneCallback runs whenever any settings sub-dialog is dismissed.
     */
    private var onDoneCallback: (() -> Unit)? = null
    private var onActionCallback: (() -> Unit)? = null
    private var onSettingSelectedCallback: ((Int) -> Unit)? = null
    private var onListsCallback: (() -> Unit)? = null

    private var isDismissible = false

    /**
     * Lazy, so it caches whatever the binding held on first access, which is then handed to the
     * base class as the app bar.
     */
    private val toolbar: AppBarLayout? by lazy {
        binding?.appBarLayout
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return toolbar
    }

    override fun isExpanded(): Boolean {
        return isDismissible
    }

    fun getOnDoneCallback(): (() -> Unit)? {
        return onDoneCallback
    }

    fun setOnDoneCallback(callback: () -> Unit) {
        this.onDoneCallback = callback
    }

    fun setOnActionCallback(callback: () -> Unit) {
        this.onActionCallback = callback
    }

    fun setOnSettingSelectedCallback(callback: (Int) -> Unit) {
        this.onSettingSelectedCallback = callback
    }

    fun setOnListsCallback(callback: () -> Unit) {
        this.onListsCallback = callback
    }

    /**
     * The four checks are independent rather than an else-chain, so a value matching none of them
     * changes nothing. Each terminal result dismisses before calling its callback, so the host
     * acts after this dialog has closed.
     */
    private fun handleContent(content: ViewState.Content<*>) {
        (content.value as? EventFormContent.Loaded)
            ?.info
            ?.let { bindEventInfo(info = it) }

        if (content.value is EventFormContent.Saved) {
            dismiss()
            onActionCallback?.invoke()
        }

        (content.value as? EventFormContent.SettingSelected)
            ?.let {
                dismiss()
                // it.value is the Int carried by the SettingSelected result.
                onSettingSelectedCallback?.invoke(it.value)
            }

        if (content.value is EventFormContent.Finished) {
            dismiss()
            onListsCallback?.invoke()
        }
    }

    /**
     * Load failures of the Unknown kind close the dialog. Limit, Invalid and Conflict keep the
     * form open with a message. Anything else goes to the connection error view, flagged as a
     * connection error only for ErrorResponse.NoInternet.
     */
    private fun handleError(error: Throwable) {
        val isConnectionError = error is ErrorResponse.NoInternet

        when (error) {
            is GetEventFormInfoError.Unknown -> {
                dismiss()
            }

            is EventFormError.Limit -> {
                showSnackbar(R.string.event_form_error_limit)
            }

            is EventFormError.Invalid -> {
                showSnackbar(R.string.event_form_error_invalid)
            }

            is EventFormError.Conflict -> {
                showSnackbar(R.string.event_form_error_conflict)
            }

            else -> {
                // The first argument is the inverse of the connection flag, so a NoInternet error
                // passes false.
                val logMessage = LogFormatter().formatStatus(
                    !isConnectionError,
                    "EventFormDialogFragment",
                    null
                )

                binding?.connectionErrorView?.showContent(isConnectionError, logMessage)
            }
        }
    }

    /**
     * The title field stays read-only when the event is not editable.
     */
    private fun bindEventInfo(info: EventFormInfo) {
        binding?.apply {
            llContent.show()
            titleInput.text = info.eventInfo.title
            titleInput.isEnabled = info.eventInfo.isEditable
        }

        // Seeds the view model's menu and table flags from the loaded settings, so a save without
        // toggling anything keeps the stored values.
        viewModel.rx.let {
            it.settingsInformation.menuEnabled.onNext(info.settings.isMenuEnabled)
            it.settingsInformation.tableEnabled.onNext(info.settings.isTableEnabled)
        }

        // takeIf yields null when its condition fails and listOfNotNull drops it. A new event
        // shows 2 rows, an existing non-editable event shows 3 (adds lists), and an existing
        // editable event shows 4 (adds remove).
        listOfNotNull(
            EventFormSetting.TRACK_MEALS,
            EventFormSetting.CREATE_SEATING_CHART,
            EventFormSetting.CREATE_LISTS.takeIf { eventId != null },
            EventFormSetting.REMOVE_EVENT.takeIf {
                eventId != null && info.eventInfo.isEditable
            }
        ).let {
            adapter.setItems(it)
        }
    }

    /**
     * In create mode this returns before acting, so setting clicks do nothing until the event has
     * an id. REMOVE_EVENT lands in else because removal is handled by the clickedRemoveEvent
     * subscription.
     */
    private fun onSettingSelected(setting: EventFormSetting) {
        (eventId ?: return).let { eventId ->
            when (setting) {
                EventFormSetting.TRACK_MEALS -> showMealsDialog(eventId)

                EventFormSetting.CREATE_SEATING_CHART -> showSeatingChartDialog(eventId)

                EventFormSetting.CREATE_LISTS -> showListsDialog(eventId)

                else -> Unit
            }
        }
    }

    /**
     * Hides the keyboard so it does not stay over the sub-dialog.
     */
    private fun showMealsDialog(eventId: Int) {
        context?.hideKeyboard()

        // The switch starts from the adapter's menu flag and falls back to false when the
        // adapter's rx or its value is null. Toggling it writes back to that same subject.
        SettingsDialogFragment.create(
            sourceType = eventId,
            switchChecked = adapter.rx?.settingsInformation?.menuEnabled?.value ?: false,
            titleResId = R.string.meals_settings_title,
            headerTitleResId = R.string.meals_settings_description,
            listTitleResId = R.string.meals_settings_empty_title,
            basicInputFormTitleResId = R.string.meals_settings_empty_selection_title,
            basicInputFormHintResId = R.string.meals_settings_empty_description,
            buttonTitleResId = R.string.meals_settings_add,
            viewModel = mealsDialog,
            basicInputFormConfig = menuFormViewModel,
            onSwitchChanged = { enabled ->
                enabled.let {
                    adapter.rx?.settingsInformation?.menuEnabled?.onNext(it)
                }
            },
            onDismissCallback = {
                onDoneCallback?.invoke()
            }
        ).show(
            childFragmentManager,
            EventFormDialogFragment::class.java.simpleName
        )
    }

    /**
     * The lists variant has no switch, so its state lives only in listsDialog and
     * listFormViewModel.
     */
    private fun showListsDialog(eventId: Int) {
        context?.hideKeyboard()

        // No switchChecked, headerTitleResId or onSwitchChanged are passed here, so the factory
        // defaults apply to the lists variant.
        SettingsDialogFragment.create(
            sourceType = eventId,
            titleResId = R.string.lists_settings_title,
            listTitleResId = R.string.lists_settings_empty_title,
            basicInputFormTitleResId = R.string.lists_settings_empty_selection_title,
            basicInputFormHintResId = R.string.lists_settings_empty_description,
            buttonTitleResId = R.string.lists_settings_add,
            viewModel = listsDialog,
            basicInputFormConfig = listFormViewModel,
            onDismissCallback = {
                onDoneCallback?.invoke()
            }
        ).show(
            childFragmentManager,
            EventFormDialogFragment::class.java.simpleName
        )
    }

    /**
     * Unlike the meals and lists variants, this one passes no list, input form or view model, only
     * the switch tied to the adapter's table flag.
     */
    private fun showSeatingChartDialog(eventId: Int) {
        context?.hideKeyboard()

        SettingsDialogFragment.create(
            sourceType = eventId,
            switchChecked = adapter.rx?.settingsInformation?.tableEnabled?.value ?: false,
            titleResId = R.string.seating_chart_settings_title,
            headerTitleResId = R.string.seating_chart_settings_description,
            onSwitchChanged = { enabled ->
                enabled.let {
                    adapter.rx?.settingsInformation?.tableEnabled?.onNext(it)
                }
            },
            onDismissCallback = {
                onDoneCallback?.invoke()
            }
        ).show(
            childFragmentManager,
            EventFormDialogFragment::class.java.simpleName
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentEventFormBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    /**
     * Clears the reference before super so the destroyed view hierarchy is not retained.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStop() {
        context?.hideKeyboard()
        super.onStop()
    }

    /**
     * Observers are attached before loadFormInfo runs, so the adapter is already bound when the
     * first states arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.also {
            setupViews(binding = it)
        }

        observeViewModel()
        viewModel.loadFormInfo()
    }

    private fun setupViews(binding: FragmentEventFormBinding) {
        binding.setupToolbar()
        binding.titleInput.apply {
            // Only a new event gets automatic focus, since its title starts empty.
            if (eventId == null) {
                inputView.focusAndShowKeyboard()
            }

            // Save is enabled from 3 characters: "Ab" leaves it disabled, "Abc" enables it. The
            // click listener itself does not recheck the length.
            setOnTextChanged { text ->
                binding.toolbar.setMenuItemEnabled(
                    menuId = R.id.menu_save,
                    enabled = text.length >= 3,
                    disabledColor = R.color.toolbar_action_disabled,
                    enabledColor = R.color.toolbar_action_enabled
                )
            }
        }

        binding.rvSettings.adapter = adapter

        // Passes the view model and this fragment to the connection error view.
        binding.connectionErrorView.setListener(viewModel, this)
    }

    /**
     * Inside this extension, toolbar resolves to the binding's MaterialToolbar, not to the
     * fragment's AppBarLayout property.
     */
    private fun FragmentEventFormBinding.setupToolbar() {
        setupToolbar(
            toolbar,
            title = getString(R.string.event_form_title),
            onNavigationClick = {
                dismiss()
            },
            scrollTarget = contentView
        )
        // A separate listener class handles menu clicks. It reaches the view model through the
        // fragment, which the nested class may do because viewModel is private to the enclosing
        // class.
        toolbar.setOnMenuItemClickListener(
            EventFormMenuItemClickListener(
                toolbar = toolbar,
                fragment = this@EventFormDialogFragment,
                binding = this
            )
        )
    }

    /**
     * Subscriptions are added to the view model's disposables, so their lifetime follows that
     * container, not this fragment's view.
     */
    private fun observeViewModel() {
        val rx = viewModel.rx
        adapter.bind(rx)

        rx.settingsInformation.clickedSetting
            .subscribe(::onSettingSelected)
            .addTo(rx.disposables)

        rx.settingsInformation.clickedRemoveEvent
            .subscribe {
                // Removal is only offered for an existing event and when the fragment is still
                // attached to a context. Cancel just closes the alert.
                eventId?.let { eventId ->
                    context?.let { context ->
                        context.createAlertDialog(
                            title = UiR.string.remove_event_title,
                            message = UiR.string.remove_event_message,
                            neutralButton = DialogButton(
                                UiR.string.cancel,
                                DialogInterface.OnClickListener { _, _ -> }
                            ),
                            negativeButton = DialogButton(
                                UiR.string.remove,
                                DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                    // The outcome arrives later as a view state, not from this
                                    // call.
                                    viewModel.removeEvent()
                                }
                            )
                        )?.create()?.show()
                    }
                }
            }
            .addTo(rx.disposables)

        // Scoped to viewLifecycleOwner, so nothing is delivered after the view is destroyed.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            binding?.apply {
                loadingView.setVisible(state is ViewState.Loading)
            }

            // Hidden on every state so the error view reappears only when handleError routes a
            // generic error to it.
            binding?.connectionErrorView?.hide()

            when (state) {
                is ViewState.Content<*> -> {
                    handleContent(content = state)
                }
                is ViewState.Error -> {
                    handleError(error = state.error)
                }
                else -> Unit
            }
        }
    }

    /**
     * Shows nothing if the view is already gone.
     */
    private fun showSnackbar(@StringRes titleResId: Int) {
        binding?.let {
            it.root.makeSnackbar(
                title = getString(titleResId),
                color = R.color.snackbar_background,
                textColor = R.color.snackbar_text
            )?.show()
        }
    }

    companion object {

        /**
         * Pass null to create a new event. bundleOf stores the null under the key, and the getter
         * then reads it back as null.
         */
        fun newInstance(eventId: Int?): EventFormDialogFragment {
            return EventFormDialogFragment().apply {
                arguments = bundleOf("eventId" to eventId)
            }
        }
    }

    /**
     * Holds the toolbar, fragment and binding directly, so it must not outlive the view it was
     * created for.
     */
    private class EventFormMenuItemClickListener(
        private val toolbar: MaterialToolbar,
        private val fragment: EventFormDialogFragment,
        private val binding: FragmentEventFormBinding
    ) : Toolbar.OnMenuItemClickListener {

        /**
         * Only the save item is consumed. Any other item returns false so it is left to default
         * handling.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            var handled = false

            when (item.itemId) {
                R.id.menu_save -> {
                    handled = true

                    toolbar.context?.hideKeyboard()

                    // A null title becomes an empty string, and unset flags default to false. The
                    // result returns as a Saved state or an EventFormError.
                    fragment.viewModel.saveEvent(
                        title = binding.titleInput.text.orEmpty(),
                        menuEnabled = fragment.viewModel.rx.settingsInformation.menuEnabled.value ?: false,
                        tableEnabled = fragment.viewModel.rx.settingsInformation.tableEnabled.value ?: false
                    )
                }
            }

            return handled
        }
    }
}

/*
 * Hosts the guest list home: it renders the GuestListViewModel's ViewState into the recycler of
 * guest groups, the pending banner and message dialogs, and turns toolbar menu items into dialog
 * fragments shown in the child fragment manager. The factory fills the fragment's fields before it
 * is used, and userId must be set before viewModel is first read, since the Koin view model is
 * created lazily with it as parameter. onViewCreated wires the views, starts observing and calls
 * loadGuests; Content then goes to render and Error to renderError. Group rows open a rename form
 * backed by groupFormViewModel.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import net.wellavik.libraries.android.classes.DialogAction
import net.wellavik.libraries.android.extensions.buildAlertDialog
import net.wellavik.libraries.android.extensions.buildSnackbar
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.databinding.FragmentGuestListHomeBinding
import net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.GuestsAdapter
import net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.bridges.parent.ExpandableGuestGroupItem
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.groupform.GroupFormViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.AddTableFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.EventAnalyticsFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.ImportContactsDialogFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListErrorResponse
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListNavigator
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel.GuestListViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.dialogs.ManageGuestsDialog
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormDialog
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormEntity
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The guest list home: the guests by group (a guest or group opened when asked), the pending
 * guests banner, the first-visit onboarding and the email confirmation; groups are renamed here.
 * Its menu opens the add table form (the table saved to the first event with a seating chart,
 * then the list refreshed), the contacts import (confirmed by the guests saved dialog) and the
 * analytics of the first loaded event.
 */
class GuestListHomeFragment : Fragment() {

    /**
     * Both factories build the same fragment; newInstance only forwards to create.
     */
    companion object FACTORY {
        /**
         * onResult receives "pending" when the pending guests banner is tapped.
         */
        fun create(
            userId: String,
            navigator: GuestListNavigator?,
            legacyFlagProvider: LegacyFlagProvider,
            onResult: ((String) -> Unit)?,
            showToolbar: Boolean
        ): GuestListHomeFragment = GuestListHomeFragment().apply {
            this.userId = userId
            // A null navigator falls back to Home.
            this.navigator = navigator ?: GuestListNavigator.Home
            this.legacyFlagProvider = legacyFlagProvider
            this.onResult = onResult
            this.showToolbar = showToolbar
        }

        fun newInstance(
            userId: String,
            navigator: GuestListNavigator?,
            legacyFlagProvider: LegacyFlagProvider,
            onResult: ((String) -> Unit)?,
            showToolbar: Boolean
        ): GuestListHomeFragment = create(userId, navigator, legacyFlagProvider, onResult, showToolbar)
    }

    private var userId = ""
    private var navigator: GuestListNavigator = GuestListNavigator.Home
    private var legacyFlagProvider: LegacyFlagProvider? = null
    private var onResult: ((String) -> Unit)? = null
    private var showToolbar = true
    /**
     * Set between onCreateView and onDestroyView; every use goes through binding?. so a callback
     * that arrives without a view does nothing.
     */
    private var binding: FragmentGuestListHomeBinding? = null

    /**
     * Koin resolves this on first read with the userId held at that moment, so it would get "" if
     * read before the factory sets the field.
     */
    private val viewModel: GuestListViewModel by viewModel { parametersOf(userId) }
    private val groupFormViewModel: GroupFormViewModel by viewModel()
    /**
     * Lazy, so it is built on first use in onViewCreated; it asks the view model for selection
     * mode and sends group edits to editGroup.
     */
    private val adapter by lazy { GuestsAdapter(null, viewModel::isSelectionMode, ::editGroup) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGuestListHomeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbar.visibleIf(showToolbar)
            toolbar.inflateMenu(R.menu.guest_list_home)
            toolbar.setOnMenuItemClickListener(::openScreen)
            recyclerView.adapter = adapter
            pendingBanner.root.setOnClickListener { onResult?.invoke("pending") }
        }
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            binding?.loadingView?.visibleIf((state as? ViewState.Content<*>)?.value.let { it is GuestListContent.Loading && it.withProgress })
            when (state) {
                is ViewState.Content<*> -> render(state.value)
                is ViewState.Error -> renderError(state.error)
                else -> Unit
            }
        }
        // Runs on every view creation, so coming back to this screen reloads with progress and
        // nothing opened.
        viewModel.loadGuests()
    }

    override fun onDestroyView() {
        // Drops the reference to the destroyed views, since the fragment itself can outlive them.
        binding = null
        super.onDestroyView()
    }

    /**
     * Loading content reaches none of the branches here; only the observer's loading view reacts
     * to it.
     */
    private fun render(content: Any?) {
        when (content) {
            is GuestListContent.GuestList -> {
                adapter.updateDataSet(content.items.map(::ExpandableGuestGroupItem))
                binding?.pendingBanner?.apply {
                    // A null banner hides the row and leaves its old texts in place.
                    root.visibleIf(content.banner != null)
                    content.banner?.let {
                        tvNum.text = it.pendingNumber.toString()
                        tvMessage.text = it.title
                    }
                }
                // -1 means nothing to open; for example, openPosition 2 expands the third row and
                // scrolls to it.
                if (content.openPosition >= 0) {
                    adapter.expand(content.openPosition)
                    binding?.recyclerView?.scrollToPosition(content.openPosition)
                }
                // The onboarding dialog shows each time a GuestList arrives with showOnboarding
                // set.
                if (content.showOnboarding) showMessage(R.string.guest_list_onboarding)
            }
            is GuestListContent.PositionChanged -> content.position?.let { binding?.recyclerView?.smoothScrollToPosition(it) }
            is GuestListContent.EmailConfirmation -> if (!content.isConfirmed) showMessage(R.string.guest_list_email_not_confirmed)
        }
    }

    private fun renderError(error: ErrorResponse) {
        // GenericError and any other ErrorResponse fall through to the snackbar.
        when (error) {
            is GuestListErrorResponse.SilentError -> Unit
            is GuestListErrorResponse.EmailConfirmationError -> showMessage(R.string.guest_list_email_not_confirmed)
            else -> binding?.root?.buildSnackbar(getString(R.string.generic_error), R.color.snackbar_error_background, R.color.snackbar_error_text)?.show()
        }
    }

    private fun showMessage(message: Int) {
        // Without a context, as after the fragment is detached, nothing is shown.
        context?.buildAlertDialog(message = message, positiveAction = DialogAction(R.string.accept) { dialog, _ -> dialog.dismiss() })?.show()
    }

    private fun openScreen(item: MenuItem): Boolean {
        // Each menu branch builds a dialog fragment; a branch that cannot build one leaves with
        // false and shows nothing.
        val screen: DialogFragment = when (item.itemId) {
            // The return inside apply leaves openScreen itself: with no event list yet, or no
            // event with a seating chart, the item is not handled.
            R.id.actionAddTable -> AddTableFragment.create(0).apply {
                // The table goes to the first loaded event with a seating chart.
                val eventId = viewModel.eventList.value?.firstOrNull { it.seatingChart }?.id ?: return false
                onTableSelected = { viewModel.addTable(eventId, it) }
            }
            // The second lambda shows ManageGuestsDialog and the third is viewModel.refresh;
            // ImportContactsDialogFragment decides when each one runs.
            R.id.actionImportContacts -> ImportContactsDialogFragment.create(null, {
                ManageGuestsDialog.newInstance {}.show(childFragmentManager, ManageGuestsDialog::class.java.simpleName)
            }, viewModel::refresh)
            // Analytics take the first event in the list, with or without a seating chart.
            R.id.actionEventAnalytics -> EventAnalyticsFragment.newInstance(viewModel.eventList.value?.firstOrNull()?.id ?: return false).apply {
                closeAction = ::dismiss
                // Saved or removed: the home's events change, and the analytics shown are of the old event.
                formCancelAction = { dismiss(); viewModel.refresh() }
            }
            else -> return false
        }
        // The tag is the shown fragment's class simple name.
        screen.show(childFragmentManager, screen::class.java.simpleName)
        // True marks the menu click as handled.
        return true
    }

    private fun editGroup(group: GuestListGroup, guestCount: Int) {
        // Removal is offered only for an empty group (guestCount 0); a Submitted or Removed
        // outcome refreshes the home, and any other outcome is ignored.
        BasicInputFormDialog.create(
            BasicInputFormItem(group.id, group.name),
            groupFormViewModel,
            null,
            { if (it is BasicInputFormEntity.Submitted || it is BasicInputFormEntity.Removed) viewModel.refresh() },
            {},
            getString(R.string.group_form_title),
            getString(R.string.group_form_hint),
            showRemoveAction = guestCount == 0,
            removeTitleRes = R.string.delete
        ).show(childFragmentManager, BasicInputFormDialog::class.java.simpleName)
    }
}

/*
 * Runs a full-screen dialog in which the user picks device contacts to import into a guest list.
 * When the view is created, it sets up the toolbar, the filter field and the contact list. It then
 * observes both the view model and the shared events manager, and finally checks the READ_CONTACTS
 * permission. Contacts that arrive through the shared contacts event go to the view model as a
 * string, and the view states the view model sends back drive the UI: updates redraw the list, a
 * refresh runs the caller's callbacks and closes the dialog, and errors show either a snackbar or
 * the connection error view.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.contacts

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.android.extensions.enableFastScrollWithCoachMark
import net.wellavik.libraries.android.extensions.getSnackBarBuilder
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.setToolbarItemColor
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.base.classes.ErrorResponse.NoInternet
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.multi.guestlist.GuestlistConfig
import net.wellavik.planner.multi.guestlist.GuestlistIds
import net.wellavik.planner.multi.guestlist.GuestlistPlurals
import net.wellavik.planner.multi.guestlist.GuestlistStrings
import net.wellavik.planner.multi.guestlist.databinding.FragmentImportContactsBinding
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model.ContactListItem
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model.ContactListItem.ContactsRefreshed
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model.ContactListItem.ContactsUpdated
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model.ContactsImportError.ContactsEmptyError
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.viewmodel.ImportContactsViewModel
import net.wellavik.planner.ui.adapters.contactagenda.ContactAgendaAdapter
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ImportContactsDialogFragment : FullScreenDialogFragment() {

    companion object Factory {
        /**
         * Builds the dialog with its callbacks already assigned; they are held in plain properties
         * rather than in fragment arguments.
         */
        fun create(
            selectedCount: Int?,
            onContactsImportedSuccess: () -> Unit,
            onRefreshCallback: () -> Unit
        ): ImportContactsDialogFragment = ImportContactsDialogFragment().apply {
            this.selectedCount = selectedCount
            this.onContactsImportedSuccess = onContactsImportedSuccess
            this.onRefreshCallback = onRefreshCallback
        }
    }

    private var onContactsImportedSuccess: (() -> Unit)? = null
    private val eventsManager: SharedEvents by inject()
    private var onRefreshCallback: (() -> Unit)? = null
    private var keepOpen: Boolean = false

    /**
     * Resolved once, on first read, from whatever binding is current at that moment.
     */
    private val appBar: AppBarLayout? by lazy { binding?.appBar }

    override fun getAppBarLayout(): AppBarLayout? = appBar

    override fun isExpanded(): Boolean = keepOpen

    private val viewModel: ImportContactsViewModel by viewModel()
    private var binding: FragmentImportContactsBinding? = null
    private var selectedCount: Int? = null

    /**
     * Keeps the inflated binding so that the setup, observer and snackbar code can reach the
     * views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentImportContactsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        // Cleared before the view is torn down, so that every later binding?. call turns into a
        // no-op instead of touching destroyed views.
        binding = null
        super.onDestroyView()
    }

    /**
     * The order matters: the views and the adapter exist before the observers can deliver content,
     * and the permission check runs last, once everything is listening.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            setupViews(it)
        }
        observeViewModel()
        requestContactsPermission()
    }

    private fun onContactsUpdated(event: ContactsUpdated) {
        // Redraws every row from the adapter's data; nothing in the event is read here.
        binding?.rvContacts?.adapter?.notifyDataSetChanged()
    }

    /**
     * The refresh callback runs before the dialog closes, and the success callback runs after it.
     */
    private fun onContactsRefreshed(event: ContactsRefreshed) {
        onRefreshCallback?.invoke()
        dismiss()
        onContactsImportedSuccess?.invoke()
    }

    private fun handleViewState(item: ContactListItem) {
        when (item) {
            is ContactsUpdated -> onContactsUpdated(item)
            is ContactsRefreshed -> onContactsRefreshed(item)
        }
    }

    private fun handleError(e: Throwable) {
        // An empty contact set keeps the current screen and only shows a snackbar. Any other error
        // hides the list and shows the connection error view instead.
        when (e) {
            is ContactsEmptyError -> {
                showSnackbar(GuestlistStrings.contacts_empty)
            }

            else -> {
                binding?.rvContacts?.gone()

                // Only NoInternet counts as a connection error; formatStatus receives the negation
                // of that flag.
                val isConnectionError = (e is NoInternet)
                val status = LogFormatter().formatStatus(
                    !isConnectionError,
                    "ImportContactsDialogFragment",
                    null
                )
                binding?.connectionErrorView?.showContent(isConnectionError, status)
            }
        }
    }

    private fun setupFilterField(binding: FragmentImportContactsBinding) = with(binding) {
        etFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke passes the whole current text to the view model for filtering; a null
            // text is ignored.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { viewModel.filterContacts(it.toString()) }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun observeViewModel() {
        with(viewModel) {
            getViewState().observe(viewLifecycleOwner) { state ->
                binding?.apply {
                    // Every state first resets the screen: the progress bar is shown only for
                    // Loading, the list becomes visible and the error view is hidden. handleError
                    // may then hide the list again.
                    progressBar.showIf(state is ViewState.Loading)
                    rvContacts.visible()
                    connectionErrorView.hide()
                }
                when (state) {
                    is ViewState.Content<*> -> (state.value as? ContactListItem)?.let {
                        handleViewState(it)
                    }

                    is ViewState.Error -> handleError(state.error)
                    else -> Unit
                }
            }
        }

        with(eventsManager) {
            getContactsEvent().observe(viewLifecycleOwner) {
                // Handles each event only once, so an event that was already consumed is not acted
                // on again when the observer re-attaches.
                it?.getContentIfNotHandled { contacts ->
                    if (contacts != null && contacts.length() != 0) {
                        viewModel.loadContacts(contacts.toString())
                    } else {
                        // A null or zero-length contacts payload closes the dialog instead of
                        // loading anything.
                        dismiss()
                    }
                }
            }
        }
    }

    private fun showSnackbar(
        @StringRes messageResId: Int
    ) {
        // Nothing is shown if the view is gone, or if the builder returns null.
        binding?.root?.let {
            val message = getString(messageResId)
            getSnackBarBuilder(
                it,
                message,
                GuestlistConfig.errorTextColor,
                GuestlistConfig.errorBackgroundColor
            )?.show()
        }
    }

    private fun setupRecyclerView(binding: FragmentImportContactsBinding) = with(binding) {
        rvContacts.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // The adapter calls this block after a selection change. The title then shows the
            // current count, and the import action is coloured active only while at least one
            // contact is selected; for example, three selected contacts pass 3 to
            // setTitleForCount.
            adapter = ContactAgendaAdapter(viewModel.getContacts()) {
                setTitleForCount(selectedCount = viewModel.selectedContacts().size)
                toolbar.setToolbarItemColor(
                    menuItemId = GuestlistIds.actionImportContacts,
                    active = viewModel.selectedContacts().isNotEmpty(),
                    activeColorRes = GuestlistConfig.postActiveColor,
                    inactiveColorRes = GuestlistConfig.preActivecolor
                )
            }
            // Refers to the fragment's own binding field explicitly, because inside with(binding)
            // the bare name binding resolves to the parameter.
            enableFastScrollWithCoachMark(
                searchField = this@ImportContactsDialogFragment.binding?.etFilter
            )
        }
    }

    private fun setupViews(binding: FragmentImportContactsBinding) {
        setupToolbar(binding)
        setupFilterField(binding)
        setupRecyclerView(binding)

        // The error view is given both the view model and this fragment as its listener targets.
        binding.connectionErrorView.setListener(
            viewModel,
            this
        )
        with(binding.rvContacts) {
            // The list starts hidden and becomes visible only when the first view state arrives.
            gone()
        }
    }

    private fun setupToolbar(binding: FragmentImportContactsBinding) =
        with(binding.toolbar) {
            // Navigation closes the dialog without importing anything.
            val goBackAction = { dismiss() }
            setupToolbar(
                toolbar = this,
                onNavigationClick = goBackAction,
                scrollTarget = binding.rvContacts
            )
            // The toolbar starts with the unselected title and the import action in its inactive
            // colour, matching an empty selection.
            setTitleForCount()
            setToolbarItemColor(
                menuItemId = GuestlistIds.actionImportContacts,
                active = false,
                activeColorRes = GuestlistConfig.postActiveColor,
                inactiveColorRes = GuestlistConfig.preActivecolor
            )

            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    GuestlistIds.actionImportContacts -> {
                        // The import only starts here; its outcome comes back later as a view
                        // state, where ContactsRefreshed closes the dialog.
                        viewModel.importSelectedContacts()
                        true
                    }
                    else -> false
                }
            }
        }

    private fun setTitleForCount(
        selectedCount: Int = 0
    ) {
        // A count of zero uses the unselected title. Any other count uses the plural resource,
        // with the count as both quantity and format argument, so 2 picks the quantity string for
        // 2 and inserts "2". If the context is null, the title falls back to the unselected one.
        val title = if (selectedCount != 0) {
            context?.resources?.getQuantityString(
                GuestlistPlurals.gl_import_contacts_title,
                selectedCount,
                selectedCount
            ) ?: getString(
                GuestlistStrings.gl_import_contacts_toolbar_title_unselected
            )
        } else {
            getString(GuestlistStrings.gl_import_contacts_toolbar_title_unselected)
        }

        setToolbarTitle(title)
    }

    private fun requestContactsPermission() {
        // Nothing happens while the fragment is detached from an activity.
        activity?.let {
            if (ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The permission is requested with request code 0.
                ActivityCompat.requestPermissions(
                    it,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    0
                )
            } else {
                // When READ_CONTACTS is already granted, the grant is signalled through the shared
                // permission event, wrapped as a single-use LiveEvent.
                eventsManager.getContactsPermissionEvent().postValue(LiveEvent(true))
            }
        }
    }
}

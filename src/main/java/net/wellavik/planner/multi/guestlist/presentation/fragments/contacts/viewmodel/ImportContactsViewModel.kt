/*
 * Parses a JSON string of phone contacts into allContacts. It then derives the shown rows in
 * contacts by name filter and letter grouping, and emits ContactsUpdated. Selection lives on the
 * PhoneContact objects. importSelectedContacts sends the selected ones to the import use case and
 * posts Loading, then ContactsRefreshed or the use case's error. loadContacts must run first, or
 * filtering and importing see an empty list.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.importguest.ImportGuestUseCase
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model.ContactListItem
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model.ContactsImportError
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model.PhoneContact
import net.wellavik.planner.ui.adapters.contactagenda.ContactAgendaItem
import net.wellavik.planner.ui.extensions.groupByFirstLetter
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import org.json.JSONArray

/**
 * The phone's contacts (a JSON array of {name, email}) under letter headers, filtered by name;
 * the selected ones are imported as guests.
 */
class ImportContactsViewModel(private val importGuestUC: ImportGuestUseCase) : ViewModel(), RetryListener, RxDisposable by RxDisposableImpl() {

    private val viewState = MutableLiveData<ViewState>()
    /**
     * Every parsed contact, unfiltered; it is the source for both filtering and selection.
     */
    private val allContacts = mutableListOf<PhoneContact>()
    /** The rows shown; the adapter holds this same list, so it is changed in place. */
    private val contacts = mutableListOf<ContactAgendaItem>()

    fun getViewState(): LiveData<ViewState> = viewState

    fun getContacts(): List<ContactAgendaItem> = contacts

    /**
     * Reads allContacts, so selected contacts hidden by the current filter are still included.
     */
    fun selectedContacts(): List<PhoneContact> = allContacts.filter { it.isSelected }

    fun loadContacts(json: String) {
        // Parsed before the clear, so malformed JSON throws JSONException and leaves the previous
        // contacts in place.
        val array = JSONArray(json)
        allContacts.clear()
        // Entries with a missing or blank name are dropped. Names are trimmed and a blank email
        // becomes null, so [{"name":" Ann ","email":""},{"name":" "}] yields one contact, Ann,
        // with no email.
        allContacts += (0 until array.length()).map { array.getJSONObject(it) }
            .filter { it.optString("name").isNotBlank() }
            .map { PhoneContact(it.getString("name").trim(), it.optString("email").takeIf(String::isNotBlank)) }
        filterContacts("")
    }

    fun filterContacts(text: String) {
        contacts.clear()
        // Case-insensitive substring match on the trimmed text; an empty text matches every
        // contact.
        contacts += allContacts.filter { it.name.contains(text.trim(), ignoreCase = true) }.groupByFirstLetter()
        viewState.value = ViewState.Content(ContactListItem.ContactsUpdated)
    }

    fun importSelectedContacts() {
        val selected = selectedContacts()
        if (selected.isEmpty()) {
            viewState.value = ViewState.Error(ContactsImportError.ContactsEmptyError)
            return
        }
        viewState.value = ViewState.Loading
        // Each guest is sent with empty event and related-guest lists, and its email may be null.
        importGuestUC.execute(selected.map { mapOf("name" to it.name, "email" to it.email, "eventIds" to emptyList<Int>(), "relatedGuestIds" to emptyList<Int>()) })
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                viewState.value = when (result) {
                    is Failure -> ViewState.Error(result.error)
                    is Success -> ViewState.Content(ContactListItem.ContactsRefreshed)
                }
            }
            .addTo(disposables)
    }

    /**
     * Retries with the selection as it stands now.
     */
    override fun onRetry() = importSelectedContacts()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}

/*
 * Runs the guest form's use cases and publishes their results to viewState, except guest search,
 * which goes to searchResults. Every form operation passes its Single through subscribeState,
 * which sets Loading, subscribes, and maps a Failure to Error and a Success to Content of its
 * value. editGuestId decides between a new and an existing guest: it picks the tracking event on
 * save, and delete and unlink do nothing without it.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.deleteguest.DeleteGuestUseCase
import net.wellavik.core.domain.guest.usecases.getnewguestforminfo.GetNewGuestFormInfoUseCase
import net.wellavik.core.domain.guest.usecases.saveguest.SaveGuestUseCase
import net.wellavik.core.domain.guest.usecases.searchguest.SearchGuestUseCase
import net.wellavik.core.domain.guest.usecases.unlinkrelatedguest.UnlinkRelatedGuestContract
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.model.GuestForm
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.model.GuestInfo

/**
 * Adds a guest, or edits editGuestId: the form (Content of GuestForm; a new guest starts in the
 * initial event and group), guests to come with it searched, saved (Content of GuestInfo), removed
 * or unlinked (Content of true).
 */
class ManageGuestViewModel(
    private val editGuestId: Int?,
    private val initialEventId: Int?,
    private val initialListId: Int?,
    private val initialGroupId: Int?,
    private val getNewGuestFormInfoUC: GetNewGuestFormInfoUseCase,
    private val searchGuestUC: SearchGuestUseCase,
    private val unlinkRelatedGuestUC: UnlinkRelatedGuestContract,
    private val deleteGuestUC: DeleteGuestUseCase,
    private val saveGuestUC: SaveGuestUseCase,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    val viewState = MutableLiveData<ViewState>()
    val searchResults = MutableLiveData<List<Guest>>()

    /**
     * A failed load or an existing guest passes through; a new guest gets a fresh GuestInfo and
     * keeps the loaded groups and events. For example, initialEventId 5 with initialGroupId null
     * gives eventIds [5] and groupId null.
     */
    fun loadForm() = getNewGuestFormInfoUC.execute(editGuestId, GuestForm::class)
        .map { result ->
            if (result !is Success || result.value.guest != null) result
            else Success(GuestForm(GuestInfo(groupId = initialGroupId, eventIds = listOfNotNull(initialEventId)), result.value.groups, result.value.events))
        }
        .subscribeState()

    /**
     * Search leaves viewState alone. A failure shows as an empty list, and the edited guest is
     * filtered out so it is never offered as related to itself.
     */
    fun searchGuests(term: String) {
        searchGuestUC.execute(term, Guest::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result -> searchResults.value = (result as? Success)?.value.orEmpty().filter { it.id != editGuestId } }
            .addTo(disposables)
    }

    /**
     * The tracking event is sent only on Success, just before the Content state is set.
     */
    fun saveGuest(guest: GuestInfo) = saveGuestUC.execute(editGuestId, guest, GuestInfo::class).subscribeState {
        analyticsUtils.track(if (editGuestId == null) "guest_added" else "guest_edited")
    }

    /**
     * Without editGuestId nothing is deleted and viewState is not touched.
     */
    fun deleteGuest() = editGuestId?.let { deleteGuestUC.execute(listOf(it)).subscribeState() }

    /**
     * The related guest goes first and the edited guest second.
     */
    fun unlinkGuest(relatedGuestId: Int) = editGuestId?.let { unlinkRelatedGuestUC.execute(relatedGuestId, it).subscribeState() }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Loading is set synchronously before subscribing, so the screen sees it before any result
     * arrives.
     */
    private fun <T> Single<Result<T, ErrorResponse>>.subscribeState(onSuccess: () -> Unit = {}) {
        viewState.value = ViewState.Loading
        subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                viewState.value = when (result) {
                    is Failure -> ViewState.Error(result.error)
                    is Success -> ViewState.Content(result.value).also { onSuccess() }
                }
            }
            .addTo(disposables)
    }
}

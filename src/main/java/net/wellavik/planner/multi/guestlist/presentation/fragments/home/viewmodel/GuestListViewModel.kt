/*
 * Loads the guest list through a use case, turns each result into a ViewState and publishes it in
 * viewState, with the response's events published separately in eventList. While a load or a group
 * move runs, viewState holds a Loading content, and isLoading reads that back so a second load or
 * move is dropped. A successful load starts an email-confirmation check. A successful move reloads
 * the list focused on the target group, and a saved table calls refresh. Every subscription is
 * added to the shared disposables, which are disposed in onCleared.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.domain.guest.usecases.addtabletoevent.AddTableToEventContract
import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCase
import net.wellavik.core.domain.guest.usecases.getemailconfirmation.GetEmailConfirmationErrorResponse
import net.wellavik.core.domain.guest.usecases.getemailconfirmation.GetEmailConfirmationUseCase
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupErrorResponse
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCase
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestEvent
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.commons.model.MessageOptions
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListErrorResponse
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListResponse

/**
 * preferencesKeySuffix is used in two places: it is passed to the email-confirmation use case, and
 * it ends the key of the first-visit flag.
 */
class GuestListViewModel(
    private val preferencesKeySuffix: String,
    private val getAllGuestsUC: GetAllGuestsUseCase,
    private val preferenceProvider: PreferencesStore,
    private val moveGuestToGroupUC: MoveGuestToGroupUseCase,
    private val getEmailConfirmationUC: GetEmailConfirmationUseCase,
    private val addTableToEventUC: AddTableToEventContract,
    private val analyticsUtils: TrackingBridge
) : ViewModel(), GuestListHandler,
    RxDisposable by RxDisposableImpl() {

    private var selectionMode: Boolean = false
    /**
     * Holds the last successful load. While it is still null, hasResponse is false, which marks
     * the first successful load in this view model.
     */
    override var response: GuestListResponse? = null

    override val viewState: MutableLiveData<ViewState> by lazy {
        MutableLiveData<ViewState>()
    }

    override val eventList: MutableLiveData<List<GuestEvent>> by lazy {
        MutableLiveData<List<GuestEvent>>()
    }

    override fun refresh() = loadGuests()

    /**
     * Handed to generateGuestItems as a callback. Each call posts a PositionChanged content
     * carrying the given position, which may be null.
     */
    private val onPositionChanged: (Int?) -> Unit =
        { viewState.postValue(ViewState.Content(GuestListContent.PositionChanged(it))) }

    override fun loadGuests(withProgress: Boolean, openedGuestId: Int?, openedGroupId: Int?) {
        // Returns early while viewState holds Loading, so loads do not overlap.
        if (isLoading()) return

        postLoading(withProgress)

        // onErrorReturn turns a thrown error into a Failure with GenericError. As a result, map
        // only ever sees Failure or Success, and the subscriber gets no error signal.
        getAllGuestsUC(type = GuestListResponse::class)
            .onErrorReturn { Failure(GuestListErrorResponse.GenericError()) }
            .subscribeOn(getSubscribeScheduler())
            .doOnSuccess {
                // doOnSuccess runs before map, and map is what stores this.response. So on the
                // very first successful load hasResponse is still false, and tracking fires only
                // then.
                if (it is Success) {
                    if (!hasResponse())
                        analyticsUtils.trackInWebView(it.value.trackingInfo.javascript)
                    confirmEmail()
                }
            }
            .map { result ->
                when (result) {
                    is Failure -> ViewState.Error(mapErrorResponse(result.error))
                    is Success -> result.value.let { response ->
                        this.response = response
                        // postValue is used because map runs on the subscribe scheduler rather
                        // than the observe scheduler.
                        eventList.postValue(response.eventList)

                        val items = generateGuestItems(
                            response.groupList,
                            response.guestList,
                            Guest::groupId,
                            onPositionChanged
                        ).toList()

                        ViewState.Content(
                            GuestListContent.GuestList(
                                items,
                                response.banner,
                                checkFirstVisit(response.showOnboarding),
                                when {
                                    // An opened guest takes precedence over an opened group. For
                                    // example, guest 5 with group 2 yields guest 5's position, and
                                    // -1 means neither was given.
                                    openedGuestId != null -> items.getGuestPositionBy(openedGuestId)
                                    openedGroupId != null -> items.getGroupPositionBy(openedGroupId)
                                    else -> -1
                                }
                            )
                        )
                    }
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { state -> viewState.value = state }
            .addTo(disposables)
    }

    override fun confirmEmail(messageOptions: MessageOptions?) {
        getEmailConfirmationUC(preferencesKeySuffix)
            .onErrorReturn { Failure(GetEmailConfirmationErrorResponse.GenericError()) }
            .subscribeOn(getSubscribeScheduler())
            .map {
                // A Failure with no messageOptions becomes SilentError. With options, a
                // GetEmailConfirmation GenericError becomes EmailConfirmationError carrying those
                // options, and any other error passes through unchanged.
                when (it) {
                    is Failure -> messageOptions?.let { options ->
                        ViewState.Error(mapErrorResponse(it.error, options))
                    } ?: ViewState.Error(GuestListErrorResponse.SilentError)
                    is Success -> ViewState.Content(GuestListContent.EmailConfirmation(messageOptions, it.value))
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe { state -> viewState.value = state }
            .addTo(disposables)
    }

    override fun moveGuestsToGroup(guestsToMove: List<Guest>, toGroup: Int) {
        // The same guard as in loadGuests: nothing starts while a Loading state is showing.
        if (isLoading()) return

        postLoading()

        moveGuestToGroupUC(
            guestsToMove.map { it.id },
            toGroup
        )
            .onErrorReturn { Failure(MoveGuestToGroupErrorResponse.GenericError()) }
            .subscribeOn(getSubscribeScheduler())
            .map {
                when (it) {
                    is Failure -> ViewState.Error(mapErrorResponse(it.error))
                    is Success -> ViewState.Content(it)
                }
            }
            .observeOn(getObserveScheduler())
            .subscribe {
                // The Loading state is replaced here before the reload, so the isLoading check
                // inside loadGuests passes.
                viewState.value = it
                // The reload uses openedGroupId = toGroup, so the new list reports the target
                // group's position.
                if (it is ViewState.Content<*>) loadGuests(openedGroupId = toGroup)
            }
            .addTo(disposables)
    }

    override fun addTable(eventId: Int, table: GuestTable) {
        // The table type is sent as its lowercased enum name, and a null table name is sent as an
        // empty string.
        addTableToEventUC.execute(eventId, table.type.name.lowercase(), table.name.orEmpty(), table.size, null, GuestTable::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { result ->
                // Saved: the list is reloaded, as after an import.
                when (result) {
                    is Failure -> viewState.value = ViewState.Error(mapErrorResponse(result.error))
                    is Success -> refresh()
                }
            }
            .addTo(disposables)
    }

    override fun isSelectionMode(): Boolean = selectionMode

    /**
     * Disposing here stops results from any pending use case from reaching viewState after the
     * view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Only the two use-case GenericErrors are translated into list errors; every other error is
     * returned as it is.
     */
    private fun mapErrorResponse(error: ErrorResponse, messageOptions: MessageOptions? = null): ErrorResponse = when (error) {
        is GetEmailConfirmationErrorResponse.GenericError -> GuestListErrorResponse.EmailConfirmationError(messageOptions)
        is MoveGuestToGroupErrorResponse.GenericError -> GuestListErrorResponse.GenericError()
        else -> error
    }

    private fun hasResponse() = response != null

    // Onboarding is shown only on the first visit; the visit is stored right away.
    private fun checkFirstVisit(showOnboarding: Boolean): Boolean =
        showOnboarding && preferenceProvider.getBoolean(
            "Flags",
            "guest_list_visited_$preferencesKeySuffix"
        ).also {
            // The flag is written only when it was unset, and the result is negated. On the first
            // call with showOnboarding true, getBoolean returns false, the flag is written and
            // true is returned; later calls return false. When showOnboarding is false,
            // short-circuiting means the flag is neither read nor written.
            if (!it) preferenceProvider.putBoolean(
                "Flags",
                "guest_list_visited_$preferencesKeySuffix",
                true
            )
        }.not()

    /**
     * True only when the current value is a Content wrapping Loading. A null state, an error or
     * any other content counts as not loading.
     */
    private fun isLoading(): Boolean =
        (viewState.value as? ViewState.Content<*>)?.value as? GuestListContent.Loading != null

    /**
     * postValue lets this be called from any thread. Its withProgress value defaults to true and
     * is carried inside the Loading content.
     */
    private fun postLoading(withProgress: Boolean = true) {
        viewState.postValue(ViewState.Content(GuestListContent.Loading(withProgress)))
    }
}

/*
 * Loads the directory message group through a use case and turns it into a flat list for the
 * adapter, plus callbacks for the view. loadMessages subscribes on the base schedulers and sends
 * each result to handleMessageGroup or handleError. Every subscription is kept in disposables
 * until onCleared. A valid group with items becomes a list of a header entry, the items and a
 * footer entry. A group with no items shows the empty state, and a failure or an invalid group
 * shows the connection-error layout with a status text. Link taps are published as events whose
 * target depends on the two flags given to the constructor.
 */
package net.wellavik.launcher.presentation.screens.providers.messages

import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_vendor.usecases.getdirectorymessages.GetDirectoryMessagesUseCase
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.models.Link
import net.wellavik.launcher.presentation.core.ChatTrackingHelper
import net.wellavik.launcher.presentation.screens.providers.MessagesView
import net.wellavik.launcher.presentation.screens.providers.ProvidersDialogView
import net.wellavik.launcher.presentation.screens.providers.messages.model.MessageGroup
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.ui.views.connectionerror.ErrorStateAction
import org.koin.core.inject
import java.util.concurrent.CopyOnWriteArrayList

class MessagesPresenter(
    private val view: ProvidersDialogView?,
    analyticsUtils: TrackingBridge,
    private val showLinkOnly: Boolean,
    private val isVendorMode: Boolean

) : ChatTrackingHelper(analyticsUtils),
    MessagesView,
    ErrorStateAction,
    RxDisposable by RxDisposableImpl() {

    /**
     * These four dependencies are injected lazily from Koin.
     */
    private val getMessagesUseCase: GetDirectoryMessagesUseCase by inject()
    private val events: SharedEvents by inject()
    private val plannerDeepNavigation: PlannerDeepNavigation by inject()
    private val errorHandler: NetworkManager by inject()
    /**
     * Null before the first successful load and after refreshMessages; count and getMessage treat
     * null as an empty list.
     */
    var messages: CopyOnWriteArrayList<MessageGroup.Message>? = null
    /**
     * Includes the header and footer entries, so a group with three items gives 5.
     */
    override val count: Int
        get() = messages?.size ?: 0

    override fun refreshMessages() {
        // Clearing first makes count report 0 while the reload runs.
        messages = null
        loadMessages()
    }

    override fun onRetry() {
        loadMessages()
    }

    override fun loadMessages() {
        // The view is switched into its loading layout before the request starts.
        view?.hideContent()
        // Each call adds a subscription to disposables, and only onCleared disposes of them;
        // results that are neither Success nor Failure are ignored.
        getMessagesUseCase(type = MessageGroup::class).subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler()).subscribe { result ->
                when (result) {
                    is Success<*> -> handleMessageGroup(result.value as MessageGroup)
                    is Failure<*> -> handleError(result.error as Throwable)
                    else -> {}
                }
            }.addTo(disposables)
    }

    private fun handleError(error: Throwable?) {
        error?.printStackTrace()
        // The no-internet check selects the error layout and, inverted, sets hasInternet in the
        // status text; a null error gives an empty description.
        val isNoInternet = errorHandler.isNoInternetError(error)
        showErrorState(
            isNoInternet,
            LogFormatter().formatStatus(
                hasInternet = !isNoInternet,
                className = "MessagesPresenter",
                desc = if (error != null) error.message else ""
            )
        )
    }

    override fun getMessage(position: Int): MessageGroup.Message? {
        // Returns null for any position outside 0..size-1 or when there is no list; with 5
        // entries, 4 is the footer and 5 is null.
        if (position < 0) return null
        return messages?.let {
            if (position <= it.size - 1) {
                it[position]
            } else {
                null
            }
        }
    }

    override fun showMessage(link: String?) {
        link?.apply {
            // A null link does nothing. With showLinkOnly the bare link goes out as openLink;
            // otherwise it goes out as openDeepLink paired with a tab index, which is the current
            // tab in vendor mode and the fixed 1 otherwise.
            if (showLinkOnly) {
                events.openLink.setValue(LiveEvent(link))
            } else {
                if (isVendorMode) {
                    events.openDeepLink.setValue(LiveEvent(link to plannerDeepNavigation.getCurrentTabIndex()))
                } else {
                    events.openDeepLink.setValue(LiveEvent(link to 1))
                }
            }
        }
    }

    private fun handleMessageGroup(messageGroup: MessageGroup) {
        view?.showLoading()
        // An invalid group skips both the pending messages and the list, and ends in the error
        // state with isNoInternet false.
        val validGroup = messageGroup.takeIf { it.isValidResponse() }
        if (validGroup != null) {
            // Pending messages are sent before the list whether or not there are items; a null
            // flag counts as false.
            validGroup.showPendingMessages()
            if (validGroup.hasMessages) {
                showMessages(validGroup.sectionTitle, validGroup.button, validGroup.items)
            } else {
                showNoMessages()
            }
        } else {
            view?.hideLoading()
            // The status text re-evaluates isValidResponse on the original group.
            showErrorState(false, "Error: IsValidResponse: ${messageGroup.isValidResponse()}")
        }
    }

    private fun MessageGroup.showPendingMessages() {
        view?.showConfirmation(this.hasPendingMessages ?: false, this.pendingMessages?.title, this.pendingMessages?.link)
    }

    private fun showErrorState(isNoInternet: Boolean, status: String) {
        view?.apply {
            // The empty view is hidden before the error is shown, so the two never appear
            // together.
            hideEmptyState()
            showStatus(isNoInternet, status)
            showContent()
        }
    }

    private fun showMessages(
        firstItemMessage: String?,
        link: Link?,
        items: List<MessageGroup.Message>?
    ) {
        // A new list replaces the old one, so the adapter never sees a mix of two results.
        messages = CopyOnWriteArrayList()
        // The header entry holds the section title plus the group's button, and the footer repeats
        // the button without a title; two items give four entries.
        @Suppress("SpellCheckingInspection")
        val firstItem = MessageGroup.Message(
            firstItemFormated = firstItemMessage,
            buttonTitle = link?.title,
            link = link?.url
        )
        messages?.add(firstItem)
        // Null or empty items still give a list of just the header and footer.
        if (!items.isNullOrEmpty()) {
            messages?.addAll(items)
        }
        val lastItem = MessageGroup.Message(
            buttonTitle = link?.title,
            link = link?.url
        )
        messages?.add(lastItem)
        view?.apply {
            hideLoading()
            hideEmptyState()
            // showRetry rebinds the adapter to the list built above.
            showRetry()
            showContent()
        }
    }

    private fun showNoMessages() {
        view?.apply {
            hideLoading()
            showEmptyState()
            showContent()
        }
    }

    /**
     * Disposes of every load subscription; the fragment calls this before replacing the presenter
     * and in onDestroy.
     */
    override fun onCleared() = clearDisposables()
}

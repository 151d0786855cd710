package net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changereadstate.ChangeReadStateContract
import net.wellavik.core.core_domain_messages.usecases.getinbox.GetInboxContract
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model.InboxResponse
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model.InboxState

/**
 * The inbox home: the conversations of the selected category (a folder of the mailbox, all of them
 * when none is selected), narrowed by the search text, with the folders and the unread count that
 * come with each page. Opening a conversation marks it read.
 */
internal class InboxHomeViewModelImpl(
    private val getInbox: GetInboxContract,
    private val changeReadState: ChangeReadStateContract
) : ViewModel(), InboxHomeViewModel, RxDisposable by RxDisposableImpl() {

    override val state = MutableLiveData<ViewState>()
    override val stateSubject: BehaviorSubject<InboxState> = BehaviorSubject.create()
    override val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    override val unreadCountSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    override val unreadCount: Int get() = unreadCountSubject.value ?: 0
    override var category: InboxResponse.Category? = null
        private set
    override var folders: List<InboxResponse.Folder> = emptyList()
        private set
    override var hasFolders: Boolean = false
    override var currentQuery: String? = null
        private set
    override val isSearchActive: Boolean get() = !currentQuery.isNullOrEmpty()
    override val isCategoryVisible: Boolean get() = hasFolders && !isSearchActive
    override val hasConversations: Boolean
        get() = (stateSubject.value as? InboxState.Conversations)?.items.orEmpty().isNotEmpty()
    override val categories: List<InboxResponse.Category> get() = folders.map { InboxResponse.Category(it.id, it.name) }

    override fun getConversations(refresh: Boolean, query: String?) {
        currentQuery = query
        if (refresh) clearConversations()
        showLoading()
        getInbox.execute(FIRST_PAGE, query, category?.id, InboxResponse::class)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .doFinally { hideLoading() }
            .subscribe({ result ->
                when (result) {
                    is Success -> {
                        folders = result.value.folders.orEmpty()
                        hasFolders = folders.isNotEmpty()
                        unreadCountSubject.onNext(result.value.unread ?: 0)
                        result.value.conversations.orEmpty().let { if (it.isEmpty()) showEmptyState() else showConversations(it) }
                    }
                    is Failure -> showError(result.error)
                }
            }, { showError(ErrorResponse.Unexpected(it)) })
            .addTo(disposables)
    }

    private fun showError(error: ErrorResponse) {
        state.value = ViewState.Error(error)
        showError(if (error is ErrorResponse.NoInternet) NO_CONNECTION else UNEXPECTED, error.cause?.message)
    }

    override fun showConversations(conversations: List<InboxResponse.Conversation>) {
        publish(InboxState.Conversations(conversations))
    }

    /**
     * Nothing matches the search or the category: an empty list. Only the whole inbox shows as Empty.
     */
    override fun showEmptyState() {
        if (isSearchActive || category != null) showConversations(emptyList()) else showEmptyInbox()
    }

    override fun showEmptyInbox() = publish(InboxState.Empty)

    override fun showError(code: Int, message: String?) {
        stateSubject.onNext(InboxState.Error(code, message))
    }

    private fun publish(inboxState: InboxState) {
        stateSubject.onNext(inboxState)
        state.value = ViewState.Content(inboxState)
    }

    override fun clearConversations() = stateSubject.onNext(InboxState.Conversations(emptyList()))

    override fun search(text: String) = getConversations(query = text)

    override fun selectCategory(category: InboxResponse.Category) {
        this.category = category
        getConversations(query = currentQuery)
    }

    override fun onCategorySelected(category: InboxResponse.Category) {
        if (category != this.category) selectCategory(category)
    }

    override fun openCategory(category: InboxResponse.Category) = selectCategory(category)

    /**
     * Marks the conversation read; the unread count follows what the backend answers.
     */
    override fun openConversation(conversation: InboxResponse.Conversation) {
        changeReadState.execute(listOf(conversation.id), true)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ result -> (result as? Success)?.let { unreadCountSubject.onNext(it.value) } }, {})
            .addTo(disposables)
    }

    /** The folders come with each page, so the current page is loaded again, keeping what is shown. */
    override fun refreshFolders() = getConversations(refresh = false, query = currentQuery)

    override fun retry() = getConversations(query = currentQuery)

    override fun onRetry() = retry()

    override fun setLoading(value: Boolean) = loadingSubject.onNext(value)

    override fun showLoading() {
        state.value = ViewState.Loading
        setLoading(true)
    }

    override fun hideLoading() = setLoading(false)

    override fun dismissDialog() = hideLoading()

    /**
     * Back leaves the search first, then the category; at the whole inbox it does nothing.
     */
    override fun onBackPressed() {
        when {
            isSearchActive -> getConversations()
            category != null -> {
                category = null
                getConversations()
            }
        }
    }

    public override fun onCleared() = clearDisposables()

    companion object {
        private const val FIRST_PAGE = 1
        private const val NO_CONNECTION = 0
        private const val UNEXPECTED = -1
    }
}

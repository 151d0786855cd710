/*
 * Extends the inbox home store into the full view model contract by adding searcher, Rx disposal
 * and retry-listener roles. Implementers expose a LiveData<ViewState> alongside the store's
 * subjects. They also take view-driven commands for loading, empty and error states, category and
 * conversation navigation, folder refresh and back presses.
 */
package net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.viewmodel

import androidx.lifecycle.LiveData
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model.InboxResponse
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model.InboxState
import net.wellavik.planner.ui.fragments.searcher.viewmodel.SearcherViewModel
import net.wellavik.planner.ui.views.connectionerror.RetryListener

internal interface InboxHomeViewModel :
    InboxHomeStore,
    SearcherViewModel,
    RxDisposable,
    RetryListener {

    override val state: LiveData<ViewState>
    override val stateSubject: io.reactivex.subjects.BehaviorSubject<InboxState>
    override val unreadCountSubject: io.reactivex.subjects.BehaviorSubject<Int>
    val unreadCount: Int
    override val category: InboxResponse.Category?
    val folders: List<InboxResponse.Folder>
    /**
     * Unlike folders, this flag is mutable, so callers can set it directly.
     */
    var hasFolders: Boolean
    val isSearchActive: Boolean
    val currentQuery: String?

    fun retry()
    fun hideLoading()
    fun showLoading()
    fun showEmptyInbox()
    fun onCategorySelected(category: InboxResponse.Category)
    fun openCategory(category: InboxResponse.Category)
    fun openConversation(conversation: InboxResponse.Conversation)
    fun refreshFolders()
    fun dismissDialog()
    fun showConversations(conversations: List<InboxResponse.Conversation>)
    /**
     * Both parameters have defaults, so a bare call means refresh = true with a null query.
     */
    fun getConversations(
        refresh: Boolean = true,
        query: String? = null
    )
    fun clearConversations()
    fun showEmptyState()
    fun showError(code: Int, message: String?)
    fun onBackPressed()
}

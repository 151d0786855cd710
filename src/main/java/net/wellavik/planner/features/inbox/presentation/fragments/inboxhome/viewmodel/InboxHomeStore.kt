/*
 * Declares the state contract for the inbox home screen: three BehaviorSubjects that replay the
 * latest inbox state, loading flag and unread count to new subscribers, read-only category and
 * conversation flags, and two mutators for the selected category and the loading flag.
 */
package net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.viewmodel

import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model.InboxResponse
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model.InboxState

internal interface InboxHomeStore {
    val stateSubject: io.reactivex.subjects.BehaviorSubject<InboxState>
    val loadingSubject: io.reactivex.subjects.BehaviorSubject<Boolean>
    val unreadCountSubject: io.reactivex.subjects.BehaviorSubject<Int>
    val isCategoryVisible: Boolean
    val hasConversations: Boolean
    val categories: List<InboxResponse.Category>
    val category: InboxResponse.Category?
    fun selectCategory(category: InboxResponse.Category)
    fun setLoading(value: Boolean)
}

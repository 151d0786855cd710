/*
 * Shows the inbox home from InboxHomeViewModel's subjects. stateSubject rebuilds the folder and
 * conversation rows, loadingSubject goes to the host, and unreadCountSubject sets the header
 * count. Tapping a conversation tells the view model and places an InboxConversationFragment in
 * conversationContainer. Closing it, through back or the conversation's onClose, removes that
 * child and refreshes the folders. A conversation id given before the view exists is kept and
 * opened in onViewCreated.
 */
package net.wellavik.planner.features.inbox.presentation.fragments.inboxhome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import net.wellavik.core_navigation.navigation_structure.interfaces.NavigationState
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.inbox.R
import net.wellavik.planner.features.inbox.databinding.FragmentInboxHomeBinding
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.InboxConversationFragment
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model.InboxState
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.viewmodel.InboxHomeViewModel
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.viewmodel.InboxHomeViewModelImpl
import net.wellavik.planner.features.inbox.presentation.views.InboxMessageHeaderView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The inbox home: the unread count, the folders, and the conversations of the chosen one; a
 * conversation opens over the list, in place.
 */
class InboxHomeFragment : Fragment(), NavigationState, RxDisposable by RxDisposableImpl() {

    companion object {
        /**
         * conversationId, when given, opens at once. onChangeLoadingState follows the loading of the
         * inbox and of its conversation; onChangeUrl receives the tab a conversation asks for. The
         * mailbox is the session's, so userId is not needed, and no web page here sets a user agent.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            userId: String,
            conversationId: Int?,
            onChangeLoadingState: (Boolean) -> Unit,
            onChangeUserAgent: (String) -> Unit,
            onChangeUrl: (Int) -> Unit
        ) = InboxHomeFragment().apply {
            this.conversationId = conversationId
            this.onChangeLoadingState = onChangeLoadingState
            this.onChangeUrl = onChangeUrl
        }
    }

    /**
     * Kept by openConversation even when there is no view yet, so onViewCreated can open it.
     * closeConversation clears it.
     */
    private var conversationId: Int? = null
    private var onChangeLoadingState: (Boolean) -> Unit = {}
    private var onChangeUrl: (Int) -> Unit = {}
    private var binding: FragmentInboxHomeBinding? = null

    /**
     * Koin provides it as InboxHomeViewModelImpl, tied to this fragment, so its state outlives a
     * recreated view.
     */
    private val viewModel: InboxHomeViewModel by viewModel<InboxHomeViewModelImpl>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInboxHomeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.messageHeader?.actionState = InboxMessageHeaderView.ActionState.HIDDEN
        subscribe(viewModel.stateSubject) { show(it) }
        subscribe(viewModel.loadingSubject) { onChangeLoadingState(it) }
        subscribe(viewModel.unreadCountSubject) { binding?.messageHeader?.numMessages = it }
        // Loads only when the view model holds no state yet, so a recreated view reuses the last
        // list instead of fetching again.
        if (viewModel.stateSubject.value == null) viewModel.getConversations()
        // Opens a conversation passed at creation or chosen before the view existed.
        conversationId?.let(::openConversation)
    }

    override fun onDestroyView() {
        clearDisposables()
        binding = null
        super.onDestroyView()
    }

    /**
     * Shows the conversation over the list; a null id leaves the screen as it is.
     */
    fun openConversation(id: Int?) {
        // A null id returns before anything changes; any other id is stored even if the view is
        // missing.
        conversationId = id ?: return
        // The transaction needs the view's container, so without a view the call only records the
        // id.
        if (view == null) return
        // replace removes any conversation already open, so the container holds at most one.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.conversationContainer,
                InboxConversationFragment.FACTORY.create(
                    id,
                    onClose = ::closeConversation,
                    onUpdate = viewModel::refreshFolders,
                    onSelectTab = onChangeUrl,
                    onOpenUrl = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) },
                    onChangeLoadingState = onChangeLoadingState
                )
            )
            .commit()
    }

    /** Back over an open conversation closes it, back to the list. */
    override fun isHandlingBack(): Boolean =
        (childFragmentManager.findFragmentById(R.id.conversationContainer) != null).also { if (it) closeConversation() }

    /**
     * Runs on back and when the conversation calls onClose.
     */
    private fun closeConversation() {
        // Cleared so that a recreated view does not reopen the conversation.
        conversationId = null
        childFragmentManager.findFragmentById(R.id.conversationContainer)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        // Refreshes the folders, as onUpdate does after a send or a booking change.
        viewModel.refreshFolders()
    }

    /**
     * Rebuilds every row for each state. The category rows follow the view model's current
     * selection and categories, not the state passed in.
     */
    private fun show(state: InboxState) = binding?.apply {
        categoriesList.removeAllViews()
        categoriesList.showIf(viewModel.isCategoryVisible)
        viewModel.categories.forEach { category ->
            categoriesList.addView(row(category.name) { viewModel.onCategorySelected(category) }.apply {
                // A row is marked selected when its category equals the view model's current one.
                isSelected = category == viewModel.category
            })
        }
        conversationsList.removeAllViews()
        // The status text shows for Empty and Error and hides for a list. Its click is reset so
        // that only Error retries.
        inboxStateText.showIf(state !is InboxState.Conversations)
        inboxStateText.setOnClickListener(null)
        when (state) {
            is InboxState.Conversations -> state.items.forEach { conversation ->
                conversationsList.addView(row(conversation.title) {
                    // The view model learns of the open before the child fragment is placed.
                    viewModel.openConversation(conversation)
                    openConversation(conversation.id)
                })
            }
            InboxState.Empty -> inboxStateText.setText(R.string.inbox_empty)
            is InboxState.Error -> {
                inboxStateText.setText(R.string.inbox_load_error)
                inboxStateText.setOnClick { viewModel.retry() }
            }
        }
    }

    private fun row(title: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        text = title
        // The same padding resource is used on all four sides of every row.
        val padding = resources.getDimensionPixelSize(R.dimen.inbox_row_padding)
        setPadding(padding, padding, padding, padding)
        setOnClick { onClick() }
    }
}

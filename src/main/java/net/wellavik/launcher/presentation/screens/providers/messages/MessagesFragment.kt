/*
 * Shows the message list in a RecyclerView and acts as the view side for MessagesPresenter.
 * onCreateView inflates the binding, clears any earlier presenter's subscriptions and builds a new
 * presenter with two feature flags. onViewCreated then connects the adapter to that presenter and
 * starts a load, but only for a logged-in user. The presenter calls back into the
 * ProvidersDialogView methods here, which switch between the list, an empty-state view, a
 * connection-error layout and the host's pending-message banner. The host is reached only through
 * messageHost, and every view access goes through the nullable binding.
 */
package net.wellavik.launcher.presentation.screens.providers.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.databinding.FragmentVendorsMessagesBinding
import net.wellavik.launcher.presentation.core.ErrorAwareFragment
import net.wellavik.launcher.presentation.core.DeepNavigationListener
import net.wellavik.launcher.presentation.core.MessageHost
import net.wellavik.launcher.presentation.screens.providers.MessagesView
import net.wellavik.launcher.presentation.screens.providers.ProvidersDialogView
import net.wellavik.launcher.presentation.screens.providers.messages.adapter.MessagesAdapter
import net.wellavik.planner.ui.views.connectionerror.ErrorStateAction
import org.koin.android.ext.android.get

class MessagesFragment : ErrorAwareFragment(), DeepNavigationListener,
    ProvidersDialogView {

    /**
     * Set in onCreateView and cleared in onDestroy; every use is null-safe, so a callback that
     * arrives with no binding does nothing.
     */
    private var binding: FragmentVendorsMessagesBinding? = null
    /**
     * Resolved from Koin on first use, which is the login check in onViewCreated.
     */
    private val userProvider: UserProvider by lazy {
        get()
    }
    /**
     * Replaced on every onCreateView; the adapter reads its items through it, so it must exist
     * before setupRecyclerView runs.
     */
    var presenter: MessagesView? = null
    private var adapter: MessagesAdapter? = null
    /**
     * Built lazily by showEmptyState and set back to null with each new view, so it is rebuilt
     * inside the current root.
     */
    private var noMessagesView: NoMessagesView? = null
    override fun showLoading() {
        binding?.recyclerView?.isVisible = true
    }

    override fun hideLoading() {
        // Called by the presenter once a result arrives; hands the host toolbar, which may be
        // null, to the base class.
        super.updateVendorsTitle(messageHost?.getToolbar())
    }

    override fun showStatus(status: Boolean, message: String) {
        // The presenter is passed as the retry action, and the top offset falls back to 0 when
        // there is no host.
        super.showConnectionError(
            binding?.root,
            presenter as ErrorStateAction,
            status,
            messageHost?.getToolbar(),
            0f,
            messageHost?.getAppBarOffset() ?: 0f,
            message
        )
    }

    fun hideMessagesList() {
        binding?.recyclerView?.isInvisible = true
    }

    override fun hideContent() {
        // Called at the start of every load; the host's app bar offset is truncated to Int, or 0
        // is used when there is no host.
        applyLoadingMargins(0, messageHost?.getAppBarOffset()?.toInt() ?: 0)
    }

    override fun showRetry() {
        // The presenter fills its list before calling this, so a full rebind makes the adapter
        // read the new entries.
        adapter?.notifyDataSetChanged()
    }

    override fun hideEmptyState() {
        activity?.let {
            val emptyView = noMessagesView
            // Hides the empty view only if it exists and is visible.
            if (emptyView != null && emptyView.isVisible) {
                emptyView.hide()
            }
        }
    }

    override fun showConfirmation(
        withButton: Boolean,
        message: String?,
        linkUrl: String?
    ) {
        // Forwards the group's pending flag, title and link to the host.
        messageHost?.setPendingMessages(withButton, message, linkUrl)
    }

    override fun showEmptyState() {
        activity?.let {
            if (noMessagesView == null) {
                // Built once per view with the binding root as parent, because NoMessagesView adds
                // itself to that container.
                noMessagesView = NoMessagesView(it, container = binding?.root)
            }
            noMessagesView?.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val viewBinding = FragmentVendorsMessagesBinding.inflate(inflater, container, false)
        binding = viewBinding
        // Drops an empty view tied to an earlier root, so the next showEmptyState builds one in
        // this layout.
        noMessagesView = null
        setContainer(viewBinding.root)
        // Disposes the previous presenter's subscriptions before it is replaced, so its pending
        // loads stop calling back here.
        presenter?.onCleared()
        presenter = MessagesPresenter(
            this,
            get(),
            getFlagSystemManager().isShowLinkOnlyEnabled(),
            getFlagSystemManager().isVendorModeEnabled()
        )
        return viewBinding.root
    }

    override fun onDestroy() {
        // Stops in-flight loads before the binding is released.
        presenter?.onCleared()
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.bindRecyclerView()
        // Users who are not logged in get no request, so count stays 0 and the list is empty.
        if (userProvider.user.isLogged)
            presenter?.loadMessages()
    }

    private fun FragmentVendorsMessagesBinding.bindRecyclerView() {
        recyclerView.setupRecyclerView()
    }

    private fun RecyclerView.setupRecyclerView() {
        // The presenter is the adapter's data source; a recreated view gets an adapter built
        // against the new presenter.
        this@MessagesFragment.adapter = MessagesAdapter(presenter, getFlagSystemManager().isMessagesListFlagEnabled())
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Unless the flag disables it, each scroll reports the list's total vertical scroll offset
        // in pixels to the host.
        if (!getFlagSystemManager().isScrollTrackingDisabled()) {
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        messageHost?.setWebViewTopOffset(recyclerView.computeVerticalScrollOffset())
                    }
                }
            )
        }
        adapter = this@MessagesFragment.adapter
    }

    override fun onRefresh() {
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    companion object {
        /**
         * The host is assigned only here.
         */
        fun newInstance(messageHost: MessageHost) = MessagesFragment().apply {
            this.messageHost = messageHost
        }
    }

    override fun onDeepNavigation(
        isRootWebView: Boolean,
        refresh: Boolean,
    ) {
        // Both flags are ignored; every deep navigation reloads the list from scratch.
        reloadMessages()
    }

    fun reloadMessages() {
        presenter?.refreshMessages()
    }
}

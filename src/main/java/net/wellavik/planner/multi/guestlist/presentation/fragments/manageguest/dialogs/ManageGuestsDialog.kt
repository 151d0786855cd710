/*
 * A full-screen dialog that closes either through the confirm action or through the toolbar
 * navigation button. Both paths go through closeDialog, which passes the confirmed flag to the
 * onDismiss callback and then dismisses the dialog.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.planner.multi.guestlist.databinding.FragmentGuestsSavedBinding
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment

class ManageGuestsDialog : FullScreenDialogFragment() {

    companion object DialogFactory {
        /**
         * The callback is assigned directly on the new instance rather than passed through
         * arguments.
         */
        fun newInstance(onDismiss: (Boolean) -> Unit) = ManageGuestsDialog().apply {
            this.onDismiss = onDismiss
        }
    }
    private var onDismiss: ((Boolean) -> Unit)? = null
    /**
     * Stays false unless the action button is tapped, so closing from navigation reports false.
     */
    private var confirmed = false
    /**
     * Never reassigned here, so isExpanded always returns false.
     */
    private var cancelable = false
    private var binding: FragmentGuestsSavedBinding? = null
    /**
     * Evaluated once on first access, so it keeps the binding's app bar from that moment, or null
     * if no binding existed yet.
     */
    private val appBar: AppBarLayout? by lazy {
        binding?.appBar
    }
    override fun getAppBarLayout(): AppBarLayout? = appBar
    override fun isExpanded(): Boolean = cancelable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGuestsSavedBinding.inflate(inflater, container, false)
        // Non-null here because it was assigned on the line above.
        return binding!!.root
    }

    private fun closeDialog() {
        onDismiss?.invoke(confirmed)
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            setupActions(this)
        }
    }

    private fun setupActions(binding: FragmentGuestsSavedBinding) {
        setupToolbar(binding)

        binding.action.setClickListener {
            // Set before closeDialog so that the callback receives true.
            confirmed = true
            closeDialog()
        }
    }

    private fun setupToolbar(binding: FragmentGuestsSavedBinding) {
        setupToolbar(
            toolbar = binding.toolbar,
            onNavigationClick = {
                closeDialog()
            },
            scrollTarget = binding.container
        )
    }

    override fun onDestroyView() {
        // Cleared so the views are not held after they are destroyed, and later binding?. calls
        // are skipped.
        binding = null
        super.onDestroyView()
    }
}

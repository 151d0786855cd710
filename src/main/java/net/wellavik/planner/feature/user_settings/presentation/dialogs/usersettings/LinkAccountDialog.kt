/*
 * Full-screen dialog that collects an email address in a scrollable form and submits it through
 * the user-settings view model. The save action checks the input locally and passes only valid
 * addresses to showEmailUpdated. The view model's viewState then toggles the scroll view, the
 * loader and the connection-error view. A Saving content state runs the completion callback from
 * newInstance and dismisses the dialog. The binding is set in onCreateView and cleared in
 * onDestroy, and every use of it goes through a safe call.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ar.com.casamientos.launcher.R
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.isValidEmail
import net.wellavik.libraries.lib_design_system.extension.hide
import net.wellavik.libraries.lib_design_system.extension.hideKeyboard
import net.wellavik.libraries.lib_design_system.extension.show
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.feature.user_settings.UserSettingsIds
import net.wellavik.planner.feature.user_settings.databinding.UserSettingsScrollBinding
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsState
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class LinkAccountDialog : FullScreenDialogFragment() {

    private var binding: UserSettingsScrollBinding? = null

    private val viewModel: UserSettingsView by viewModel<UserSettingsViewModel>()

    private var onComplete: (() -> Unit)? = null

    var insetsApplied: Boolean = false

    /**
     * Lazy, so the first read fixes the value: read before onCreateView it stays null.
     */
    private val appBar: AppBarLayout? by lazy { binding?.appBar }

    override fun getAppBarLayout(): AppBarLayout? = appBar

    override fun isExpanded() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        UserSettingsScrollBinding
            .inflate(inflater, container, false)
            .also {
                this.binding = it
            }
            .root

    override fun onDestroy() {
        // Cleared before the superclass call; a viewState update after this finds a null binding
        // and changes no views.
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run { setupToolbar(this) }
        observeViewState()
    }

    private fun setupToolbar(binding: UserSettingsScrollBinding) {
        val toolbar = binding.toolbar
        setupToolbar(
            toolbar,
            onNavigationClick = {
                toolbar.context?.hideKeyboard()
                dismiss()
            },
            scrollTarget = binding.scrollView,
        )

        toolbar.setOnMenuItemClickListener {
            if (it.itemId == UserSettingsIds.actionSave) {
                toolbar.context?.hideKeyboard(binding.editText)
                binding.editText.text?.let {
                    // An empty field reaches the empty-address message only if isValidEmail
                    // rejects it; invalid or empty input sets an error on the field and sends
                    // nothing.
                    when {
                        it.isValidEmail() -> viewModel.showEmailUpdated(it)
                        it.isEmpty() -> binding.editText.error = getString(R.string.error_email_empty)
                        else -> binding.editText.error = getString(R.string.error_email_invalid)
                    }
                }
                // True marks the save item as handled; any other item returns false.
                true
            }
            else {
                false
            }
        }
    }

    private fun observeViewState() {
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Content<*> -> {
                    // Every content state restores the form and hides the loader before its value
                    // is inspected.
                    binding?.run {
                        scrollView.show()
                        loadingView.hide()
                    }
                    when (state.value) {
                        is UserSettingsState.Saving -> {
                            // Saving is the only value acted on: each such emission runs the
                            // callback, then the dialog closes.
                            onComplete?.invoke()
                            dismiss()
                        }
                    }
                }
                is ViewState.Loading -> binding?.run {
                    scrollView.hide()
                    loadingView.show()
                }

                is ViewState.Waiting -> binding?.run {
                    loadingView.show()
                    scrollView.show()
                }

                is ViewState.Error -> {
                    // The offline flag picks the network-specific content shown by connectionError.
                    val isOffline = state.error is ErrorResponse.NoInternet
                    // For example, a NoInternet error gives isOffline true, so hasInternet false
                    // goes into the status text and true into showContent; any other error passes
                    // the opposite pair.
                    val text = LogFormatter().formatStatus(
                        hasInternet = !isOffline,
                        className = javaClass.simpleName,
                        desc = null,
                    )
                    binding?.run {
                        scrollView.hide()
                        loadingView.hide()
                        // connectionError is made visible explicitly, since the earlier states never show
                        // it.
                        connectionError.show()
                        connectionError.showContent(isOffline, text)
                    }
                }
                else -> Unit
            }
        }
    }

    companion object {

        fun newInstance(onComplete: () -> Unit) =
            LinkAccountDialog().also {
                // The callback is stored on the new instance before it is returned, so it is in
                // place before the dialog is shown.
                it.onComplete = onComplete
            }
    }
}

/*
 * Full-screen dialog where the user enters an email address and submits it through the
 * user-settings view model. The toolbar save action checks the field locally and forwards only
 * valid input. The view model then drives the UI through viewState, switching between the field
 * and the loader. An Empty content state hands the typed text to the callback set by newInstance
 * and closes the dialog. Errors either replace the form with a connection-error view or mark the
 * field with an unavailable message.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ar.com.casamientos.launcher.R
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.isValidEmail
import net.wellavik.libraries.lib_design_system.extension.hide
import net.wellavik.libraries.lib_design_system.extension.hideKeyboard
import net.wellavik.libraries.lib_design_system.extension.show
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.feature.user_settings.UserSettingsIds
import net.wellavik.planner.feature.user_settings.databinding.UserSettingsEditBinding
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsSaveError
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsState
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class EditMailDialog : FullScreenDialogFragment() {

    /**
     * Set in onCreateView; later code reads it only through safe calls, so callbacks that arrive
     * without a binding change nothing.
     */
    private var binding: UserSettingsEditBinding? = null

    private val viewModel: UserSettingsView by viewModel<UserSettingsViewModel>()

    private var onEmailSaved: ((String) -> Unit)? = null

    var insetsApplied: Boolean = false

    /**
     * Lazy, so the first read fixes the value: read after onCreateView it is the inflated app bar,
     * read earlier it stays null.
     */
    private val appBar: AppBarLayout? by lazy { binding?.appBar}

    override fun getAppBarLayout(): AppBarLayout? = appBar

    override fun isExpanded() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserSettingsEditBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            setupToolbar(binding)
        }
        observeViewState()
    }

    private fun setupToolbar(binding: UserSettingsEditBinding) {
        val toolbar = binding.toolbar
        // Navigation hides the keyboard for the edit field before dismissing, and the edit field
        // is the scroll target.
        setupToolbar(
            toolbar,
            onNavigationClick = {
                toolbar.context?.let {
                    it.hideKeyboard(binding.editText)
                }
                dismiss()
            },
            scrollTarget = binding.editText
        )

        toolbar.setOnMenuItemClickListener {
            // Returning true marks the save item as handled; any other item returns false.
            if (it.itemId == UserSettingsIds.actionSave) {
                toolbar.context?.let {
                    it.hideKeyboard(binding.editText)
                }
                binding.editText.text?.let {
                    // Validity is tested before emptiness, so an empty field gets the
                    // empty-address message only when isValidEmail rejects it; only input that
                    // passes reaches the view model.
                    if (it.isValidEmail()) {
                        viewModel.showPhoneUpdated(it)
                    }
                    else if (it.isEmpty()) {
                        binding.editText.error =
                            getString(R.string.error_email_empty)
                    }
                    else {
                        binding.editText.error =
                            getString(R.string.error_email_invalid)
                    }
                }
                true
            } else false
        }
    }

    private fun showError(error: Throwable) {
        // NoInternet hides both the field and the loader and shows the connection-error view, with
        // a status line formatted as offline for this class.
        if (error is ErrorResponse.NoInternet) {
            val text = LogFormatter().formatStatus(
                hasInternet = false,
                className = EditMailDialog::class.java.simpleName,
                desc = null
            )
            binding?.run {
                editText.hide()
                loadingView.hide()
                connectionError.showContent(isConnectionError = true, trackingInfo = text)
            }
        }
        else if (error is UserSettingsSaveError.Forbidden) {
            binding?.run {
                editText.show()
                loadingView.hide()
            }
            binding?.editText?.run {
                // Here text is the edit field's current content, used as the format argument of
                // the unavailable message; any other error type changes nothing.
                this.error = getString(R.string.error_email_unavailable, text)
            }
        }
    }

    private fun observeViewState() {
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Content<*> -> when (state.value) {
                    is UserSettingsState.Empty -> {
                        // An Empty content state counts as a finished save: the callback gets the
                        // field text, or an empty string if it is null. Any other content value is
                        // ignored.
                        onEmailSaved?.invoke(binding?.editText?.text ?: "")
                        dismiss()
                    }
                }
                is ViewState.Loading -> binding?.run {
                    editText.hide()
                    loadingView.show()
                }
                is ViewState.Waiting -> binding?.run {
                    // Waiting keeps the field visible while the loader also shows, whereas Loading
                    // hides the field.
                    editText.show()
                    loadingView.show()
                }
                is ViewState.Error -> {
                    showError(state.error)
                }
                else -> Unit
            }
        }
    }

    companion object {

        fun newInstance(onEmailSaved: (String) -> Unit): EditMailDialog {
            val dialog = EditMailDialog()
            // The callback is stored only in this field, so it is null for an instance not built
            // through this method.
            dialog.onEmailSaved = onEmailSaved
            return dialog
        }
    }
}

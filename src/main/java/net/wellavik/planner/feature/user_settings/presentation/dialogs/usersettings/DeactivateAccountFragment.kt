/*
 * Shows a full-screen dialog with two text fields whose values are sent to the shared view model
 * to deactivate the account. The submit button is enabled only while both fields hold text, and a
 * click passes both values to showAccountUpdated. The fragment observes viewState for its view
 * lifecycle. A UserSettingsState.Content value closes the enclosing container sheet or this
 * dialog, any error swaps the form for the connection-error view, and Loading and Waiting toggle
 * the loading view. The binding lives from onCreateView to onDestroy, and the observer reaches it
 * only through null-safe calls.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_design_system.extension.gone
import net.wellavik.libraries.lib_design_system.extension.visible
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.feature.user_settings.databinding.UserSettingsFullBinding
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsState
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeactivateAccountFragment : FullScreenDialogFragment() {

    override fun isExpanded() = canDismiss

    private val viewModelLazy: UserSettingsView by viewModel<UserSettingsViewModel>()

    private val appBarLazy = lazy { binding?.appBar }
    override fun getAppBarLayout(): AppBarLayout? = appBarLazy.value

    /**
     * Set in onCreateView and cleared in onDestroy. After that, the observer's null-safe updates
     * do nothing.
     */
    private var binding: UserSettingsFullBinding? = null
    private var canDismiss = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserSettingsFullBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(v: View, b: Bundle?) {
        super.onViewCreated(v, b)
        binding?.apply {
            setupListeners(this)
            // The connection-error view gets the same view model and view lifecycle that the
            // observer below uses.
            connectionError.setListener(viewModelLazy, viewLifecycleOwner)
        }
        observeViewState()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so the fragment no longer holds the inflated views.
        binding = null
        super.onDestroy()
    }

    private fun setupListeners(binding: UserSettingsFullBinding) {
        setupToolbar(binding)

        binding.run {
            // The button is enabled only while both fields are filled
            secondEditText.setOnTextChanged {
                // For example, first field "a" with an empty second field gives true && false, so
                // the button is disabled. Both listeners use the same check, so typing in either
                // field updates the button.
                button.setComponentEnabled(!secondEditText.text.isNullOrEmpty() && !firstEditText.text.isNullOrEmpty())
            }
            firstEditText.setOnTextChanged {
                button.setComponentEnabled(!secondEditText.text.isNullOrEmpty() && !firstEditText.text.isNullOrEmpty())
            }

            button.setSafeOnClickListener {
                // Null text is sent as an empty string, so the view model always receives two
                // non-null values.
                viewModelLazy.showAccountUpdated(
                    firstEditText.text ?: "",
                    secondEditText.text ?: "",
                )
            }
        }
    }

    private fun setupToolbar(binding: UserSettingsFullBinding) {
        binding.apply {
            setupToolbar(
                toolbar,
                onNavigationClick = {
                    toolbar.context?.let { hideKeyboard(it) }
                    dismiss()
                },
                scrollTarget = scrollView,
            )
        }
    }

    private fun observeViewState() {
        viewModelLazy.viewState.observe(viewLifecycleOwner) {
            // Only a UserSettingsState.Content value (the account deactivated) dismisses the dialog,
            // with the account sheet that holds the settings; other Content values are ignored.
            when (it) {
                is ViewState.Content<*> -> {
                    (it.value as? UserSettingsState.Content)?.let { currentSettings ->
                        ((parentFragment?.parentFragment as? ContainerSheetFragment) ?: this).dismiss()
                    }
                }

                is ViewState.Error -> {
                    // This local is separate from the field of the same name and is true only for
                    // NoInternet. For NoInternet, showContent gets true and formatStatus gets
                    // false; for any other error the two values are reversed.
                    val canDismiss = it.error is ErrorResponse.NoInternet
                    val log = LogFormatter().formatStatus(!canDismiss, this::class.java.simpleName, null)
                    binding?.apply {
                        // Every error, of any type, hides the form and the loading view and shows
                        // the connection-error view.
                        scrollView.gone()
                        loadingView.gone()
                        connectionError.showContent(canDismiss, log)
                    }
                }

                is ViewState.Loading -> {
                    binding?.apply {
                        loadingView.visible()
                        // Loading hides the form, whereas Waiting below keeps it visible under the
                        // loading view.
                        scrollView.gone()
                    }
                }

                is ViewState.Waiting -> {
                    binding?.apply {
                        loadingView.visible()
                        scrollView.visible()
                    }
                }
                else -> Unit
            }
        }
    }
}

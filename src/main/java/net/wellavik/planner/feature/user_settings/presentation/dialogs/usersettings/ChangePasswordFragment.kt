/*
 * Shows a full-screen dialog with two text fields for a new password and reports success through a
 * callback. The save menu item compares both fields and either marks the second field with an
 * error or sends the first field's text to the shared view model through showNameUpdated. The
 * fragment observes the view model's viewState for its view lifecycle. Loading and Waiting toggle
 * the loading and content views, a Saved state invokes onSuccessCallback and closes the dialog,
 * and errors either show the connection-error view or mark both fields.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_design_system.extension.gone
import net.wellavik.libraries.lib_design_system.extension.visible
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.feature.user_settings.R
import net.wellavik.planner.feature.user_settings.databinding.UserSettingsMainBinding
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsSaveError
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsState
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePasswordFragment : FullScreenDialogFragment() {

    /**
     * The base dialog's expanded state follows canDismiss, which is false from construction.
     */
    override fun isExpanded() = canDismiss

    private val viewModelLazy: UserSettingsView by viewModel<UserSettingsViewModel>()

    /**
     * The lazy reads binding only on the first getAppBarLayout call and returns that same value
     * afterwards, including null if the first call comes before onCreateView.
     */
    private val appBarLazy = lazy { binding?.appBar }
    override fun getAppBarLayout(): AppBarLayout? = appBarLazy.value

    private var binding: UserSettingsMainBinding? = null
    /**
     * Set by newInstance and invoked when the view model reports a Saved state, just before the
     * dialog is dismissed.
     */
    internal var onSuccessCallback: (() -> Unit)? = null
    private var canDismiss = false

    companion object {
        /**
         * The callback is kept in a plain field, not in arguments, so an instance the system
         * recreates with the no-argument constructor has none until its parent sets it again.
         */
        fun newInstance(onSuccess: () -> Unit): ChangePasswordFragment {
            return ChangePasswordFragment().apply {
                onSuccessCallback = onSuccess
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserSettingsMainBinding.inflate(inflater, container, false)
        // Cannot be null here, since it was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(v: View, b: Bundle?) {
        super.onViewCreated(v, b)

        binding?.run {
            setupToolbar(this)
        }

        // Observation starts after the toolbar is set up and is bound to viewLifecycleOwner, so it
        // stops when this view is destroyed.
        observeViewState()
    }

    private fun setupToolbar(settingsBinding: UserSettingsMainBinding) {
        settingsBinding.run {
            // The navigation click hides the keyboard before dismissing, so the keyboard does not
            // stay open once the dialog closes.
            setupToolbar(
                toolbar,
                onNavigationClick = {
                    toolbar.context?.let { hideKeyboard(it) }
                    dismiss()
                },
                scrollTarget = contentContainer,
            )

            toolbar.setOnMenuItemClickListener { item: MenuItem ->
                when (item.itemId) {
                    R.id.save -> {
                        toolbar.context?.let { hideKeyboard(it) }
                        // On a mismatch only the second field gets the error and nothing is sent
                        // to the view model. On a match, the first field's text is sent as a
                        // String.
                        if (firstEditText.text != secondEditText.text) {
                            secondEditText.error = getString(R.string.passwords_do_not_match)
                        } else {
                            viewModelLazy.showNameUpdated(firstEditText.text.toString())
                        }
                        // The save item always reports the click as handled, while other items
                        // return false so the toolbar can pass them on.
                        true
                    }

                    else -> false
                }
            }
        }
    }

    private fun observeViewState() {
        viewModelLazy.viewState.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.Content<*> -> {
                    // Throws ClassCastException if Content carries anything other than a
                    // UserSettingsState.
                    showSettingsState(it.value as UserSettingsState)
                }

                is ViewState.Error -> {
                    showError(it.error)
                }

                is ViewState.Loading -> {
                    // Loading hides the form behind the loading view, whereas Waiting below shows
                    // the loading view with the form still visible.
                    binding?.apply {
                        loadingView.visible()
                        contentContainer.gone()
                    }
                }

                is ViewState.Waiting -> {
                    binding?.apply {
                        loadingView.visible()
                        contentContainer.visible()
                    }
                }
                else -> Unit
            }
        }
    }

    private fun showSettingsState(state: UserSettingsState) {
        when (state) {
            is UserSettingsState.Saved -> {
                // The callback runs before dismiss and is skipped when none was set, as after the
                // system recreates the fragment.
                this.onSuccessCallback?.invoke()
                this.dismiss()
            }

            is UserSettingsState.Failed -> {
                binding?.apply {
                    // On Failed, the first field's text, if there is any, is passed to
                    // showEmailLinked on the view model, and the dialog stays open.
                    firstEditText?.text?.let {
                        viewModelLazy.showEmailLinked(it)
                    }
                }
            }
            else -> Unit
        }
    }

    private fun showError(e: Throwable) {
        when (e) {
            is ErrorResponse.NoInternet -> {
                val log = LogFormatter().formatStatus(false, ChangePasswordFragment::class.java.simpleName, null)
                binding?.apply {
                    contentContainer.gone()
                    loadingView.gone()
                    // NoInternet replaces both the form and the loading view with the
                    // connection-error view, passing true and the status line formatted above.
                    connectionError.showContent(true, log)
                }
            }

            is UserSettingsSaveError.Conflict -> {
                binding?.apply {
                    // A Conflict puts the same message on both fields and leaves the form visible.
                    // Any other error type falls through to the else branch and changes nothing.
                    val hint = getString(R.string.email_conflict_error)
                    secondEditText.error = hint
                    firstEditText.error = hint
                }
            }
            else -> Unit
        }
    }
}

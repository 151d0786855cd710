/*
 * Shows and edits a user's account settings: the email, two community-message switches and the
 * linked accounts, with entry points to dialogs for deactivating, linking an account, changing the
 * email and changing the password. onViewCreated wires the click handlers, starts observing the
 * view model's viewState and then asks it to refresh. Each state update switches between a loading
 * panel, the settings layout and a connection error view. The view binding exists only between
 * onCreateView and onDestroyView, so every UI helper goes through binding?.let and does nothing
 * once the view is gone.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunityMessages
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_design_system.views.gptoast.GPToast
import net.wellavik.libraries.lib_design_system.views.gptoast.model.ToastStyle
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.feature.user_settings.R
import net.wellavik.planner.feature.user_settings.UserSettingsResIds
import net.wellavik.planner.feature.user_settings.databinding.FragmentSettingsBinding
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.adapter.LinkedAccountsAdapter
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.UserSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsSaveError
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsState
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment

internal class UserSettingsFragment : Fragment() {

    /**
     * Declared as the UserSettingsView interface but created as UserSettingsViewModel through
     * Koin's viewModel delegate, which scopes it to this fragment's ViewModelStore.
     */
    private val viewModel: UserSettingsView by viewModel<UserSettingsViewModel>()
    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that outlive the view must read
     * it through a null check.
     */
    private var binding: FragmentSettingsBinding? = null
    /**
     * Read from the arguments on every access; it is an empty string when there are no arguments
     * or no title in them.
     */
    private val title: String
        get() = arguments?.getString(ARG_TITLE).orEmpty()

    companion object Factory {
        private const val ARG_TITLE = "title"

        // The title is stored in the argument bundle rather than a field, so it is still there
        // when the system recreates the fragment.
        fun newInstance(title: String):UserSettingsFragment = UserSettingsFragment().apply {
            arguments = Bundle().apply { putString(ARG_TITLE, title) }
        }
    }

    /**
     * Toggles the linked-account list, the request-status label and the add-account button and
     * icon as a group; any event string other than the three handled leaves every view as it was.
     */
    private fun updateAccountViews(binding: FragmentSettingsBinding, event: String) {
        when (event) {
            "noLinkAccount" -> {
                binding.linkedAccountStatus.hide()
                binding.requestStatusSettings.hide()
                binding.addAccount.show()
                binding.addAccountImg.show()
            }
            "requestAccount" -> {
                binding.requestStatusSettings.show()
                // The linked-account list stays visible while a request is pending if accounts are
                // already linked; it is hidden only when that list is null or empty.
                if (viewModel.settings?.linkedAccounts.isNullOrEmpty()) {
                    binding.linkedAccountStatus.hide()
                }
                binding.addAccount.hide()
                binding.addAccountImg.hide()
            }
            "linkAccount" -> {
                binding.requestStatusSettings.hide()
                binding.linkedAccountStatus.show()
                binding.addAccount.show()
                binding.addAccountImg.show()
            }
        }
    }

    /**
     * A NoInternet error replaces the whole screen with the connection error view, an Offline save
     * error only shows a toast, and any other throwable is ignored.
     */
    private fun showError(error: Throwable) {
        when (error) {
            is ErrorResponse.NoInternet -> {
                val trackStatus = LogFormatter().formatStatus(
                    false,
                    UserSettingsFragment::class.java.simpleName,
                    null
                )

                binding?.let {
                    it.settingsLayout.hide()
                    it.clLoading.hide()

                    it.connectionError.showContent(
                        isConnectionError = true,
                        trackingInfo = trackStatus
                    )
                }
            }
            is UserSettingsSaveError.Offline -> showErrorToast()
        }
    }

    /**
     * The state argument is not read; every value comes from viewModel.settings, and both switches
     * fall back to unchecked when settings or a flag is null.
     */
    private fun renderSettings(settingView: UserSettingsState.Loading) {
        binding?.let {
            val settings = viewModel.settings

            with(it) {
                emailSettings.text = settings?.email
                massiveWallMessagesSetting.setChecked(
                    settings?.canReceiveMassiveWallMessages ?: false)
                publicCommunitySetting.setChecked(
                    settings?.canReceiveMessagesFromPublicCommunity ?: false)

                // This only ever shows the list; hiding it again is left to updateAccountViews.
                if (!settings?.linkedAccounts.isNullOrEmpty()) {
                    linkedAccountStatus.show()
                }

                // An empty list is used when settings or its linked accounts are null, so the
                // adapter always gets a list.
                val request = settings?.linkedAccounts?.toList() ?: arrayListOf()

                // A new adapter and layout manager are built on every render and replace the
                // previous ones.
                val linkedAccountsAdapter = LinkedAccountsAdapter(request)
                // An account without an id is reported to the view model as id 0.
                linkedAccountsAdapter.onItemClick = { account ->
                    viewModel.showErrorMessage(account.id ?: 0)
                }
                val llm = LinearLayoutManager(activity)
                linkedAccountStatus.apply {
                    setHasFixedSize(true)
                    layoutManager = llm
                    adapter = linkedAccountsAdapter
                }
            }
        }
    }

    /**
     * A Disabled state does not change any view; it only triggers another refresh.
     */
    private fun onRefresh(state: UserSettingsState.Disabled) {
        viewModel.refreshSettings()
    }

    private fun render(state: UserSettingsState) {
        when (state) {
            is UserSettingsState.Loading -> renderSettings(state)
            is UserSettingsState.Disabled -> onRefresh(state)
            else -> Unit
        }
    }

    private fun bindActions(binding: FragmentSettingsBinding) {
        binding.deactivateAccountSettings.setOnClick {
            DeactivateAccountFragment().show(
                childFragmentManager.beginTransaction(),
                DeactivateAccountFragment::class.java.name
            )
        }

        binding.addAccount.setOnClick {
            // The callback reads the fragment's current binding rather than the parameter, so it
            // does nothing if the view was destroyed before the dialog reported back.
            LinkAccountDialog.newInstance {
                this.binding?.let { updateAccountViews(it, "requestAccount") }
            }
                .show(childFragmentManager.beginTransaction(), LinkAccountDialog::class.java.name)
        }

        binding.changeEmailSettings.setOnClick {
            // Unlike the link dialog, this callback writes to the binding captured when the
            // handlers were bound.
            EditMailDialog.newInstance { newEmail ->
                binding.emailSettings.text = newEmail
                showToast(getString(R.string.feedback_message_generic))
            }
                .show(childFragmentManager.beginTransaction(), EditMailDialog::class.java.name)
        }

        binding.changePasswordSettings.setOnClick {
            ChangePasswordFragment.newInstance {
                showToast(getString(R.string.feedback_message_generic))
            }
                .show(childFragmentManager.beginTransaction(), ChangePasswordFragment::class.java.name)
        }

        // Each switch sends a CommunitySettings with only its own flag set from the new status;
        // the other CommunityMessages parameters keep their defaults.
        binding.massiveWallMessagesSetting.onChangeStatus = { status ->
            viewModel.showCommunitySettings(CommunitySettings(CommunityMessages(status)))
        }

        binding.publicCommunitySetting.onChangeStatus = { status ->
            viewModel.showCommunitySettings(
                CommunitySettings(
                    CommunityMessages(
                        canReceiveMessagesFromPublicCommunity = status
                    )
                )
            )
        }
    }

    /**
     * Observing with viewLifecycleOwner stops updates once the view is destroyed and starts again
     * with a new observer when the view is recreated.
     */
    private fun observeViewState() {
        viewModel.viewState.observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    is ViewState.Content<*> -> {
                        // Content first swaps the loader for the settings layout, then renders the
                        // state it carries.
                        binding?.let { binding ->
                            binding.clLoading.hide()
                            binding.settingsLayout.show()
                        }
                        // The content value is assumed to be a UserSettingsState, and the cast
                        // throws otherwise.
                        render(it.value as UserSettingsState)
                    }
                    is ViewState.Loading -> {
                        binding?.let { binding ->
                            binding.clLoading.show()
                            binding.settingsLayout.hide()
                        }
                    }
                    is ViewState.Error -> showError(it.error)
                    else -> Unit
                }
            }
        )
    }

    /**
     * Always shows the same error message, whatever caused the failure.
     */
    private fun showErrorToast() {
        binding?.let {
            GPToast.show(
                container = it.toastContainer,
                type = ToastStyle.Error,
                message = getString(R.string.user_settings_error_change_status)
            )
        }
    }

    /**
     * Used for success feedback from the email and password dialogs.
     */
    private fun showToast(message: String) {
        binding?.let {
            GPToast.show(
                container = it.toastContainer,
                type = ToastStyle.Custom(
                    UserSettingsResIds.primaryStringRes,
                    UserSettingsResIds.secondaryStringRes,
                    0
                ),
                message = message
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container; the returned root is
        // attached by the fragment framework.
        return FragmentSettingsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        // Dropping the binding here means later callbacks find null instead of views that are no
        // longer on screen.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Run on every resume so the title is set again whenever this fragment comes back to the
        // foreground; nothing happens when the parent is not a ContainerSheetFragment.
        val containerSheet = parentFragment as? ContainerSheetFragment
        containerSheet?.setToolbarTitle2(title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handlers are bound before the observer is registered, and the refresh is requested last.
        binding?.let { bindActions(it) }
        // A password dialog the system restored is told again whom to report a saved password.
        (childFragmentManager.findFragmentByTag(ChangePasswordFragment::class.java.name) as? ChangePasswordFragment)
            ?.onSuccessCallback = { showToast(getString(R.string.feedback_message_generic)) }
        observeViewState()
        viewModel.refreshSettings()
    }
}

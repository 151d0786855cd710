/*
 * Shows a user's notification settings (email address, push and email toggles) inside a container
 * sheet and sends each toggle change to the view model as a partial update. On view creation it
 * wires click and toggle listeners first, then observes the view model's state and finally
 * requests loading, so both listeners and observer exist before any result arrives. Loading,
 * content and error states switch between the spinner, the settings layout and an error view. The
 * checked values come from the view model's notificationsSettings once a Refresh event arrives.
 * The view binding is shared by all methods and is nulled in onDestroyView, so every later access
 * goes through a null check.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import org.koin.androidx.viewmodel.ext.android.viewModel
import net.wellavik.core.core_domain_user.domain.entities.notification.EmailNotifications
import net.wellavik.core.core_domain_user.domain.entities.notification.PushNotifications
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.libraries.android.extensions.areNotificationsEnabled
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.onSafeClick
import net.wellavik.libraries.android.extensions.openNotificationSettings
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.android.extensions.visibleIf
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.feature.user_settings.R
import net.wellavik.planner.feature.user_settings.databinding.FragmentNotificationsSettingsBinding
import net.wellavik.planner.feature.user_settings.presentation.dialogs.usersettings.EditMailDialog
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.notifications.NotificationsSettingsView
import net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel.notifications.NotificationsSettingsViewModel
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsError
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsEvent
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment
import net.wellavik.libraries.lib_design_system.views.gptoast.GPToast
import net.wellavik.libraries.lib_design_system.views.gptoast.model.ToastStyle

class NotificationsFragment : Fragment() {

    /**
     * The property is typed as the NotificationsSettingsView interface, while Koin's viewModel
     * delegate creates a NotificationsSettingsViewModel behind it.
     */
    private val viewModel: NotificationsSettingsView by viewModel<NotificationsSettingsViewModel>()

    /**
     * Read from the arguments on each access, so it falls back to an empty string when no title
     * was passed.
     */
    private val title: String
        get() = arguments?.getString(ARG_TITLE).orEmpty()
    /**
     * Non-null only between onCreateView and onDestroyView; clearing it stops the fragment from
     * holding views past their lifecycle.
     */
    private var binding: FragmentNotificationsSettingsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentNotificationsSettingsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    /**
     * The binding is cleared before calling super, so no code in this fragment can touch the old
     * views once they are torn down.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * The title is pushed on every resume and only when the parent is a ContainerSheetFragment;
     * under any other parent it is never shown.
     */
    override fun onResume() {
        super.onResume()
        (parentFragment as? ContainerSheetFragment)?.setToolbarTitle2(title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observing state, so listeners are already attached when the
        // first state is rendered.
        binding?.let(::setupViews)
        observeViewState()
        viewModel.loadNotifications()
    }

    /**
     * If the activity is null, both notification-permission views keep their layout defaults;
     * otherwise exactly one of the description and the activation prompt is shown.
     */
    private fun setupViews(binding: FragmentNotificationsSettingsBinding) {
        activity?.let {
            binding.run {
                appNotificationsDesc.visibleIf(
                    it.areNotificationsEnabled()
                )
                activateViewNotifications.activation.visibleIf(
                    !it.areNotificationsEnabled()
                )
            }
        }

        // Opens the system notification settings; the visibility above is only recomputed the next
        // time setupViews runs.
        binding.activateViewNotifications.button.setSafeOnClickListener {
            activity?.openNotificationSettings()
        }

        // Change email click
        binding.changeEmail.onSafeClick {
            // The dialog's callback writes the new address straight into the email field and shows
            // a success toast, without reloading from the view model.
            EditMailDialog.newInstance { mailAddress ->
                binding.email.text = mailAddress
                showSuccessToast(getString(R.string.feedback_message_generic))
            }.show(childFragmentManager.beginTransaction(), EditMailDialog::class.java.name)
        }

        bindEmailToggles(binding)
        bindPushToggles(binding)
    }

    private fun observeViewState() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and restart with
        // the new view if it is recreated.
        viewModel.viewState.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ViewState.Loading -> binding?.run {
                    clLoading.visible()
                    notificationsLayout.gone()
                }
                is ViewState.Content<*> -> {
                    binding?.run {
                        clLoading.gone()
                        notificationsLayout.visible()
                    }
                    // Assumes every Content state carries a UserSettingsEvent. Any other payload
                    // throws ClassCastException here.
                    renderState(it.value as UserSettingsEvent)
                }
                is ViewState.Error -> handleError(it.error)
                else -> Unit
            }
        })
    }

    /**
     * Only Refresh events change the screen; every other UserSettingsEvent is ignored here.
     */
    private fun renderState(event: UserSettingsEvent) {
        when (event) {
            is UserSettingsEvent.Refresh -> bindSettings(event)
            else -> Unit
        }
    }

    /**
     * Only NoInternet and ValidationError are handled; any other error leaves the loading and
     * content views as they were.
     */
    private fun handleError(error: Throwable) {
        when (error) {
            is ErrorResponse.NoInternet -> {
                // The status passed to the error view is built from a failure flag, this class's
                // simple name and no extra detail.
                val status = LogFormatter().formatStatus(
                    false,
                    NotificationsFragment::class.java.simpleName,
                    null
                )
                binding?.run {
                    notificationsLayout.gone()
                    clLoading.gone()
                    errorView.showContent(true, status)
                }
            }
            is UserSettingsError.ValidationError -> showErrorToast()
            else -> Unit
        }
    }

    /**
     * The event only picks this path; the values shown come from viewModel.notificationsSettings.
     * Any null link in a chain leaves that switch off, e.g. a null settings object turns all
     * fourteen switches off and clears the email text.
     */
    private fun bindSettings(event: UserSettingsEvent.Refresh) {
        val local = binding ?: return
        val settings = viewModel.notificationsSettings
        val emailNotifications = settings?.notifications?.email
        val pushNotifications = settings?.notifications?.push
        local.email.text = settings?.email

        // Push switches read the community fields of the push settings, using the same field names
        // as the email ones.
        local.pushMessages.setChecked(pushNotifications?.community?.canReceiveMessagesEmail ?: false)
        local.pushDiscussionReplies.setChecked(pushNotifications?.community?.canReceiveDiscussionRepliesEmail ?: false)
        local.pushAddedAsFriend.setChecked(pushNotifications?.community?.canReceiveAddedAsFriendEmail ?: false)
        local.pushFriendAccepted.setChecked(pushNotifications?.community?.canReceiveFriendAcceptedEmail ?: false)
        local.pushDiscussionQuoted.setChecked(pushNotifications?.community?.canReceiveDiscussionQuotedEmail ?: false)

        local.emailOnboarding.setChecked(emailNotifications?.updates?.canReceiveOnboardingEmail ?: false)
        // The newsletter switch is driven by newsletterSubscriptionCode, used here as a Boolean.
        local.emailNewsletter.setChecked(emailNotifications?.newsletters?.newsletterSubscriptionCode ?: false)
        local.emailOffers.setChecked(emailNotifications?.newsletters?.canReceiveOffersEmail ?: false)
        local.emailTop5.setChecked(emailNotifications?.newsletters?.top5Discussions ?: false)

        local.emailMessages.setChecked(emailNotifications?.community?.canReceiveMessagesEmail ?: false)
        local.emailDiscussionReplies.setChecked(emailNotifications?.community?.canReceiveDiscussionRepliesEmail ?: false)
        local.emailAddedAsFriend.setChecked(emailNotifications?.community?.canReceiveAddedAsFriendEmail ?: false)
        local.emailFriendAccepted.setChecked(emailNotifications?.community?.canReceiveFriendAcceptedEmail ?: false)
        local.emailDiscussionQuoted.setChecked(emailNotifications?.community?.canReceiveDiscussionQuotedEmail ?: false)
    }

    /**
     * Each email toggle sends an EmailNotifications with only its own field set, so the other
     * fields take the constructor defaults; for example, turning emailOffers on sends
     * EmailNotifications(canReceiveOffersEmail = true).
     */
    private fun bindEmailToggles(binding: FragmentNotificationsSettingsBinding) {
        binding.emailMessages.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(canReceiveMessagesEmail = it))
        }
        binding.emailDiscussionReplies.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(canReceiveDiscussionRepliesEmail = it))
        }
        binding.emailAddedAsFriend.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(canReceiveAddedAsFriendEmail = it))
        }
        binding.emailFriendAccepted.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(canReceiveFriendAcceptedEmail = it))
        }
        binding.emailDiscussionQuoted.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(canReceiveDiscussionQuotedEmail = it))
        }
        binding.emailOnboarding.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(canReceiveOnboardingEmail = it))
        }
        binding.emailNewsletter.onChangeStatus = {
            updateEmailNotifications(
                emailNotifications = EmailNotifications(
                    newsletterSubscriptionCode = it
                )
            )
        }
        binding.emailOffers.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(canReceiveOffersEmail = it))
        }
        binding.emailTop5.onChangeStatus = {
            updateEmailNotifications(emailNotifications = EmailNotifications(top5Discussions = it))
        }
    }

    private fun bindPushToggles(binding: FragmentNotificationsSettingsBinding) {
        // One mutable object is shared by all five push lambdas, so each change sends every push
        // value set so far in this view. Example: turning pushMessages on and then
        // pushAddedAsFriend off makes the second update carry canReceiveMessagesEmail = true and
        // canReceiveAddedAsFriendEmail = false. Fields not yet toggled keep the constructor
        // defaults, not the loaded values.
        val pushNotifications = PushNotifications()
        binding.pushMessages.onChangeStatus = {
            pushNotifications.canReceiveMessagesEmail = it
            updatePushNotifications(pushNotifications)
        }
        binding.pushDiscussionReplies.onChangeStatus = {
            pushNotifications.canReceiveDiscussionRepliesEmail = it
            updatePushNotifications(pushNotifications)
        }
        binding.pushAddedAsFriend.onChangeStatus = {
            pushNotifications.canReceiveAddedAsFriendEmail = it
            updatePushNotifications(pushNotifications)
        }
        binding.pushFriendAccepted.onChangeStatus = {
            pushNotifications.canReceiveFriendAcceptedEmail = it
            updatePushNotifications(pushNotifications)
        }
        binding.pushDiscussionQuoted.onChangeStatus = {
            pushNotifications.canReceiveDiscussionQuotedEmail = it
            updatePushNotifications(pushNotifications)
        }
    }

    private fun updateEmailNotifications(emailNotifications: EmailNotifications) {
        // Push settings are set to null explicitly so the update carries only the email part.
        val updates = Updates(pushNotifications = null, emailNotifications = emailNotifications)
        viewModel.updateNotifications(updates)
    }

    private fun updatePushNotifications(pushNotifications: PushNotifications) {
        // Only the push part is given; the email part takes whatever default the Updates
        // constructor provides.
        val updates = Updates(pushNotifications = pushNotifications)
        viewModel.updateNotifications(updates)
    }

    /**
     * Shown only while the view exists; with a null binding the error is dropped silently.
     */
    private fun showErrorToast() {
        binding?.run {
            GPToast.show(
                toastContainer,
                ToastStyle.Error,
                getString(R.string.user_settings_error_change_status)
            )
        }
    }

    /**
     * Reached from the email dialog callback; like the error toast, it does nothing once the
     * binding is null.
     */
    private fun showSuccessToast(message: String) {
        binding?.run {
            GPToast.show(
                toastContainer,
                ToastStyle.Custom(
                    R.color.toast_success_background,
                    R.color.toast_success_text,
                    0
                ),
                message
            )
        }
    }

    companion object {
        /**
         * The same key is written by newInstance and read by the title getter, so both must change
         * together.
         */
        private const val ARG_TITLE = "title"

        /**
         * The title is kept in the arguments and only applied to the parent toolbar in onResume.
         */
        fun newInstance(title: String): NotificationsFragment {
            // Arguments are used instead of a constructor parameter so the title survives when the
            // system recreates the fragment.
            val notificationSettings = NotificationsFragment()
            notificationSettings.arguments = Bundle().apply { putString(ARG_TITLE, title) }
            return notificationSettings
        }
    }
}

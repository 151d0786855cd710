/*
 * Loads one conversation through GetConversationContract and draws its messages, pending payment
 * requests, booking controls and message input into the binding, redrawing all of it on each load.
 * Load, send and booking calls run on RxDisposable's schedulers and go into disposables, which
 * onDestroyView clears along with the binding. The host hears of loading through
 * onChangeLoadingState, of closing through onClose and of changes through onUpdate. A payment
 * dialog reloads the conversation when its callback runs.
 */
package net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_messages.domain.entities.ConversationEntity
import net.wellavik.core.core_domain_messages.usecases.conversationsstate.changebookingstate.ChangeBookingStateContract
import net.wellavik.core.core_domain_messages.usecases.getconversation.GetConversationContract
import net.wellavik.core.core_domain_messages.usecases.sendmessage.SendMessageContract
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.base.classes.Success
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.inbox.R
import net.wellavik.planner.features.inbox.databinding.FragmentInboxConversationBinding
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.UserPaymentDialog
import net.wellavik.planner.features.inbox.presentation.views.InboxMessageView
import net.wellavik.planner.features.inbox.presentation.views.InboxPaymentView
import net.wellavik.planner.features.inbox.presentation.views.MessageInputView
import org.koin.android.ext.android.inject

/**
 * One conversation: its messages (a link in a message opens on tap, an unpaid payment request opens
 * the payment sheet), whether the vendor was booked, and the input that sends a new message.
 */
class InboxConversationFragment : Fragment(), RxDisposable by RxDisposableImpl() {

    companion object FACTORY {
        /**
         * onClose runs when the conversation can't be shown; onUpdate after a message is sent or the
         * booking state changes.
         */
        fun create(
            conversationId: Int,
            onClose: () -> Unit,
            onUpdate: () -> Unit,
            onSelectTab: (Int) -> Unit,
            onOpenUrl: (String) -> Unit,
            onChangeLoadingState: (Boolean) -> Unit
        ) = InboxConversationFragment().apply {
            this.conversationId = conversationId
            this.onClose = onClose
            this.onUpdate = onUpdate
            this.onSelectTab = onSelectTab
            this.onOpenUrl = onOpenUrl
            this.onChangeLoadingState = onChangeLoadingState
        }

        /**
         * Compared with a message payment's status: only requests with this status get a payment
         * row.
         */
        private const val PAYMENT_PENDING = 0
        /**
         * Compared with the vendor's status: only this status marks the vendor as booked.
         */
        private const val VENDOR_BOOKED = 1
    }

    /**
     * Without create, the fragment runs with id 0 and callbacks that do nothing.
     */
    private var conversationId = 0
    private var onClose: () -> Unit = {}
    private var onUpdate: () -> Unit = {}
    private var onSelectTab: (Int) -> Unit = {}
    private var onOpenUrl: (String) -> Unit = {}
    private var onChangeLoadingState: (Boolean) -> Unit = {}
    /**
     * Set only between onCreateView and onDestroyView, so show and setBooked do nothing without a
     * view.
     */
    private var binding: FragmentInboxConversationBinding? = null

    private val getConversation: GetConversationContract by inject()
    private val sendMessage: SendMessageContract by inject()
    private val changeBookingState: ChangeBookingStateContract by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentInboxConversationBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        load()
    }

    override fun onDestroyView() {
        clearDisposables()
        binding = null
        super.onDestroyView()
    }

    private fun load() {
        // Paired with doFinally, so the host's loading indicator turns off on success, on failure
        // and on disposal alike.
        onChangeLoadingState(true)
        // A result that is not Success, or an error, closes the conversation through the host.
        getConversation.execute(conversationId)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .doFinally { onChangeLoadingState(false) }
            .subscribe({ result -> if (result is Success) show(result.value) else onClose() }, { onClose() })
            .addTo(disposables)
    }

    private fun show(conversation: ConversationEntity) = binding?.apply {
        // Cleared first because show runs again on every reload.
        messagesList.removeAllViews()
        conversation.messages.forEach { message ->
            messagesList.addView(InboxMessageView(requireContext()).apply {
                // Each message gets its own bubble with its text, and only a message with a url
                // reacts to a tap.
                binding.messageContainer.addView(TextView(context).apply { text = message.body })
                message.url?.let { url -> setOnClick { onOpenUrl(url) } }
            })
            // Payment rows follow their message and appear only for PAYMENT_PENDING, so a paid
            // request is gone after the next load.
            message.payment?.takeIf { it.status == PAYMENT_PENDING }?.let { payment ->
                val amount = "${payment.currency.orEmpty()} ${payment.amount ?: 0.0}".trim()
                // The amount text is built just above: currency EUR with 50.0 gives "EUR 50.0".
                // With no currency, trim removes the leading space and gives "50.0". With no
                // amount, 0.0 is shown.
                messagesList.addView(InboxPaymentView(requireContext()).apply {
                    binding.paymentAmountContainer.addView(TextView(context).apply { text = amount })
                    setOnClick {
                        // The dialog receives the shown amount and the vendor name, and its
                        // completion callback reloads the conversation.
                        UserPaymentDialog.newInstance(conversationId, payment.id, conversation.vendor?.name.orEmpty(), amount) { load() }
                            .show(childFragmentManager, UserPaymentDialog::class.java.simpleName)
                    }
                })
            }
        }
        // Without a vendor, the booking controls are left as they were.
        conversation.vendor?.let { vendor ->
            conversationState.setMarkAsBooked(true.takeIf { vendor.status == VENDOR_BOOKED })
            // The mark was set to true for a booked vendor and to null for any other status. Each
            // choice below calls setBooked with the vendor's id.
            conversationState.onMarkAsBookedClick = { setBooked(vendor.id, true) }
            conversationState.onNotAGoodFitClick = { setBooked(vendor.id, false) }
            // Picking another option resets the mark to null.
            conversationState.onOptionClicked = { conversationState.setMarkAsBooked(null) }
        }
        // The input is rebuilt on every load, so it comes back empty after a successful send.
        showInput()
    }

    /**
     * The input is made anew for each message, as it stays disabled once it has sent one; a
     * message that could not be sent is put back in it.
     */
    private fun showInput(text: String? = null) {
        // Does nothing once the view has been destroyed.
        val container = binding?.messageInputContainer ?: return
        container.removeAllViews()
        container.addView(MessageInputView(container.context, null).apply {
            // A failed send passes its text back in here, while a fresh load passes null.
            this.text = text
            onTooShortMessage = { min -> Toast.makeText(context, getString(R.string.inbox_message_too_short, min), Toast.LENGTH_SHORT).show() }
            // On Success the conversation reloads and the host is told. On failure the input is
            // rebuilt with the unsent text.
            onSendMessageClick = { message ->
                sendMessage.execute(conversationId, message)
                    .subscribeOn(getSubscribeScheduler())
                    .observeOn(getObserveScheduler())
                    .subscribe({ result ->
                        if (result is Success) {
                            load()
                            onUpdate()
                        } else {
                            showInput(message)
                        }
                    }, { showInput(message) })
                    .addTo(disposables)
            }
        })
    }

    /**
     * On success, only the shown mark changes and the host is told. On failure, a reload redraws
     * the controls from the loaded conversation.
     */
    private fun setBooked(vendorId: Int, booked: Boolean) {
        changeBookingState.execute(vendorId, booked)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ result ->
                if (result is Success) {
                    binding?.conversationState?.setMarkAsBooked(booked)
                    onUpdate()
                } else {
                    load()
                }
            }, { load() })
            .addTo(disposables)
    }
}

package net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.model

import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.model.ConversationResponse

/**
 * The steps of paying a payment request: the card is being checked (Unavailable), it can be paid,
 * the payment is in progress, and paid with the message sent along.
 */
sealed class UserPaymentState {
    object Unavailable : UserPaymentState()
    object ReadyToPay : UserPaymentState()
    object Processing : UserPaymentState()
    data class Paid(val message: ConversationResponse.Message) : UserPaymentState()
}

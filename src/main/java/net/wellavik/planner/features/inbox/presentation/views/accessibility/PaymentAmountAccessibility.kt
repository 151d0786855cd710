/*
 * Extension that sets the payment amount container's spoken description to the amount, one space,
 * then the action.
 */
package net.wellavik.planner.features.inbox.presentation.views.accessibility

import net.wellavik.planner.features.inbox.presentation.views.InboxPaymentView

interface PaymentAmountAccessibility {

    fun InboxPaymentView.prepareAccessibility(
        amount: String,
        action: String
    ) {
        binding.paymentAmountContainer.contentDescription = "$amount $action"
    }
}

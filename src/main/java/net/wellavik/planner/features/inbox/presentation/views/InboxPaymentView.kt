package net.wellavik.planner.features.inbox.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.planner.features.inbox.databinding.ViewInboxPaymentBinding

/**
 * A payment request of a conversation; its amount goes in paymentAmountContainer.
 */
class InboxPaymentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val binding = ViewInboxPaymentBinding.inflate(LayoutInflater.from(context), this, true)
}

/*
 * Sets a message view's spoken description from a localized template filled with the amount, the
 * message text and the time of day, then applies a localized hint through the accessibility
 * extension.
 */
package net.wellavik.planner.features.inbox.presentation.views.accessibility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.wellavik.libraries.accessibility.extensions.applyAccessibility
import net.wellavik.planner.features.inbox.presentation.views.InboxMessageView
import net.wellavik.planner.ui.R

interface PaymentMessageAccessibility {

    fun InboxMessageView.prepareAccessibility(
        amount: String,
        message: String,
        timestamp: Long
    ) {
        binding.messageContainer.apply {
            // The timestamp is read as epoch milliseconds and formatted in the device locale's
            // short time style, so only the time is spoken and the date is left out.
            contentDescription = resources.getString(
                R.string.a11y_message_receiver_description_date_and_hour,
                amount,
                message,
                SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault())
                    .format(
                        Date(
                            timestamp
                        )
                    )
            )
            applyAccessibility(resources.getString(R.string.a11y_message_receiver_hint))
        }
    }
}

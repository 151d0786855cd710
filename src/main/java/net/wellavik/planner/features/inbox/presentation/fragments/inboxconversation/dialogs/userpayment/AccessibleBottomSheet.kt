package net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.stripe.android.view.CardInputWidget
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.wellavik.libraries.accessibility.extensions.announce
import net.wellavik.planner.features.inbox.databinding.BottomSheetUserPaymentBinding

/**
 * Accessibility of the payment sheet: the card entry is read with the message that asks for the
 * payment, and an input error is announced once the label shows it.
 */
interface AccessibleBottomSheet {
    var viewBinding: BottomSheetUserPaymentBinding?
    val coroutineScope: LifecycleCoroutineScope

    fun CardInputWidget.prepareAccessibility(message: TextView) {
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        contentDescription = message.text
    }

    fun TextView.prepareInputLabelAccessibility(error: Throwable?) {
        if (error != null) coroutineScope.launch {
            delay(ANNOUNCE_DELAY)
            announce(text.toString())
        }
    }

    companion object {
        private const val ANNOUNCE_DELAY = 300L
    }
}

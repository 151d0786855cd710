/*
 * Shows a conversation's outcome in one of two panels. While no outcome is set, a not-selected
 * panel offers mark-as-booked and not-a-good-fit buttons. Once an outcome is set, a selected panel
 * shows the chosen label and icon. Taps are forwarded to three nullable callbacks that the owner
 * assigns, and the selected label gets its accessibility setup from TextViewAccessibility.
 */
package net.wellavik.planner.features.inbox.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.setVisibleIf
import net.wellavik.planner.features.inbox.R
import net.wellavik.planner.features.inbox.databinding.ViewInboxConversationStateBinding
import net.wellavik.planner.features.inbox.presentation.views.accessibility.TextViewAccessibility

internal class InboxConversationStateView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), TextViewAccessibility {

    /**
     * Inflates lazily into this view with attachToParent set to true. The init block reaches it
     * through setupClickListeners, so inflation still happens during construction.
     */
    private val binding by lazy {
        ViewInboxConversationStateBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    var onMarkAsBookedClick: (() -> Unit)? = null
    var onNotAGoodFitClick: (() -> Unit)? = null
    var onOptionClicked: (() -> Unit)? = null

    init {
        setupClickListeners()
    }

    /**
     * Works as a tri-state: null shows the not-selected panel, true shows booked and false shows
     * not-a-good-fit. For null the hidden selected panel is still filled with the not-a-good-fit
     * text and icon.
     */
    fun setMarkAsBooked(markedAsBooked: Boolean?) = with(binding) {
        if (markedAsBooked == true) {
            selectedState.state.text = context.getString(R.string.marked_as_booked)
            selectedState.icon.setImageResource(R.drawable.marked_as_booked_icon)
        } else {
            selectedState.state.text = context.getString(R.string.not_a_good_fit)
            selectedState.icon.setImageResource(R.drawable.not_a_good_fit_icon)
        }

        notSelectedState.root.setVisibleIf(markedAsBooked == null)
        selectedState.root.setVisibleIf(markedAsBooked != null)
        selectedState.state.prepareAccessibility(markedAsBooked ?: false)
    }

    private fun setupClickListeners() = with(binding) {
        selectedState.root.setOnClick {
            onOptionClicked?.invoke()
        }
        notSelectedState.markAsBooked.setOnClick {
            onMarkAsBookedClick?.invoke()
        }
        notSelectedState.notAGoodFit.setOnClick {
            onNotAGoodFitClick?.invoke()
        }
    }
}

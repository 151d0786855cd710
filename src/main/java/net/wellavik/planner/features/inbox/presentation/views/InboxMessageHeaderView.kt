/*
 * Header for the inbox message list that shows a pluralised message counter and a new-message
 * action made of a text and an icon. The action's look and clickability follow actionState.
 * Enabled wires the click and tints both views with the enabled color. Disabled keeps both visible
 * but unclickable in the disabled color. Hidden removes both views and the click. Taps reach the
 * owner only through onNewMessageClick.
 */
package net.wellavik.planner.features.inbox.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.libraries.android.extensions.getCompatColor
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.setTextColorRes
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.android.extensions.showIf
import net.wellavik.planner.features.inbox.R
import net.wellavik.planner.features.inbox.databinding.ViewInboxHomeMessageHeaderBinding

internal class InboxMessageHeaderView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val viewBinding = ViewInboxHomeMessageHeaderBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    var onNewMessageClick: (() -> Unit)? = null

    /**
     * The initializer does not run this setter, so the starting ENABLED value only has the click
     * wired by init. Colors are applied the first time a state is assigned.
     */
    var actionState: ActionState = ActionState.ENABLED
        set(value) {
            field = value
            when (value) {
                ActionState.ENABLED -> setEnabledState()
                ActionState.DISABLED -> setDisabledState()
                ActionState.HIDDEN -> setHiddenState()
            }
        }

    /**
     * The raw value is stored, but the text and visibility use a count clamped at zero. For
     * example, assigning -2 keeps -2 in the field while the counter is hidden.
     */
    var numMessages: Int = 0
        set(value) {
            val safeCount = value.coerceAtLeast(0)
            field = value
            viewBinding.tvMessagesCounter.text = context.resources.getQuantityString(
                R.plurals.messages_count,
                safeCount,
                safeCount
            )
            viewBinding.tvMessagesCounter.showIf(safeCount > 0)
        }

    init {
        viewBinding.tvNewMessage.setOnClick {
            onNewMessageClick?.invoke()
        }
    }

    private fun setDisabledState() {
        viewBinding.tvNewMessage.show()
        // Clearing the listener keeps the action visible but makes taps do nothing.
        viewBinding.tvNewMessage.setOnClickListener(null)
        val disabledColor = R.color.disabled_color
        viewBinding.tvNewMessage.setTextColorRes(disabledColor)

        viewBinding.ivNewMessage.show()
        viewBinding.ivNewMessage.setColorFilter(viewBinding.ivNewMessage.context.getCompatColor(disabledColor))
    }

    private fun setEnabledState() {
        viewBinding.tvNewMessage.show()
        viewBinding.tvNewMessage.setOnClick {
            onNewMessageClick?.invoke()
        }
        val enabledColor = R.color.enabled_color
        viewBinding.tvNewMessage.setTextColorRes(enabledColor)

        viewBinding.ivNewMessage.show()
        viewBinding.ivNewMessage.setColorFilter(viewBinding.ivNewMessage.context.getCompatColor(enabledColor))
    }

    private fun setHiddenState() {
        viewBinding.tvNewMessage.hide()
        viewBinding.tvNewMessage.setOnClickListener(null)
        viewBinding.ivNewMessage.hide()
    }

    enum class ActionState { ENABLED, DISABLED, HIDDEN }
}

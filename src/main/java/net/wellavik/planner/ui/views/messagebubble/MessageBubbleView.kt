package net.wellavik.planner.ui.views.messagebubble

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.planner.ui.databinding.ViewMessageBubbleBinding

/**
 * A chat message bubble: `binding.bubble` holds the text.
 */
open class MessageBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val binding = ViewMessageBubbleBinding.inflate(LayoutInflater.from(context), this, true)
}

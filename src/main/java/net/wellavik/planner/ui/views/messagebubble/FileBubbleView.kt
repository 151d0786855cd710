package net.wellavik.planner.ui.views.messagebubble

import android.content.Context
import android.util.AttributeSet

/**
 * A chat bubble for a file: `binding.bubble` holds the file name.
 */
class FileBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MessageBubbleView(context, attrs)

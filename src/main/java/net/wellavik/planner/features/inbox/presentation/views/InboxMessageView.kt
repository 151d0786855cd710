package net.wellavik.planner.features.inbox.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.wellavik.planner.features.inbox.databinding.ViewInboxMessageBinding

/**
 * A message bubble of a conversation; its content goes in messageContainer.
 */
class InboxMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val binding = ViewInboxMessageBinding.inflate(LayoutInflater.from(context), this, true)
}

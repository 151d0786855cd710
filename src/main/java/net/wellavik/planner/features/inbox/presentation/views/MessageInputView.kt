/*
 * Message composer with a text field, an attach button and a send button that swaps to a progress
 * indicator while sending. The send button is enabled only when the trimmed text is non-empty, and
 * a TextWatcher keeps this in sync and refreshes its accessibility. On send, the trimmed text is
 * checked against a minimum length taken from a feature flag read through Koin. Accepted text puts
 * the view into a sending state, hides the keyboard and goes to onSendMessageClick, while short
 * text goes to onTooShortMessage.
 */
package net.wellavik.planner.features.inbox.presentation.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.accessibility.extensions.announce
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.hideKeyboardFrom
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.show
import net.wellavik.planner.features.inbox.R
import net.wellavik.planner.features.inbox.databinding.ViewMessageInputBinding
import net.wellavik.planner.features.inbox.presentation.views.accessibility.SendButtonAccessibility
import org.koin.core.KoinComponent
import org.koin.core.inject

internal class MessageInputView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs),
    KoinComponent,
    SendButtonAccessibility {

    /**
     * Koin's inject resolves this lazily on first access, which happens in the minMessageLength
     * initializer.
     */
    private val flagSystemManager: FeatureConfig by inject()
    private val viewBinding by lazy {
        ViewMessageInputBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    // Zero means no minimum length is required
    private val minMessageLength = if (flagSystemManager.isShortMessageAllowed()) 0 else 10

    var onAttachFileClick: (() -> Unit)? = null
    var onSendMessageClick: ((String) -> Unit)? = null
    var onTooShortMessage: ((minimumSize: Int) -> Unit)? = null

    /**
     * The getter never yields null even though the type is nullable. Assigning null clears the
     * field through setText.
     */
    var text: String?
        get() = viewBinding.messageInput.text.toString()
        set(value) {
            viewBinding.messageInput.setText(value)
        }

    val editText: EditText
        get() = viewBinding.messageInput

    init {
        initViews()
        // Whitespace-only text counts as empty, so the button starts disabled for a blank field
        // and for an all-space field alike.
        viewBinding.sendMessage.isEnabled = !text?.trim().isNullOrEmpty()
        viewBinding.sendMessageContainer.prepareSendButtonAccessibility(
            viewBinding.sendMessage.isEnabled
        )
        viewBinding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {}
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                viewBinding.sendMessage.isEnabled = !text?.trim().isNullOrEmpty()
                viewBinding.sendMessageContainer.prepareSendButtonAccessibility(
                    viewBinding.sendMessage.isEnabled
                )
            }
        })
    }

    /**
     *    Sets the click listener for the send message button.
     */
    private fun FrameLayout.setupSendClick() {
        // Trimmed blank input becomes null and is ignored in both branches. With a minimum of 10,
        // "  hello  " trims to 5 characters and triggers onTooShortMessage(10), while an
        // 11-character message is sent in its trimmed form.
        this.setOnClick { view ->
            val text = text?.trim().takeIf { input -> !input.isNullOrEmpty() }
            if (minMessageLength != 0) {
                text?.let { validInput ->
                    if (validInput.length >= minMessageLength) {
                        sendMessage(validInput, view)
                    } else {
                        onTooShortMessage?.invoke(minMessageLength)
                    }
                }
            } else {
                if (text != null) {
                    sendMessage(text, view)
                }
            }
        }
    }

    /**
     *    Sets the click listener for the attach file button.
     */
    private fun ImageView.setupAttachClick() {
        this.setOnClick { view ->
            hideKeyboard(view)
            onAttachFileClick?.invoke()
        }
    }

    private fun sendMessage(
        message: String,
        view: View
    ) {
        // The sending state runs before the callback and removes both click listeners and disables
        // input, so further taps cannot send again.
        showSendingState()
        hideKeyboard(view)
        onSendMessageClick?.invoke(message)
    }

    /**
     * Initializes the button states setting all its listeners.
     */
    private fun initViews() {
        viewBinding.sendMessageIcon.show()
        viewBinding.sendMessageLoading.hide()
        viewBinding.attachFile.setupAttachClick()
        viewBinding.sendMessageContainer.setupSendClick()

        viewBinding.messageInput.isEnabled = true
    }

    /**
     * Clears message input text.
     */
    fun clearText() {
        // Setting null empties the field, which fires the TextWatcher and disables the send
        // button.
        this.text = null
    }

    /**
     * Hides keyboard from the View context.
     */
    private fun hideKeyboard(view: View) {
        view.context.hideKeyboardFrom(viewBinding.messageInput)
    }

    private fun showSendingState() {
        viewBinding.sendMessageIcon.hide()
        viewBinding.attachFile.setOnClickListener(null)
        viewBinding.sendMessageContainer.setOnClickListener(null)
        viewBinding.messageInput.isEnabled = false
        viewBinding.sendMessageLoading.show()
        // Announces the sending string so accessibility users hear that the message is on its way.
        viewBinding.sendMessageLoading.announce(
            viewBinding.sendMessageLoading.resources.getString(
            R.string.sending
            )
        )
    }
}

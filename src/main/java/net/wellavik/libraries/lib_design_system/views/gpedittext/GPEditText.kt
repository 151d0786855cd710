package net.wellavik.libraries.lib_design_system.views.gpedittext

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged

/**
 * A text field: inputView is the edit text inside, and text and error read and write it as
 * plain strings.
 */
class GPEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val inputView = AppCompatEditText(context).also { addView(it, MATCH_PARENT, WRAP_CONTENT) }

    var text: String?
        get() = inputView.text?.toString()
        set(value) = inputView.setText(value)

    var error: String?
        get() = inputView.error?.toString()
        set(value) {
            inputView.error = value
        }

    /** What the formatter of the field writes before the value, such as a currency symbol. */
    var prefix: String? = null

    /** Reads the message out to accessibility services. */
    fun announceError(message: String) = announceForAccessibility(message)

    fun setOnTextChanged(action: (String) -> Unit) {
        inputView.doAfterTextChanged { action(it?.toString().orEmpty()) }
    }
}

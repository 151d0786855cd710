/*
 * Wraps one edit text, built in code, in a frame layout and forwards text, error and the keyboard
 * done action to it.
 */
package net.wellavik.planner.multi.auth.views

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/**
 * A single text field; the keyboard's done action runs the action given to setOnDoneActionClick.
 */
class InputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    class ViewBinding(val input: AppCompatEditText)

    /**
     * The generated id lets the framework save and restore the field's text.
     */
    val viewBinding = ViewBinding(AppCompatEditText(context).also {
        it.id = generateViewId()
        it.imeOptions = EditorInfo.IME_ACTION_DONE
        addView(it, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    })

    fun getText(): String? = viewBinding.input.text?.toString()

    fun setText(text: String?) = viewBinding.input.setText(text)

    fun setError(error: String?) {
        viewBinding.input.error = error
    }

    fun setOnDoneActionClick(action: () -> Unit) {
        // Only the done action returns true and runs the action. Any other action returns false
        // and falls through to default handling. Each call replaces the previous listener.
        viewBinding.input.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) action() }
        }
    }
}

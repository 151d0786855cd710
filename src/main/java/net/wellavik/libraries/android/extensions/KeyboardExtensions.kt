/*
 * Hides or shows the soft keyboard through InputMethodManager, using a view's window token. The
 * same hiding also runs on touches in a view tree and on drags of a RecyclerView. Every hide
 * variant ends in Context.hideKeyboard.
 */
package net.wellavik.libraries.android.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

private val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/** Hides the soft keyboard shown for [view], or for the focused view of this activity when null. */
fun Context.hideKeyboard(view: View? = null) {
    // Falls back from the given view to the activity's focused view, then to its decor view. A
    // non-Activity context with no view returns without doing anything.
    val target = view ?: (this as? Activity)?.let { it.currentFocus ?: it.window.decorView } ?: return
    // Only the window token is used, so any view in the same window works.
    inputMethodManager.hideSoftInputFromWindow(target.windowToken, 0)
}

fun hideKeyboard(context: Context) = context.hideKeyboard()

fun Context.hideKeyboardFrom(view: View) = hideKeyboard(view)

fun Context.hideSoftKeyboard(view: View) = hideKeyboard(view)

fun Context.showKeyboard(view: View) {
    // Focus comes first because the keyboard is shown for the view that has focus.
    view.requestFocus()
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Context.clearFocus(view: View) {
    view.clearFocus()
    hideKeyboard(view)
}

/** Touching any view under [root] that is not an input hides the keyboard. */
@SuppressLint("ClickableViewAccessibility")
fun Context.setupKeyboardHandling(root: View) {
    // Recurses so that every view in the tree except EditTexts gets the listener. Returning false
    // leaves the touch to the view, so its clicks still work. This replaces any touch listener
    // already set on those views.
    if (root !is EditText) root.setOnTouchListener { view, _ ->
        hideKeyboard(view)
        false
    }
    (root as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { setupKeyboardHandling(group.getChildAt(it)) } }
}

fun Activity.setupKeyboardHiding(root: View) = setupKeyboardHandling(root)

fun RecyclerView.hideKeyboardOnScroll(input: View) = addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only the start of a user drag hides the keyboard.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) recyclerView.context.hideKeyboard(input)
    }
})

/*
 * Controls the soft keyboard of an activity through its window's soft input mode and the input
 * method service. The two mode setters record in resizeEnabled which one ran last, so
 * resetSoftInputMode can apply it again. Visibility is inferred from how much of the root view
 * lies below the visible display frame. setupTouchToHide walks the view tree and installs touch
 * listeners that hide the keyboard for the EditText descendants of the touched view.
 */
package net.wellavik.planner.android.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class KeyboardManagerImpl : KeyboardManager {

    /**
     * Starts true, so resetSoftInputMode applies adjust-resize if neither setter has run; a setter
     * that throws leaves it unchanged.
     */
    private var resizeEnabled = true

    override fun setAdjustResize(activity: Activity) = try {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        resizeEnabled = true
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun setAdjustPan(activity: Activity) = try {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        resizeEnabled = false
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun isKeyboardVisible(viewRoot: View?): Boolean {
        return viewRoot?.run {
            val rect = Rect().also { getWindowVisibleDisplayFrame(it) }
            // Example: root height 2000 and frame bottom 1600 give 400, above the 300 threshold,
            // so the keyboard counts as visible; a null view yields false.
            val percentAboveKeyboard = 0.15
            val screenHeight: Int = rootView.height
            // visible when the keyboard covers more than 15% of the screen
            (screenHeight - rect.bottom) > (screenHeight * percentAboveKeyboard)
        } ?: false
    }

    override fun getVisibleHeight(view: View?) = view?.run {
        with(Rect()) {
            getWindowVisibleDisplayFrame(this)
            bottom - top
        }
    } ?: 0

    /**
     * Setup a listener to hide the keyboard when a view not being an editor is touched
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun setupTouchToHide(activity: Activity, view: View) {

        // Returning false leaves the touch unconsumed so the view's own handling still runs; the
        // recursion below gives every descendant the same listener.
        if (view !is EditText) view.setOnTouchListener { _, _ ->
            // Hide the keyboard
            hideKeyboardForChildren(activity, view)
            false
        }

        if (view is ViewGroup) for (index in 0 until view.childCount) {
            val innerView = view.getChildAt(index)
            setupTouchToHide(activity, innerView)
        }
    }

    override fun resetSoftInputMode(activity: Activity) = if (resizeEnabled)
        setAdjustResize(activity)
    else
        setAdjustPan(activity)

    /**
     * Any failure, such as a missing service, is printed and swallowed; the token of the given
     * view picks the window.
     */
    private fun hideSoftInput(context: Context, view: View) = try {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }

    fun hideKeyboard(activity: Activity, view: View) = hideSoftInput(activity, view)

    /**
     * Hides the keyboard from the focused view, or from the window when nothing has focus.
     */
    override fun hideKeyboard(activity: Activity) {
        hideSoftInput(activity, activity.currentFocus ?: activity.window.decorView)
    }

    /**
     * Opens the keyboard for the focused view, or for the window when nothing has focus.
     */
    override fun showKeyboard(activity: Activity) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(activity.currentFocus ?: activity.window.decorView, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Depth-first: each child's subtree is handled before the child itself is hidden when it is an
     * EditText; a view that is not a ViewGroup hides nothing.
     */
    private fun hideKeyboardForChildren(activity: Activity, view: View) {

        if (view is ViewGroup) for (i in 0 until view.childCount) {

            activity.run {
                val innerView: View = view.getChildAt(i)
                hideKeyboardForChildren(this, innerView)
                if (innerView is EditText) hideKeyboard(this, innerView)
            }
        }
    }
}

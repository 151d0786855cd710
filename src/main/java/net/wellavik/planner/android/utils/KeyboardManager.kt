/*
 * Declares keyboard handling for an activity: switching the soft input mode, measuring the visible
 * window area, and hiding or showing the keyboard.
 */
package net.wellavik.planner.android.utils

import android.app.Activity
import android.view.View

interface KeyboardManager {

    fun setAdjustResize(activity: Activity)
    fun setAdjustPan(activity: Activity)
    fun resetSoftInputMode(activity: Activity)
    fun isKeyboardVisible(viewRoot: View?): Boolean
    fun getVisibleHeight(view: View?): Int
    fun setupTouchToHide(activity: Activity, view: View)
    fun hideKeyboard(activity: Activity)
    fun showKeyboard(activity: Activity)
}

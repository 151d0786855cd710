/*
 * Visibility, colour, focus, keyboard and image helpers for views. Several names forward to one
 * implementation (visible to show, gone to hide, showIf and visibleIf to setVisible, resolveColor
 * to getCompatColor), so changing the base function changes each alias with it.
 */
package net.wellavik.libraries.lib_design_system.extension

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE also frees the view's space in the layout, unlike INVISIBLE, which would leave a blank gap.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.visible() = show()

fun View.gone() = hide()

fun View.setVisible(visible: Boolean) = if (visible) show() else hide()

fun View.showIf(condition: Boolean) = setVisible(condition)

fun View.visibleIf(condition: Boolean) = setVisible(condition)

fun View.setOnClick(action: () -> Unit) = setOnClickListener { action() }

fun View.getCompatColor(@ColorRes color: Int): Int = ContextCompat.getColor(context, color)

fun View.resolveColor(@ColorRes color: Int): Int = getCompatColor(color)

fun enableImportantForAccessibility(view: View) {
    view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}

/**
 * The view only supplies its window token; the 0 flag asks for no special hiding behaviour.
 */
fun Context.hideKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/** Focuses the view and opens the keyboard on it once the view is laid out. */
fun View.focusAndShowKeyboard() {
    requestFocus()
    // showSoftInput runs later from the view's message queue, after the focus request above has
    // taken effect.
    post {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun View.requestFocusAndShowKeyboard() = focusAndShowKeyboard()

/** A null url leaves the image empty. */
fun ImageView.loadImage(url: String?) {
    // Glide.with(this) ties the load to the view's lifecycle host, so it is cancelled when that
    // host is destroyed, and a new load into the same view replaces the old one.
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadUrl(url: String) = loadImage(url)

/*
 * Builds a toast out of ordinary views and appends it as a row to a container the caller supplies.
 * A ToastStyle sets the row's colours and icon, and the row holds the message and, optionally, one
 * action button. The toast removes itself after a fixed delay, or at once when its button is
 * tapped. Nothing keeps track of earlier toasts, so calling show twice adds two rows to the
 * container.
 */
package net.wellavik.libraries.lib_design_system.views.gptoast

import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import net.wellavik.libraries.lib_design_system.views.gptoast.model.ToastAction
import net.wellavik.libraries.lib_design_system.views.gptoast.model.ToastStyle

object GPToast {

    /**
     * Time a toast stays before its delayed removal, in milliseconds.
     */
    private const val DURATION_MS = 3000L

    /**
     * Adds a toast to container and removes it after DURATION_MS. Its action button, if any, runs
     * the action and removes the toast at once.
     */
    fun show(container: ViewGroup, type: ToastStyle = ToastStyle.Default, message: String, action: ToastAction? = null) {
        val context = container.context
        val toast = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // type.background is a colour resource id, resolved here to a colour value.
            setBackgroundColor(ContextCompat.getColor(context, type.background))
        }
        val messageView = TextView(context).apply {
            text = message
            setTextColor(ContextCompat.getColor(context, type.text))
            // The icon goes at the start of the text; a style icon of 0 leaves no drawable.
            setCompoundDrawablesRelativeWithIntrinsicBounds(type.icon, 0, 0, 0)
        }
        // Width 0 with weight 1 lets the message take all the room the button leaves.
        toast.addView(messageView, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        action?.let {
            toast.addView(Button(context).apply {
                text = it.label
                // The button runs the action first and then takes the toast out of the container.
                setOnClickListener { _ ->
                    it.onClick()
                    container.removeView(toast)
                }
            })
        }
        container.addView(toast, MATCH_PARENT, WRAP_CONTENT)
        // The removal is posted on the toast's own view, after the toast has been added to the
        // container.
        toast.postDelayed({ container.removeView(toast) }, DURATION_MS)
    }
}

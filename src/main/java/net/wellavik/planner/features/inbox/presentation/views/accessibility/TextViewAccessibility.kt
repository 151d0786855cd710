/*
 * Sets a text view's content description to one of two localized hints, chosen by whether it has
 * content, then applies a localized role string through the accessibility extension.
 */
package net.wellavik.planner.features.inbox.presentation.views.accessibility

import android.widget.TextView
import net.wellavik.libraries.accessibility.extensions.applyAccessibility
import net.wellavik.planner.features.inbox.R

interface TextViewAccessibility {

    fun TextView.prepareAccessibility(hasContent: Boolean) {
        contentDescription = if (hasContent) {
            resources.getString(R.string.a11y_textView_send_activated_hint)
        } else {
            resources.getString(R.string.a11y_textView_send_deactivated_hint)
        }
        applyAccessibility(resources.getString(R.string.a11y_textView_send_role))
    }
}

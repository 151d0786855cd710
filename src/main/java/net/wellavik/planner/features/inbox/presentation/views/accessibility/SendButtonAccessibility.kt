/*
 * Sets up a send button's accessibility from its enabled flag: the described-by hint is passed
 * only while enabled, and the role text gets a localized disabled suffix otherwise.
 */
package net.wellavik.planner.features.inbox.presentation.views.accessibility

import android.view.View
import android.widget.Button
import net.wellavik.libraries.accessibility.extensions.applyAccessibility
import net.wellavik.planner.features.inbox.R

interface SendButtonAccessibility {

    fun View.prepareSendButtonAccessibility(isEnabled: Boolean) {
        // isDisabled and isEnabled are always passed as opposites; a null hint is what the
        // disabled case sends.
        applyAccessibility(
            hintText = resources.getString(R.string.a11y_button_send_describedby).takeIf { isEnabled },
            // Announced as "Button" when enabled, "Button <disabled>" otherwise
            roleDescription = "${Button::class.java.simpleName} ${
                if (isEnabled) {
                    ""
                } else {
                    resources.getString(R.string.gp_acc_disabled)
                }
            }",
            isDisabled = !isEnabled,
            isEnabled = isEnabled
        )
    }
}

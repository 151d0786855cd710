/*
 * Gives any view a localized remove-attachment string through the shared accessibility extension,
 * passed as its single argument.
 */
package net.wellavik.planner.features.inbox.presentation.views.accessibility

import android.view.View
import net.wellavik.libraries.accessibility.extensions.applyAccessibility
import net.wellavik.planner.features.inbox.R

interface RemoveAttachmentAccessibility {

    fun View.prepareRemoveAttachmentAccessibility() {
        applyAccessibility(resources.getString(R.string.a11y_attachment_remove_role))
    }
}

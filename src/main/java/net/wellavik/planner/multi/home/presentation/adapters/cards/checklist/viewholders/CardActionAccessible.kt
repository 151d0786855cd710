/*
 * Gives any view holder that implements it a default way to set a view's accessibility description
 * to the shared card action string.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders

import android.view.View
import net.wellavik.libraries.accessibility.extensions.setAccessibilityDescription
import net.wellavik.planner.multi.home.HomeStrings

interface CardActionAccessible {
    fun prepareCardActionDescription(view: View) {
        view.setAccessibilityDescription(
            view.resources.getString(
                HomeStrings.cardActionDescription
            )
        )
    }
}

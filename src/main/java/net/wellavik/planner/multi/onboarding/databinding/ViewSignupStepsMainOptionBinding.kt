/*
 * Applies the same pattern to one option card: the layout is inflated into the card view, and its
 * parts are then looked up from that view.
 */
package net.wellavik.planner.multi.onboarding.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import net.wellavik.planner.multi.onboarding.R

/** view_signup_steps_main_option, merged into [parent]: icon, title and message of a card. */
class ViewSignupStepsMainOptionBinding private constructor(parent: ViewGroup) {
    val icon: ImageView = parent.findViewById(R.id.icon)
    val title: TextView = parent.findViewById(R.id.title)
    val message: TextView = parent.findViewById(R.id.message)

    companion object {
        // Inflation happens first, so the lookups see the new children. If parent already holds
        // the same ids, findViewById returns the first match.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            ViewSignupStepsMainOptionBinding(parent.also { inflater.inflate(R.layout.view_signup_steps_main_option, it, true) })
    }
}

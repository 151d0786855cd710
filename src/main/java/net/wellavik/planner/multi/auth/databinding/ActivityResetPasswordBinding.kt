/*
 * Looks up every view of activity_reset_password once, when built, and keeps each in a val. The
 * private constructor leaves inflate as the only way to make one.
 */
package net.wellavik.planner.multi.auth.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import net.wellavik.planner.multi.auth.R
import net.wellavik.planner.multi.auth.views.InputView
import net.wellavik.planner.multi.auth.views.LoadingButton

/**
 * The views of activity_reset_password: step 1 (subtitle, email, submit) and step 2 (success
 * logo, confirmation, back).
 */
class ActivityResetPasswordBinding private constructor(val root: View) {
    /**
     * Each property is non-null, so an id missing from the layout makes construction throw.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val contentStep1: View = root.findViewById(R.id.contentStep1)
    val subtitle: TextView = root.findViewById(R.id.subtitle)
    val resetEmail: InputView = root.findViewById(R.id.resetEmail)
    val submit: LoadingButton = root.findViewById(R.id.submit)
    val contentStep2: View = root.findViewById(R.id.contentStep2)
    val success: View = root.findViewById(R.id.success)
    val confirmation: TextView = root.findViewById(R.id.confirmation)
    val back: LoadingButton = root.findViewById(R.id.back)

    companion object {
        // It is inflated with no parent and not attached, so the caller must set root as the
        // content view.
        fun inflate(inflater: LayoutInflater) =
            ActivityResetPasswordBinding(inflater.inflate(R.layout.activity_reset_password, null, false))
    }
}

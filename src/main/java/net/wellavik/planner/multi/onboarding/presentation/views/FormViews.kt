package net.wellavik.planner.multi.onboarding.presentation.views

import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes

/** Adds a button with the given label to the form. */
internal fun LinearLayout.addButton(@StringRes label: Int): Button =
    Button(context).apply { setText(label) }.also { addView(it) }

/** Adds a text field with the given hint to the form. */
internal fun LinearLayout.addInput(@StringRes hint: Int, inputType: Int = InputType.TYPE_CLASS_TEXT): EditText =
    EditText(context).apply {
        setHint(hint)
        this.inputType = inputType
    }.also { addView(it) }

internal const val EMAIL_INPUT = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
internal const val PASSWORD_INPUT = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

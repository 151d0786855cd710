package net.wellavik.libraries.android.classes

import android.content.DialogInterface
import androidx.annotation.StringRes

/** A dialog button: its label and what a tap does (nothing but closing when null). */
class DialogButton(@StringRes val text: Int, val listener: DialogInterface.OnClickListener? = null)

typealias AlertButton = DialogButton

typealias DialogAction = DialogButton

typealias ButtonConfig = DialogButton

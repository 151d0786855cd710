/*
 * Gives the design system its own switch type, which behaves exactly like SwitchCompat.
 */
package net.wellavik.libraries.lib_design_system.views.gpswitch

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

class GPSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs)

/*
 * Inflates the card error layout into itself and routes taps on its action button to a replaceable
 * callback.
 */
package net.wellavik.launcher.presentation.homescreen.cards.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.launcher.presentation.LauncherLayouts
import net.wellavik.launcher.presentation.ViewIds

internal class StateCardErrorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, LauncherLayouts.stateCardErrorLayout, this)

        findViewById<AppCompatButton>(ViewIds.errorActionButton)?.apply {
            setOnClickListener {
                // The callback is read on each click, so it can be set or replaced after
                // construction. While it is null, taps do nothing.
                action?.invoke()
            }
        }
    }

    var action : (() -> Unit)? = null
}

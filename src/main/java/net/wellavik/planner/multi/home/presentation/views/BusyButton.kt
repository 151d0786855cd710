package net.wellavik.planner.multi.home.presentation.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The action of a deal and of the deals card: busy while its request runs, taking no taps then.
 */
class BusyButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    var isBusy = false
        private set

    /**
     * Busy disables the button and dims it; changeText fades to the new look (a live tap), otherwise
     * it is applied at once (a rebind). busyAction runs once the new look is in place.
     */
    fun setBusy(busy: Boolean, changeText: Boolean, busyAction: (() -> Unit)? = null) {
        isBusy = busy
        isEnabled = !busy
        animate().alpha(if (busy) BUSY_ALPHA else 1f).setDuration(if (changeText) FADE_MS else 0L)
            .withEndAction { busyAction?.invoke() }
    }

    fun setOnClick(action: (() -> Unit)?) {
        setOnClickListener(action?.let { { _ -> it() } })
    }

    private companion object {
        const val BUSY_ALPHA = 0.5f
        const val FADE_MS = 200L
    }
}

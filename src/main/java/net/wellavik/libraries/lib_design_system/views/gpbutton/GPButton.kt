package net.wellavik.libraries.lib_design_system.views.gpbutton

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import ar.com.casamientos.launcher.R
import net.wellavik.libraries.lib_design_system.classes.ComponentTheme

class GPButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    private var lastClickAt = -SAFE_CLICK_INTERVAL_MS

    /**
     * Takes a ComponentTheme by its ordinal. PRIMARY fills the button with the theme's
     * colorPrimary, with white text; an unknown ordinal changes nothing.
     */
    fun setComponentTheme(theme: Int) {
        if (ComponentTheme.values().getOrNull(theme) == ComponentTheme.PRIMARY) {
            val color = TypedValue()
            context.theme.resolveAttribute(R.attr.colorPrimary, color, true)
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color.data))
            setTextColor(Color.WHITE)
        }
    }

    /** A disabled button is dimmed and takes no clicks. */
    fun setComponentEnabled(enabled: Boolean) {
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.5f
    }

    /** A click within a second of the last one acted on is dropped, so a double tap acts once. */
    fun setSafeOnClickListener(action: () -> Unit) {
        setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickAt >= SAFE_CLICK_INTERVAL_MS) {
                lastClickAt = now
                action()
            }
        }
    }

    private companion object {
        const val SAFE_CLICK_INTERVAL_MS = 1000L
    }
}

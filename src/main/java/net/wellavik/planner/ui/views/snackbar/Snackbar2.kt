package net.wellavik.planner.ui.views.snackbar

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import net.wellavik.libraries.android.extensions.dpToPx
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.planner.ui.UiColors

/**
 * A one-line message bar placed just outside its container's top or bottom edge. It slides in once
 * attached; dismiss() slides it out after its duration and removes it.
 */
class Snackbar2 private constructor(builder: SnackbarBuilder) : FrameLayout(builder.context) {

    /** The bar's height in pixels. */
    val heightDp: Int = HEIGHT_DP.dpToPx()
    val gravity: Int = builder.gravity
    val type: SnackbarType = builder.type
    val priority: Int = builder.priority
    private val duration: Int = builder.duration
    private val offset get() = if (gravity == Gravity.BOTTOM) -heightDp.toFloat() else heightDp.toFloat()

    init {
        setBackgroundColor(context.getColorCompat(UiColors.snackbarBackground))
        addView(TextView(context).apply {
            text = builder.text
            setTextColor(context.getColorCompat(UiColors.snackbarText))
            this.gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animate().translationY(offset)
    }

    /** Slides the bar back in, e.g. a kept no-internet bar on the next disconnect. */
    fun show() {
        animate().translationY(offset)
    }

    fun dismiss() {
        postDelayed({
            animate().translationY(0f).withEndAction { (parent as? android.view.ViewGroup)?.removeView(this) }
        }, duration.toLong())
    }

    enum class SnackbarType {
        DEFAULT,
        SUCCESSFUL,
        NO_INTERNET;

        companion object {
            /** The type named by a web page's snack bar JSON ("successful", ...), or null. */
            fun fromName(name: String?): SnackbarType? = values().firstOrNull { it.name.equals(name, true) }
        }
    }

    class SnackbarBuilder(val context: Context) {
        var text: String? = null; private set
        var gravity: Int = Gravity.TOP; private set
        var type: SnackbarType = SnackbarType.DEFAULT; private set
        var duration: Int = 3000; private set
        var priority: Int = 1; private set

        fun updateText(text: String?) = apply { this.text = text }
        fun updateGravity(gravity: Int) = apply { this.gravity = gravity }
        fun updateSnackbarType(type: SnackbarType) = apply { this.type = type }
        fun updateDuration(duration: Int) = apply { this.duration = duration }
        fun updatePriority(priority: Int) = apply { this.priority = priority }
        fun build(): Snackbar2 = Snackbar2(this)
    }

    private companion object {
        const val HEIGHT_DP = 48
    }
}

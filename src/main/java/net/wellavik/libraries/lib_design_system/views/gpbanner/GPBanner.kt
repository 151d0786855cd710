/*
 * Builds a horizontal banner in code: the four child views are made and added once in init, and
 * configure later fills them and wires the two callbacks. configure can be called again; each call
 * replaces the background, texts, icon and both listeners, since a view keeps one click listener.
 */
package net.wellavik.libraries.lib_design_system.views.gpbanner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import net.wellavik.libraries.lib_design_system.classes.ImageSource
import net.wellavik.libraries.lib_design_system.views.gpbanner.model.GPBannerStyle

/**
 * A one-line banner: icon, title, an action button and a close button.
 */
class GPBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val button = Button(context)
    /**
     * With its background removed, the close button draws as a bare platform icon rather than a
     * framed button.
     */
    private val closeButton = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        background = null
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView)
        // Width 0 with weight 1 gives the title all the room the icon and buttons leave, so a long
        // title wraps instead of pushing the buttons out of the row.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(button)
        addView(closeButton)
    }

    /** An icon name that matches no drawable of the app hides the icon. */
    fun configure(
        title: String?,
        buttonText: String?,
        icon: ImageSource,
        style: GPBannerStyle,
        onCloseClick: () -> Unit,
        onButtonClick: () -> Unit
    ) {
        setBackgroundColor(ContextCompat.getColor(context, style.background))
        titleView.text = title
        button.text = buttonText
        // getIdentifier resolves the name at runtime against the app's package and gives 0 when
        // nothing matches; a null name also maps to 0. With one ImageSource subtype the when needs
        // no else branch.
        val iconRes = when (icon) {
            is ImageSource.Icon -> icon.icon?.let { resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
        }
        // Setting resource 0 clears an icon left by an earlier configure before the view is
        // hidden.
        iconView.setImageResource(iconRes)
        iconView.visibility = if (iconRes != 0) View.VISIBLE else View.GONE
        button.setOnClickListener { onButtonClick() }
        closeButton.setOnClickListener { onCloseClick() }
    }
}

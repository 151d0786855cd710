/*
 * Shows a check mark image that switches between a checked and an unchecked drawable, each with an
 * optional tint, and presents itself to accessibility services as a check box. The constructor
 * reads the drawables, tints and descriptions from XML attributes, then draws the unchecked state.
 * setChecked either swaps the image at once, or runs a fade-out, then bounceCheck swaps the image
 * and fades it back in with a bounce, calling onEnd at the end.
 */
package net.wellavik.planner.ui.views.check

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.animation.BounceInterpolator
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.getColorOrThrow
import net.wellavik.libraries.accessibility.extensions.setupAccessibility
import net.wellavik.libraries.android.extensions.fadeIn
import net.wellavik.libraries.android.extensions.fadeOut
import net.wellavik.planner.ui.DrawableResources
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.Styleables
import kotlin.properties.Delegates

class CheckView : AppCompatImageView {

    /**
     * Set in the constructor before any read; the delegate throws if it is read while unset.
     */
    private var checkedResource by Delegates.notNull<Int>()

    private var uncheckedResource by Delegates.notNull<Int>()

    private var checked = false
    private var checkedColor: Int? = null
    private var uncheckedColor: Int? = null

    var checkedContentDescription: String? = null
    var uncheckedContentDescription: String? = null

    private val Boolean.drawableResource: Int
        get() = checkedResource.takeIf { this@drawableResource } ?: uncheckedResource

    /**
     * For true with checkedColor null, takeIf keeps the null and the elvis falls back to
     * uncheckedColor; with both colors null the result is null and the tint is cleared.
     */
    private val Boolean.drawableColor: Int?
        get() = checkedColor.takeIf { this@drawableColor } ?: uncheckedColor

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        // Defaults come first, so a view built without attributes still has both drawables.
        checkedResource = DrawableResources.ic_checkbox_circle_checked
        uncheckedResource = DrawableResources.ic_checkbox_unchecked

        attributeSet?.let {
            context.obtainStyledAttributes(it, Styleables.CheckView, defStyle, 0).run {
                checkedResource = getResourceId(
                    Styleables.CheckView_checkedResource,
                    DrawableResources.ic_checkbox_circle_checked
                )
                uncheckedResource = getResourceId(
                    Styleables.CheckView_uncheckedResource,
                    DrawableResources.ic_checkbox_unchecked
                )

                // getColorOrThrow throws IllegalArgumentException when the attribute is absent, so
                // the color stays null.
                @Suppress("SwallowedException")
                try {
                    checkedColor = getColorOrThrow(Styleables.CheckView_checkedColor)
                } catch (e: IllegalArgumentException) {
                }

                @Suppress("SwallowedException")
                try {
                    uncheckedColor = getColorOrThrow(Styleables.CheckView_uncheckedColor)
                } catch (e: IllegalArgumentException) {
                }

                checkedContentDescription = getString(Styleables.CheckView_checkedContentDescription)
                uncheckedContentDescription = getString(Styleables.CheckView_uncheckedContentDescription)

                recycle()
            }
        }

        setChecked(false, false)

        // The lambda reads isChecked and the two description properties when it runs, and uses the
        // shared string resources for a null property.
        setupAccessibility(
            getContentDescription = {
                if (isChecked()) {
                    checkedContentDescription ?: resources.getString(Strings.gp_acc_checkbox_checked)
                } else {
                    uncheckedContentDescription ?: resources.getString(Strings.gp_acc_checkbox_unchecked)
                }
            }
        )
    }

    /**
     * Reporting CheckBox lets accessibility services treat this image as a check box.
     */
    override fun getAccessibilityClassName(): CharSequence {
        return CheckBox::class.java.name
    }

    fun isChecked(): Boolean {
        return checked
    }

    /**
     * Animates only when animate is true and the state really changes; otherwise the image swaps
     * at once and onEnd is never called. checked is stored right away, so isChecked already
     * returns the new value while the old image fades out.
     */
    fun setChecked(checked: Boolean, animate: Boolean = true, onEnd: (() -> Unit)? = null) {
        if (animate && this.checked != checked) {
            fadeThenApply(checked, onEnd)
        } else {
            setImageResource(checked)
        }

        this.checked = checked
    }

    private fun setImageResource(checked: Boolean) {
        setImageResource(checked.drawableResource)

        // A null color clears the earlier tint, so an untinted state does not keep the other
        // state's color.
        checked.drawableColor?.also { color ->
            setColorFilter(color)
        } ?: run {
            setColorFilter(null)
        }
    }

    @Suppress("TYPEALIAS_EXPANSION_DEPRECATION")
    private fun fadeThenApply(checked: Boolean, onEnd: (() -> kotlin.Unit)?) {
        // The new image is applied only when this fade-out ends.
        fadeOut(0f).apply {
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        bounceCheck(checked, onEnd)
                    }
                }
            )
        }
    }

    @Suppress("TYPEALIAS_EXPANSION_DEPRECATION")
    private fun bounceCheck(checked: Boolean, onEnd: (() -> kotlin.Unit)?) {
        // The image swaps while the view is faded out, then fades in over 400 ms with a bounce;
        // onEnd runs when that fade-in ends.
        setImageResource(checked)
        fadeIn(duration = 400L, interpolator = BounceInterpolator())
            .addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onEnd?.invoke()
                    }
                }
            )
    }
}

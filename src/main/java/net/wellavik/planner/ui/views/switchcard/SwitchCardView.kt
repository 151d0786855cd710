/*
 * A Material card holding a title, a subtitle, a switch and an optional content slot. Its corner
 * radius, elevation and padding come from dimension resources. Checked changes reach callers
 * through onCheckedChanged from two sources: user toggles through the switch listener, and
 * programmatic writes to cardChecked. The settingChecked flag stops a programmatic write from
 * being reported a second time by the listener.
 */
package net.wellavik.planner.ui.views.switchcard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.card.MaterialCardView
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.planner.ui.Dimens
import net.wellavik.planner.ui.Styleables
import net.wellavik.planner.ui.databinding.ViewSwitchCardBinding

class SwitchCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attributeSet, defStyleAttr) {

    internal val binding = ViewSwitchCardBinding.inflate(LayoutInflater.from(context), this)

    var onCheckedChanged: ((Boolean) -> Unit)? = null
    /**
     * True only while cardChecked is writing to the switch, so the switch listener skips that
     * write.
     */
    private var settingChecked = false
    var title: String? = null
        set(value) {
            field = value
            binding.tvTitle.text = value
        }
    var subtitle: String? = null
        set(value) {
            field = value
            binding.tvSubtitle.text = value
        }
    var cardChecked: Boolean
        get() = binding.switcher.isChecked
        set(value) {
            // Reports the change before the switch is updated, so a callback that reads
            // cardChecked still sees the old value. Writing the value the switch already has
            // reports nothing.
            if (onCheckedChanged != null && value != binding.switcher.isChecked) {
                onCheckedChanged?.invoke(value)
            }
            settingChecked = true
            binding.switcher.isChecked = value
            settingChecked = false
        }

    init {
        // Set the default values when initializing the view
        radius = context.resources.getDimension(Dimens.cardCornerRadius)
        cardElevation = context.resources.getDimension(Dimens.cardElevation)
        val padding = context.resources.getDimension(Dimens.cardContentPadding).toInt()
        setContentPadding(padding, padding, padding, padding)

        // Initialize attributes
        attributeSet?.let {
            val attrs = context.obtainStyledAttributes(it, Styleables.SwitchCardView, defStyleAttr, 0)
            title = attrs.getString(Styleables.SwitchCardView_title)
            subtitle = attrs.getString(Styleables.SwitchCardView_subtitle)
            // At this point the switch listener is not registered yet and the callback is null, so
            // the checked state from XML notifies no one.
            cardChecked = attrs.getBoolean(Styleables.SwitchCardView_checked, false)
            attrs.recycle()
        }

        binding.switcher.setOnCheckedChangeListener { _, isChecked ->
            if (!settingChecked) onCheckedChanged?.invoke(isChecked)
        }
    }

    /**
     * Replaces any content set before. Passing null empties the slot and hides it. A view that
     * already has a parent must be detached first, because addView rejects it.
     */
    fun setContent(view: View?) {
        binding.content.removeAllViews()
        view?.let { binding.content.addView(it) }
        binding.content.setVisible(view != null)
    }
}

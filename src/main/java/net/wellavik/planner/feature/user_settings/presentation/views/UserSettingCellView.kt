/*
 * A LinearLayout row with a label and a switch, inflated from UserSettingsBinding, that reports
 * switch flips through onChangeStatus. XML attributes set the title and the starting checked state
 * once, at construction. Code sets the state later through setChecked, which keeps those changes
 * from reaching the callback.
 */
package net.wellavik.planner.feature.user_settings.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import net.wellavik.planner.feature.user_settings.UserSettingsStyleable
import net.wellavik.planner.feature.user_settings.databinding.UserSettingsBinding

class UserSettingCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this row.
     */
    private val viewBinding =
        UserSettingsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The getter never returns null: with no text it gives an empty string.
     */
    var title: String?
        get() = viewBinding.label.text.toString()
        set(value) { viewBinding.label.text = value }

    var onChangeStatus: ((Boolean) -> Unit)? = null

    init {
        attrs?.let {
            val attrsArray =
                context.obtainStyledAttributes(
                    it,
                    UserSettingsStyleable.androidAttrs,
                    defStyle,
                    0
                )
            title = attrsArray.getString(UserSettingsStyleable.visibleIndex)
            setChecked(attrsArray.getBoolean(UserSettingsStyleable.enabledIndex, false))
            // The typed array must be recycled once read, and only after both values are taken
            // from it.
            attrsArray.recycle()
        }
        // Only the user's changes reach onChangeStatus: setChecked holds it back, so showing loaded
        // settings saves nothing.
        viewBinding.gpSwitch.setOnCheckedChangeListener { button, _ ->
            onChangeStatus?.invoke(button.isChecked)
        }
    }

    /**
     * Swaps the callback out around the assignment and then puts back whatever was there, so the
     * switch listener finds null and stays silent while a callback set earlier is kept.
     */
    fun setChecked(isChecked: Boolean) {
        val listener = onChangeStatus
        onChangeStatus = null
        viewBinding.gpSwitch.isChecked = isChecked
        onChangeStatus = listener
    }
}

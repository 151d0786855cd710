/*
 * Wraps a titled text input whose type, title, text, hint and editability are read from XML
 * styleable attributes at construction and can be changed later through properties that write
 * straight to the inner views.
 */
package net.wellavik.planner.multi.checklist.presentation.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.ViewBannerInputBinding

/**
 * attrs is non-null, so the view must be built with an attribute set, as XML inflation provides.
 */
internal class BannerInputLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val viewBinding: ViewBannerInputBinding =
        ViewBannerInputBinding.inflate(LayoutInflater.from(context), this, true)

    var inputType: Int
        get() = viewBinding.etInput.inputType
        set(value) {
            viewBinding.etInput.inputType = value
        }

    var title: String
        get() = viewBinding.tvInputTitle.text.toString()
        set(value) {
            viewBinding.tvInputTitle.text = value
        }

    var text: String
        get() = viewBinding.etInput.text.toString()
        set(value) {
            viewBinding.etInput.setText(value)
        }

    var hint: String
        get() = viewBinding.etInput.hint.toString()
        set(value) {
            viewBinding.etInput.hint = value
        }

    /**
     * Defaults when an attribute is absent are plain text input, empty strings and editable; the
     * typed array is recycled once read.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.BannerInputLayout, defStyleAttr, 0)
            .apply {
                inputType = getInt(R.styleable.BannerInputLayout_inputType, InputType.TYPE_CLASS_TEXT)
                title = getString(R.styleable.BannerInputLayout_title) ?: ""
                text = getString(R.styleable.BannerInputLayout_text) ?: ""
                hint = getString(R.styleable.BannerInputLayout_hint) ?: ""
                setEditable(getBoolean(R.styleable.BannerInputLayout_editable, true))
            }
            .recycle()
    }

    /**
     * The field stays clickable either way but takes focus only when editable, so a non-editable
     * field still reports taps while refusing typing.
     */
    fun setEditable(value: Boolean) {
        with(viewBinding.etInput) {
            isClickable = true
            isFocusable = value
        }
    }
}

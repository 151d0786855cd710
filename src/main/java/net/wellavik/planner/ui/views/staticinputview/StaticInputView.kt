/*
 * A labeled input field made of a title, an EditText, an error text and a separator line, all
 * inflated into this LinearLayout and reached through the binding. Apart from disabled, the public
 * properties read and write the inflated widgets directly, so the widgets hold the state. Edits
 * reach callers through onTextChanged by way of an internal text watcher. Focus changes restyle
 * the separator through applySeparatorState, which also checks the current error text. XML
 * attributes are applied once in init, after the separator has been given its unfocused look.
 */
package net.wellavik.planner.ui.views.staticinputview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import net.wellavik.libraries.android.extensions.dpToPx
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.planner.ui.Dimens
import net.wellavik.planner.ui.Styleables
import net.wellavik.planner.ui.UiColors
import net.wellavik.planner.ui.databinding.ViewStaticInputBinding

class StaticInputView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    internal val binding = ViewStaticInputBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Both colors are later passed to setBackgroundResource, so they hold color resource ids
     * rather than resolved ARGB values.
     */
    internal val errorColor: Int = UiColors.error
    internal val defaultColor: Int = UiColors.separator

    /**
     * Receives the whole current text after every change, including changes made through the text
     * setter, because setText also notifies the watcher. It is still null during construction, so
     * values set from attributes never reach it.
     */
    var onTextChanged: ((String) -> Unit)? = null
    var title: String?
        get() = binding.tvTitle.text.toString()
        set(value) {
            binding.tvTitle.text = value
            // The title is shown only when the value is non-empty.
            binding.tvTitle.setVisible(!value.isNullOrEmpty())
        }

    var hint: String?
        get() = binding.etInput.hint.toString()
        set(value) {
            binding.etInput.hint = value
        }

    var text: String?
        get() = binding.etInput.text.toString()
        set(value) {
            binding.etInput.setText(value)
        }

    private var inputType: Int
        get() = binding.etInput.inputType
        set(value) {
            binding.etInput.inputType = value
        }

    val editText: EditText
        get() = binding.etInput

    var maxLines
        get() = binding.etInput.maxLines
        set(value) {
            binding.etInput.maxLines = value
        }

    fun setLineVisible(visible: Boolean) {
        binding.vSeparator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A non-empty message shows the error text and gives the separator the error color. A null or
     * empty value hides the text and restores the default color. Focus is not checked here.
     */
    var error: String?
        get() = binding.tvError.text.toString()
        set(value) {
            val isError = !value.isNullOrEmpty()
            binding.tvError.text = value
            binding.tvError.setVisible(isError)
            val color = if (isError) errorColor else defaultColor
            binding.vSeparator.setBackgroundColor(context.getColorCompat(color))
        }

    /**
     * Disabling also hides the separator. This is the only property that keeps its own backing
     * field.
     */
    var disabled: Boolean = false
        set(value) {
            field = value
            binding.etInput.isEnabled = !value
            binding.vSeparator.setVisible(!value)
        }

    init {
        binding.apply {
            etInput.setHintTextColor(ContextCompat.getColor(context, UiColors.hint))
            etInput.addTextChangedListener(TextChangedWatcher(this, this@StaticInputView, context))
            etInput.onFocusChangeListener = FocusChangeListener(this, this@StaticInputView, context)

            // Applies the unfocused height and the extra 1dp top margin before any attribute is
            // read.
            applySeparatorState(vSeparator, false)
        }

        // Initialize attributes
        attributeSet?.let {
            val attrs = context.obtainStyledAttributes(it, Styleables.StaticInputView, defStyleAttr, 0)

            this.title = attrs.getString(Styleables.StaticInputView_title)
            this.hint = attrs.getString(Styleables.StaticInputView_android_hint)
            this.text = attrs.getString(Styleables.StaticInputView_android_text)
            // When the attribute is missing, inputType and maxLines keep the values already set by
            // the inflated layout.
            inputType = attrs.getInt(Styleables.StaticInputView_android_inputType, inputType)
            maxLines = attrs.getInt(Styleables.StaticInputView_android_maxLines, maxLines)
            // Applied last, so an error from XML overrides the separator color set by the initial
            // unfocused styling.
            error = attrs.getString(Styleables.StaticInputView_error)

            // The TypedArray must be recycled once every attribute has been read, and it must not
            // be used afterwards.
            attrs.recycle()
        }
    }

    /**
     * Only onTextChanged forwards anything. The other two callbacks are required by TextWatcher
     * and do nothing.
     */
    private class TextChangedWatcher(
        binding: ViewStaticInputBinding,
        private val root: StaticInputView,
        context: Context
    ) : TextWatcher {

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            // No-op
        }

        override fun afterTextChanged(editable: Editable?) {
            // No-op
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            root.onTextChanged?.invoke(text.toString())
        }
    }

    private class FocusChangeListener(
        private val binding: ViewStaticInputBinding,
        private val root: StaticInputView,
        context: Context
    ) : View.OnFocusChangeListener {
        /**
         * Every gain or loss of focus re-runs the separator styling with the new focus flag.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) =
            root.applySeparatorState(binding.vSeparator, hasFocus)
    }

    // A focused separator is thicker and shifted up by the extra thickness
    private fun applySeparatorState(separator: View, hasFocus: Boolean) {
        // Height and margin are derived from focus; color from the error state and focus.
        val separatorHeight = if (hasFocus) 2 else 1
        separator.apply {
            val lp = layoutParams
            lp.height = separatorHeight.dpToPx()
        }

        val resources = separator.context.resources
        val separatorMargin = resources.getDimensionPixelOffset(Dimens.separatorMarginTop)
        // Example: if separatorMarginTop resolves to 8px and 1dp is 2px, the unfocused state gives
        // a 10px margin and a 2px height. The focused state gives an 8px margin and a 4px height.
        // Both end 12px down, so the bottom edge stays fixed and the views below do not move.
        val margin = (if (hasFocus) 0 else 1.dpToPx()) + separatorMargin

        (separator.layoutParams as? MarginLayoutParams)?.topMargin = margin
        // Error wins over focus. Any non-empty error text keeps the error color whether or not the
        // field is focused.
        val bkg = if (!binding.tvError.text.isNullOrEmpty()) errorColor else if (hasFocus) UiColors.separatorFocused else defaultColor
        separator.setBackgroundResource(bkg)
    }
}

/*
 * Shows a row with a title, a subtitle, an icon and an action button, each hidden when it is empty
 * or null. The layout is inflated lazily the first time any property touches binding, which init
 * does when XML attributes are present; a view created in code stays empty until a property is
 * used. Attribute values go through the same setters that code uses.
 */
package net.wellavik.planner.ui.views.basicinfoview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.planner.ui.R
import net.wellavik.planner.ui.databinding.ViewBasicInfoBinding

class BasicInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // The layout is inflated on first access to the binding.
    private val bindingLazy: Lazy<ViewBasicInfoBinding> = lazy {
        ViewBasicInfoBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private val binding get() = bindingLazy.value

    var title: String
        get() = binding.title.text.toString()
        set(value) {
            binding.title.text = value
            binding.title.visibleOrGone(value.isNotEmpty())
        }

    var subtitle: String
        get() = binding.subtitle.text.toString()
        set(value) {
            binding.subtitle.text = value
            binding.subtitle.visibleOrGone(value.isNotEmpty())
        }

    var drawable: Drawable?
        get() = binding.icon.drawable
        set(value) {
            binding.icon.setImageDrawable(value)
            binding.icon.visibleOrGone(value != null)
        }

    var buttonTitle: String
        get() = binding.action.text.toString()
        set(value) {
            binding.action.text = value
            binding.action.visibleOrGone(value.isNotEmpty())
        }

    var onButtonClicked: (() -> Unit)? = null
        set(value) {
            field = value
            // Each assignment replaces the button's listener; assigning null leaves a listener
            // that does nothing.
            binding.action.setClickListener { value?.invoke() }
        }

    init {
        attrs?.let {
            // Passes 0 as the default style resource, so only defStyleAttr and the XML attributes
            // supply values.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasicInfoView, defStyleAttr, 0)
            // orEmpty turns a missing attribute into an empty string, which the setter then hides.
            title = typedArray.getString(R.styleable.BasicInfoView_title).orEmpty()
            subtitle = typedArray.getString(R.styleable.BasicInfoView_subtitle).orEmpty()
            drawable = typedArray.getDrawable(R.styleable.BasicInfoView_icon)
            buttonTitle = typedArray.getString(R.styleable.BasicInfoView_buttonTitle).orEmpty()
            typedArray.recycle()
        }
    }
}

/*
 * A card that shows a title, a message and an optional icon, all read once from XML attributes
 * while the view is constructed. The title and message properties can be read from outside but
 * only set here, through bindTitle and bindMessage, which init alone calls. The icon property
 * keeps no value of its own and goes straight to the image view.
 */
package net.wellavik.planner.multi.onboarding.presentation.views.signupsteps

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import net.wellavik.libraries.lib_design_system.extension.setVisible
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.databinding.ViewSignupStepsMainOptionBinding

/**
 * With no style passed, the card falls back to the theme's materialCardViewStyle attribute.
 */
class SignUpStepsMainOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyle) {

    /**
     * The two-argument inflate adds the layout's views directly into this card.
     */
    private val binding = ViewSignupStepsMainOptionBinding.inflate(LayoutInflater.from(context), this)

    var title: String = ""
        private set

    var message: String = ""
        private set

    /**
     * The getter reads the drawable back from the ImageView, so the view itself holds the icon
     * state.
     */
    var icon: Drawable?
        get() = binding.icon.drawable
        set(value) {
            binding.icon.setImageDrawable(value)
            // The icon's visibility follows whether a drawable was given, so passing null also
            // hides the view.
            binding.icon.setVisible(value != null)
        }

    init {
        // When built in code without attrs, nothing is bound and title and message stay empty
        // strings.
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.SignUpStepsMainOptionView)

            // orEmpty turns a missing attribute into "", which bindTitle treats as hidden.
            val title = a.getString(R.styleable.SignUpStepsMainOptionView_title).orEmpty()
            bindTitle(title)

            val message = a.getString(R.styleable.SignUpStepsMainOptionView_message).orEmpty()
            bindMessage(message)

            val icon = a.getDrawable(R.styleable.SignUpStepsMainOptionView_icon)
            this.icon = icon

            // Recycle only after the last read, because the TypedArray must not be used
            // afterwards.
            a.recycle()
        }
    }

    private fun bindTitle(title: String) {
        this.title = title
        with(binding) {
            // Inside with(binding), this.title is the TextView, not the String property set on the
            // line above.
            this.title.text = title
            this.title.setVisible(title.isNotEmpty())
        }
    }

    private fun bindMessage(message: String) {
        this.message = message
        // Unlike the title, the message view stays visible even when the text is empty.
        binding.message.text = this.message
    }
}

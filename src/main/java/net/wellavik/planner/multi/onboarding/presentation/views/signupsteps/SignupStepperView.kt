package net.wellavik.planner.multi.onboarding.presentation.views.signupsteps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * One bar per sign-up step; the steps up to the current one are filled.
 */
class SignupStepperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The role step and the four configured ones. */
    var numSteps = 5
        set(value) {
            field = value
            setCurrentStepIndex(currentStepIndex)
        }

    private var currentStepIndex = 0

    init {
        orientation = HORIZONTAL
        setCurrentStepIndex(0)
    }

    fun setCurrentStepIndex(index: Int) {
        currentStepIndex = index
        removeAllViews()
        repeat(numSteps) { step ->
            addView(View(context).apply { alpha = if (step <= index) 1f else 0.3f; setBackgroundColor(0xFFD0344E.toInt()) },
                LayoutParams(0, BAR_HEIGHT, 1f).apply { marginEnd = BAR_HEIGHT })
        }
    }

    private companion object {
        const val BAR_HEIGHT = 8
    }
}

package net.wellavik.planner.multi.onboarding.presentation.activities.home.animations

import android.view.View
import net.wellavik.libraries.android.extensions.gone

enum class AnimationDirection {
    BOTTOM
}

private const val DURATION_MS = 300L

/**
 * Slides the form up from below the screen into place; endAction runs once it stands.
 */
fun View.animateIn(width: Int, height: Int, startAction: (() -> Unit)? = null, endAction: (() -> Unit)? = null, delay: Long? = null) {
    translationY = height.toFloat()
    animate().translationY(0f).setDuration(DURATION_MS).setStartDelay(delay ?: 0L)
        .withStartAction { startAction?.invoke() }
        .withEndAction { endAction?.invoke() }
        .start()
}

/**
 * Moves the form off-screen in [direction] and hides it: animated when [reverse] (a form leaving),
 * at once otherwise (a form set up hidden).
 */
fun View.animateOut(width: Int, height: Int, direction: AnimationDirection, reverse: Boolean, endAction: (() -> Unit)? = null) {
    val target = when (direction) {
        AnimationDirection.BOTTOM -> height.toFloat()
    }
    animate().translationY(target).setStartDelay(0L).setDuration(if (reverse) DURATION_MS else 0L)
        .withEndAction {
            gone()
            endAction?.invoke()
        }
        .start()
}

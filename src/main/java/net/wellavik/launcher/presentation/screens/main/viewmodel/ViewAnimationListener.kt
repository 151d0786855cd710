/*
 * Animator listener for the tab button animated by BottomMarginRunnable. It hides the view as the
 * animation starts, and at the end it sets visibility from the runnable's isBothVisible. Repeat
 * and cancel do nothing.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.animation.Animator
import android.view.View
import net.wellavik.libraries.android.extensions.hideView
import net.wellavik.libraries.android.extensions.setVisibleAnimated

class ViewAnimationListener(
    private val view: View,
    private val runnable: BottomMarginRunnable
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) = Unit

    override fun onAnimationEnd(animator: Animator) {
        view.setVisibleAnimated(runnable.isBothVisible)
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationStart(animator: Animator) {
        view.hideView()
    }
}

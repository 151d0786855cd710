/*
 * Sets the avatar's bottom margin and animates a tab button in or out. It first picks the margin
 * from isBothVisible and whether the chat view is hidden. It then finds the tab view named by the
 * JS interface's tab name and scales and fades that view to 1 or 0 with a bounce.
 * ViewAnimationListener settles the view's final visibility.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.BounceInterpolator
import android.widget.RelativeLayout
import ar.com.casamientos.launcher.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JsInterfaceManager

class BottomMarginRunnable(
    private val viewModel: MainViewModelImpl,
    val isBothVisible: Boolean,
    private val webViewInfo: JsInterfaceManager?,
    private val duration: Long
) : Runnable {
    override fun run() {
        val view = viewModel.getMainNavigator()
        val layoutParams = view.avatarImage.layoutParams
        if (layoutParams != null) {
            // Only RelativeLayout params are changed here, and params of any other type are left
            // as they are.
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.run {
                    // Example: if isBothVisible is true but the chat view is hidden,
                    // margin_pusher_bottom is used rather than margin_pusher_bottom_both.
                    val isVisible = isBothVisible && !viewModel.getChatView().isHidden()
                    bottomMargin = view.hostActivity.resources.getDimension(
                        if (isVisible) R.dimen.margin_pusher_bottom_both else R.dimen.margin_pusher_bottom
                    ).toInt()
                    // Assigning the params back makes the view lay itself out again with the new
                    // margin.
                    view.avatarImage.layoutParams = this
                }
            }
        }

        // Null when there is no JS interface manager, no tab name, or no matching tab view, and
        // then nothing is animated.
        val bottomButton =
            webViewInfo?.tabName?.let { view.findTabView(it) }
        bottomButton?.also {
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(it, "scaleX", if (isBothVisible) 1f else 0f),
                ObjectAnimator.ofFloat(it, "scaleY", if (isBothVisible) 1f else 0f),
                ObjectAnimator.ofFloat(it, "alpha", if (isBothVisible) 1f else 0f)
            )
            animatorSet.addListener(ViewAnimationListener(it, this))
            animatorSet.interpolator = BounceInterpolator()
            animatorSet.setDuration(duration).start()

            // The icon changes only when navigation is allowed. getIdentifier looks up a mipmap
            // resource whose name is exactly the tab name.
            if (MainViewModelImpl.isNavigationAllowed(viewModel, viewModel.getNavigationStructure())) {
                webViewInfo?.tabName?.let { tabName ->
                    (it as? FloatingActionButton)?.setImageResource(
                        view.hostActivity.resources.getIdentifier(
                            tabName,
                            "mipmap",
                            viewModel.getContext().packageName
                        )
                    )
                }
            }
        }
    }
}

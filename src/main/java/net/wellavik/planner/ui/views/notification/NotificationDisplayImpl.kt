/*
 * Builds snackbars and alerts with their builders, sizes each one to its own height and adds it to
 * the caller's container, then posts a follow-up call for it on the main thread's looper.
 * Snackbars are placed by gravity using margins plus the caller's offsets. Alerts sit below a
 * margin and also resize the container to their height. The enabled flag is per-instance state
 * that showAlert reads.
 */
package net.wellavik.planner.ui.views.notification

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import net.wellavik.planner.ui.views.alert.AlertView
import net.wellavik.planner.ui.views.snackbar.Snackbar2

/**
 * Default implementation of [NotificationDisplay]
 */
class NotificationDisplayImpl : NotificationDisplay {

    /**
     * Starts as false and changes only through setEnabled.
     */
    private var enabled: Boolean = false

    override fun showSnackbar(input: NotificationDisplay.NotificationRequest): Snackbar2 {
        val context = input.viewGroup.context
        val snackbar = Snackbar2.SnackbarBuilder(context)
            .updateText(input.text)
            .updateGravity(input.gravity)
            .updateSnackbarType(input.type)
            .updateDuration(input.duration)
            .updatePriority(input.priority)
            .build()

        val height = snackbar.heightDp
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
            gravity = snackbar.gravity
            if (snackbar.gravity == Gravity.TOP) {
                // A top margin of minus the height plus one leaves all but one pixel of the bar
                // above the container's top edge. For a height of 48, the margin is -47.
                setMargins(0, height.unaryMinus() + 1, 0, 0)
            } else if (snackbar.gravity == Gravity.BOTTOM) {
                setMargins(0, 0, 0, height.unaryMinus() + 1)
            }
        }

        snackbar.translationX = input.horizontalOffset.toFloat()
        // The vertical offset is added to whichever margin the gravity used. With the example
        // above and an offset of 10, the top margin becomes -37. Any gravity other than TOP,
        // including one that is neither TOP nor BOTTOM, takes the offset as a bottom margin.
        if (snackbar.gravity == Gravity.TOP) layoutParams.topMargin += input.verticalOffset
        else layoutParams.bottomMargin += input.verticalOffset
        input.viewGroup.addView(snackbar, layoutParams)
        postOnMainThread(Runnable { snackbar.dismiss() })

        return snackbar
    }

    override fun showAlert(
        viewGroup: ViewGroup,
        imageId: Int?,
        text: String,
        heightDp: Int,
        url: String,
        closeOption: String?,
        type: String,
        listener: AlertView.AlertHost?
    ): AlertView? {
        return if (!isEnabled()) {
            val context = viewGroup.context
            val alert = AlertView.AlertBuilder(context)
                .setIconRes(imageId)
                .setText(text)
                .setHeightDp(heightDp)
                .setUrl(url)
                .setImageUrl(closeOption)
                .setType(type)
                .setListener(listener)
                .build()

            val height = alert.heightDp
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                setMargins(0, height - 1, 0, 0)
            }

            viewGroup.addView(alert, layoutParams)
            postOnMainThread(Runnable { alert.hide() })
            viewGroup.layoutParams.height = height
            alert
        } else {
            null
        }
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Posts the runnable on the main thread
     * @param runnable The runnable to post
     */
    private fun postOnMainThread(runnable: Runnable) {
        // A new Handler is created on the main looper for each call, so this can be called from
        // any thread and the runnable always runs on the main thread at a later pass.
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

package net.wellavik.planner.ui.views.notification

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import net.wellavik.planner.ui.views.alert.AlertView
import net.wellavik.planner.ui.views.snackbar.Snackbar2

/**
 * Adds snackbars and alerts as child views of a caller-supplied container. showAlert returns null
 * when it adds nothing.
 */
interface NotificationDisplay {
    fun showSnackbar(input: NotificationRequest): Snackbar2

    fun showAlert(
        viewGroup: ViewGroup,
        imageId: Int?,
        text: String,
        heightDp: Int,
        url: String,
        closeOption: String?,
        type: String,
        listener: AlertView.AlertHost?
    ): AlertView?

    fun setEnabled(enabled: Boolean)

    fun isEnabled(): Boolean

    /**
     * Defaults give a top-anchored default-type snackbar with duration 3000 and priority 1. The
     * offsets shift the bar in pixels, as for a toast: a positive vertical one away from its edge.
     */
    class NotificationRequest(
        val viewGroup: FrameLayout,
        val text: String? = null,
        val type: Snackbar2.SnackbarType = Snackbar2.SnackbarType.DEFAULT,
        val gravity: Int = Gravity.TOP,
        val duration: Int = 3000,
        val priority: Int = 1,
        val horizontalOffset: Int = 0,
        val verticalOffset: Int = 0
    )
}

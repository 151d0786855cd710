/*
 * Gives default behaviour to a screen that hosts a bottom alert inside a container.
 * showNotification asks the tracker whether the type may appear, builds the alert through the
 * notification display and keeps it in alertView. The alert's callbacks then dismiss it and record
 * closes or clicks. showAlert, hideAlert and resetAlert toggle the container and the stored
 * alertView.
 */
package net.wellavik.planner.ui.views.alert

import android.text.TextUtils
import android.widget.FrameLayout
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.planner.ui.views.notification.NotificationDisplay

interface AlertHostDefaults {
  val tracker: TrackingBridge
  val alertTracker: AlertTracker
  val container: FrameLayout
  val notificationHelper: NotificationDisplay
  var alertView: AlertView?
  fun dismissAlert()
  fun clearAlert()
  fun showAlert() {
    alertView?.let {
      container.gone()
      it.show()
    }
  }
  fun hideAlert() {
    // The container becomes visible again only while the tracker still allows this alert's type.
    alertView?.takeIf { alertTracker.canShow(it.type) }?.also {
      container.visible()
      it.hide()
    }
  }

  fun resetAlert() {
    container.removeAllViews()
    alertView?.show()
  }

  fun showNotification(iconRes: Int?, title: String?, heightDp: Int, text: String?, url: String?, type: String?, openUrl: (String) -> Unit) {
    // type, title and text are forced non-null, so a null in any of them throws before anything is
    // shown.
    if (alertTracker.canShow(type!!)) {
      clearAlert()
      container.visible()
      alertView = notificationHelper.showAlert(container, iconRes, title!!, heightDp, text!!, url, type, object : AlertView.AlertHost {
        override fun onDismissed() {
          dismissAlert()
          alertTracker.trackClose(type)
        }

        override fun onLinkClicked(url: String) {
          if (TextUtils.equals("linkAccounts", type)) tracker.trackInWebView("ga_trackEventAll('HomeTools', 'a-click', 'd-mobile_app+s-home_tools+o-notifications_bar+dt-link_partner+native', 0, 1);")

          // An empty url neither dismisses the alert nor tracks a click. Only a non-empty url is
          // opened.
          if (!TextUtils.isEmpty(url)) {
            dismissAlert()
            alertTracker.trackClick(type)
            openUrl(url)
          }
        }
      })
    }
  }
}

/*
 * Fragment base that manages the connection error view with a toolbar and offsets supplied by the
 * caller, and keeps a MessageHost reference for subclasses.
 */
package net.wellavik.launcher.presentation.core

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import ar.com.casamientos.launcher.R
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import net.wellavik.planner.ui.views.connectionerror.RetryListener

open class ErrorAwareFragment : BaseLauncherFragment() {

    @JvmField
    var messageHost: MessageHost? = null

    /**
     * Acts only while the error view is visible, setting the vendors title and hiding the view.
     */
    open fun updateVendorsTitle(mToolbar: Toolbar?) {
        if (getConnectionErrorView()?.visibility == View.VISIBLE) {
            mToolbar?.title = getString(R.string.page_title_vendors)
            getConnectionErrorView()?.hide()
        }
    }

    fun getMessageHost(): MessageHost? {
        return messageHost
    }

    fun setMessageHost(messageHost: MessageHost?) {
        this.messageHost = messageHost
    }

    /**
     * An IllegalAccessException from showWithMargins is not caught here and reaches the caller,
     * unlike in AppBarWebFragment.
     */
    @Throws(IllegalAccessException::class)
    open fun showConnectionError(
        pendingMessagesLayout: ViewGroup?,
        errorStateAction: RetryListener,
        offlineArrowMode: Boolean,
        toolbar: Toolbar?,
        offset: Float,
        appBarOffset: Float,
        trackingInfo: String
    ) {
        // takeIf makes creation run only when no error view exists yet and a context is available.
        context?.takeIf { getConnectionErrorView() == null }?.let {
            setConnectionErrorView(ConnectionErrorView(it))
            getConnectionErrorView()?.setListener(errorStateAction, this)
            // -1 is MATCH_PARENT, so the view fills the layout in both directions.
            pendingMessagesLayout?.addView(getConnectionErrorView(), ViewGroup.LayoutParams(-1, -1))
        }
        getConnectionErrorView()?.showWithMargins(offlineArrowMode, offset, appBarOffset, trackingInfo)
        toolbar?.title = getString(if (offlineArrowMode) R.string.title_action_bar_connectivity else R.string.api_error_connection_title)
    }
}

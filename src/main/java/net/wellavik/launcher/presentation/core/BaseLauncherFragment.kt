/*
 * Base fragment holding shared screen state: injected event and feature-flag services, a
 * container, a loading view built on first need, and the connection error view that subclasses
 * create. Loading is shown by adding a CorporateLoadingView to the container and is hidden again
 * by showContent.
 */
package net.wellavik.launcher.presentation.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.show
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModel
import net.wellavik.navigation_structure.navigation.deepnavigationcontroller.DeepNavigationController
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import net.wellavik.planner.ui.views.loading.CorporateLoadingView
import org.koin.android.ext.android.inject

open class BaseLauncherFragment : Fragment(), DeepNavigationController.Listener, WebViewNavigator, Screen {

    @JvmField
    var webViewModel: WebViewModel? = null

    /**
     * Koin's inject resolves lazily, on first access.
     */
    private val eventsProvider: SharedEvents by inject()

    private val flagSystemManagerLazy: FeatureConfig by inject()

    /**
     * Parent the loading view is added to, and if it is null the view is created but never
     * attached.
     */
    private var container: ViewGroup? = null

    private var loadingView: View? = null

    private var connectionErrorView: ConnectionErrorView? = null

    /**
     * Posts a LiveEvent wrapping true to the shared loading event, and showErrorEvent does the
     * same for errors.
     */
    open fun showLoadingEvent() {
        eventsProvider.loadingEvent().value = LiveEvent(true)
    }

    open fun showErrorEvent() {
        eventsProvider.errorEvent().value = LiveEvent(true)
    }

    fun getFlagSystemManager() = flagSystemManagerLazy

    fun getConnectionErrorView() = connectionErrorView

    override fun onNavigationReset() {
        // Nothing to do by default
    }

    fun setContainer(container: ViewGroup?) {
        this.container = container
    }

    fun setConnectionErrorView(connectionErrorView: ConnectionErrorView?) {
        this.connectionErrorView = connectionErrorView
    }

    /**
     * Margins are set only in the call that creates the loading view, so later calls just show it
     * with its first margins.
     */
    fun applyLoadingMargins(topMargin: Int, bottomMargin: Int) {
        if (loadingView == null) {
            this.activity?.let {
                this.loadingView = CorporateLoadingView(it)
                container?.addView(this.loadingView)
            }

            (this.loadingView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                this.topMargin = topMargin
                this.bottomMargin = bottomMargin
                // Reassigning the params makes the margin change take effect, and the block is
                // skipped if the container gave no MarginLayoutParams or the view was never
                // attached.
                this@BaseLauncherFragment.loadingView?.layoutParams = this
            }
        }
        loadingView?.show()
    }

    open fun showContent() {
        loadingView?.hide()
    }

    /**
     * Creates the loading view without margins when it is absent and then shows it, as
     * applyLoadingMargins does.
     */
    open fun hideContent() {
        if (loadingView == null) {
            this.activity?.let {
                this.loadingView = CorporateLoadingView(it)
                container?.addView(this.loadingView)
            }
        }
        loadingView?.show()
    }

    override fun getWebViewModel(): WebViewModel? {
        return webViewModel
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun setVisibleToUser(isVisible: Boolean) {
        userVisibleHint = isVisible
    }
}

package net.wellavik.launcher.presentation.screens.providers.hub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.navigation_structure.interfaces.NavigationScreen

/**
 * The root screen of the vendors tab, starting on the vendor categories. Content that needs a
 * logged-in user asks the host to log in through onLoginRequested and is refreshed once that is
 * done; a cancelled login dismisses the hub.
 */
class HubScreen : Fragment(), NavigationScreen {

    private var chatView: ChatView? = null
    private var onLoginRequested: ((HubScreen) -> Unit)? = null
    private var contentVisible = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { visibility = if (contentVisible) View.VISIBLE else View.INVISIBLE }

    fun setContentVisible(visible: Boolean) {
        contentVisible = visible
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun refreshContent() {
        setContentVisible(true)
    }

    fun showCategories() {
        setContentVisible(true)
    }

    fun refreshCategories() {
        refreshContent()
    }

    /**
     * Leaves the hub, so the screen below it shows again.
     */
    fun dismissHub() {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        fun newInstance(chatView: ChatView?, onLoginRequested: (HubScreen) -> Unit): HubScreen =
            HubScreen().apply {
                this.chatView = chatView
                this.onLoginRequested = onLoginRequested
            }
    }
}

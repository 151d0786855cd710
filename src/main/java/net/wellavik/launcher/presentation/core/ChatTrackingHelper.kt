/*
 * Forwards data stored in nativeData to web view tracking and to the chat launcher. Subclasses
 * fill nativeData, and while it is null nothing is tracked and no url is passed.
 */
package net.wellavik.launcher.presentation.core

import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.KoinComponent
import org.koin.core.inject

open class ChatTrackingHelper(
    protected val analyticsUtils: TrackingBridge,
) : KoinComponent {

    protected var nativeData: NativeDataTracking? = null

    private val chatManager: ChatManager by inject()

    fun trackNativeData() {
        nativeData?.apply {
            // Only a non-null javascript value is sent to trackInWebView.
            javascript?.let {
                analyticsUtils.trackInWebView(it)
            }
        }
    }

    fun openChat(
        chatManagerInteractor: ChatTracker,
        nativeChatManager: ChatWidget
    ) {
        // The url may be null, and the trailing callback is empty.
        chatManager.launchChat(
            nativeData?.url,
            nativeChatManager,
            chatManagerInteractor,
            { }
        )
    }
}

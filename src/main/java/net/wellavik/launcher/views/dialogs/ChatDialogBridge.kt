/*
 * Defines what a chat host must supply (a chat view, a user-state manager and an optional native
 * tracking callback) and a default setUpBindings extension that registers a handler for each
 * callback the page can make on the JavascriptInterface. Each handler logs through Timber and
 * forwards to chatManager or userStateManager. ChatDialog calls it before exposing the interface
 * to the WebView.
 */
package net.wellavik.launcher.views.dialogs

import android.util.Base64
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.JavascriptInterface
import timber.log.Timber

interface ChatDialogBridge {
	val chatManager: ChatView
	val userStateManager: UserStateManager
	val onTrackNative: ((event: String) -> Unit)?

	fun JavascriptInterface.setUpBindings() {

		// The reported pusher height, position, chats and open state are ignored; only the pending
		// mark is set.
		onAppInitPusher { mPusherHeight, mPusherPosY, mPusherChats, isPusherOpen ->
			Timber.tag(tag).d("appInitPusher")
			chatManager.markPending()
		}

		onAppTriggerPusher { category, action, dynTrk ->
			Timber.tag(tag).d("appTriggerPusher")
			chatManager.markPending()
			// Null category or action are passed as empty strings.
			chatManager.trackEvent(category.orEmpty(), action.orEmpty(), dynTrk.toBoolean(), "1")
			chatManager.markPending()
		}

		onAppMinimizePusher { progress, visible ->
			Timber.tag(tag).d("appMinimizePusher")
			chatManager.setChatVisible(progress, visible)
		}

		onAppClosePusher { progressbar, visible ->
			Timber.tag(tag).d("appClosePusher")
			chatManager.updateChatState(progressbar, visible)
		}

		onAppHideAndClosePusher { elapsedTime ->
			Timber.tag(tag).d("appHideAndClosePusher")
			chatManager.refreshChatCount(elapsedTime)
		}

		onAppDeactivatePusher {
			Timber.tag(tag).d("appDeactivatePusher")
			chatManager.hideChat()
		}

		onAppRunJavascriptPusher { js_callback, js_params ->
			Timber.tag(tag).d("appRunJavascriptPusher")
			chatManager.openChatWithMessage(js_callback, js_params)
		}

		onIsLogged { user_id ->
			Timber.tag(tag).d("isLogged")
			// Always passes false as the second argument.
			userStateManager.isLogged(user_id, false)
		}

		onTrackNative { eventName, encodedData ->
			Timber.tag(tag).d("trackNative")
			// When no data arrives, nothing is forwarded; eventName is never forwarded.
			encodedData?.let {
				// Decoded with Base64.DEFAULT and turned into text with the platform default
				// charset.
				val data = String(Base64.decode(encodedData, Base64.DEFAULT))
				// The qualified receiver is needed because, inside the JavascriptInterface
				// extension, plain onTrackNative resolves to the interface's registration method
				// rather than this property.
				this@ChatDialogBridge.onTrackNative?.invoke(data)
			}
		}
	}
}

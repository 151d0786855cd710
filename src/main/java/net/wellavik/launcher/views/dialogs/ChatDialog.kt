/*
 * Shows the chat web page full-screen in a dialog and hands any other page the user navigates to
 * back to the host. Construction inflates the layout, configures the WebView and calls
 * configureUserAgent, which loads the chat URL and stores the resulting user agent on the current
 * user. The JavascriptInterface is bound through ChatDialogBridge.setUpBindings before it is
 * exposed to the page, so page callbacks reach the chat and user-state managers. show, hide,
 * cancel and dismiss switch the activity's soft input mode through KeyboardManager. Between
 * onStart and onStop the dialog is registered with an InsetTracker, and onInsetChanged sets the
 * WebView height.
 */
package net.wellavik.launcher.views.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.screens.main.chat.ChatView
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.JavascriptInterface
import net.wellavik.launcher.utils.InsetTracker
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.utils.KeyboardManager
import org.koin.core.KoinComponent
import org.koin.core.inject

class ChatDialog(
	activityContext: Context,
	private val endpointsConfig: UrlProvider,
	private val userProvider: UserProvider,
	private val flagSystemManager: FeatureConfig,
	override val chatManager: ChatView,
	override val userStateManager: UserStateManager,
	private val commonWebUtils: CommonWebUtils,
	private val preferencesProvider: PreferencesStore,
	private val keyboardUtils: KeyboardManager,
	private val onNewLink: (url: String?) -> Unit,
	override val onTrackNative: ((event: String) -> Unit)?,
) : ChatDialogBridge, Dialog(
	activityContext,
	R.style.FullScreenDialogStyle,
), InsetTracker.InsetListener, KoinComponent {

	/**
	 * Kept as a plain Context; the keyboard helpers cast it to Activity and do nothing when it is
	 * not one.
	 */
	private val context = activityContext
	/**
	 * Nullable, so every use goes through a safe call and becomes a no-op when the view is absent.
	 */
	private var webView: WebView? = null
	/**
	 * Non-null only between onStart and onStop.
	 */
	private var pusherManager: InsetTracker? = null

	/**
	 * Both are lazy Koin injections, first resolved inside configureWebView during init.
	 */
	private val javascriptInterface by inject<JavascriptInterface>()
	private val baseInterface by inject<NetworkManager>()

	/**
	 * Order matters: findViewById needs the content view set, and configureWebView needs webView
	 * assigned.
	 */
	init {
		setContentView(R.layout.dialog_chat)
		setCancelable(true)
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		webView = findViewById(R.id.wvChat)
		configureWebView()
		setupKeyListener()

	}

	/**
	 * Empty subclass, so the WebView gets default chrome behaviour.
	 */
	fun createChromeClient() = object : WebChromeClient() {
	}

	override fun isBarsShown(): Boolean {
		return false
	}

	/**
	 * The cast assumes the WebView's parent is a RelativeLayout, otherwise it throws
	 * ClassCastException. Reassigning layoutParams is what triggers a relayout; mutating lp alone
	 * would not.
	 */
	override fun onInsetChanged(height: Int) {
		webView?.let { wv ->
			val lp = wv.layoutParams as RelativeLayout.LayoutParams
			lp.height = height
			wv.layoutParams = lp
		}
	}


	override fun cancel() {
		hideKeyboard()
		super.cancel()
	}

	override fun dismiss() {
		hideKeyboard()
		super.dismiss()
	}

	override fun show() {
		// Adjust-resize is set before the window appears, and every closing path restores the
		// previous mode.
		showKeyboard()
		super.show()
	}

	override fun hide() {
		hideKeyboard()
		super.hide()
	}

	fun evaluateJs(javascript: String) {
		// The result is discarded, so callers cannot read values back from the page.
		webView?.evaluateJavascript(javascript, null)
	}

	fun hideKeyboard() {
		var context = context as? Activity
		context?.let {
			keyboardUtils.resetSoftInputMode(context)
		}
	}

	fun showKeyboard() {
		var context = context as? Activity
		context?.let {
			keyboardUtils.setAdjustResize(context)
		}
	}

	@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
	fun configureWebView() {
		webView?.run {
			settings?.apply {
				setGeolocationEnabled(true)
				@SuppressLint("SetJavaScriptEnabled")
				javaScriptEnabled = true
				domStorageEnabled = true
				setAppCacheEnabled(true)
				databaseEnabled = true
			}

			// The user agent is refreshed for the current connection type before any page is
			// loaded.
			commonWebUtils.refreshUserAgent(this, baseInterface.getConnectionType())
			javascriptInterface.setUpBindings()
			// Added before configureUserAgent loads the chat page, because an interface added this
			// way only becomes visible to pages loaded afterwards.
			addJavascriptInterface(javascriptInterface, "androidAppUsersProxy")

			webViewClient = object : WebViewClient() {
				// Any page other than the chat itself is handed to the host and the chat is closed
				override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
					// This is an exact string match, so the chat URL with a query string or
					// trailing slash also counts as another page.
					if (buildChatUrl() == url) super.onPageStarted(view, url, favicon)
					else {
						// Reloads the chat page so the WebView is back on the chat when the dialog
						// is next shown.
						configureUserAgent()
						onNewLink.invoke(url)
						evaluateJs("PusherManager.forzeMinimizeChat();")
						dismiss()
					}
				}

				override fun onPageFinished(view: WebView, urlString: String) {
					super.onPageFinished(view, urlString)
					// The try/catch keeps a page without that function from raising an error.
					evaluateJs("try {mobile_appusers_openPusherChat();} catch(err) {}")
				}
			}

			webChromeClient = createChromeClient()
			configureUserAgent()
		}
	}

	fun configureUserAgent() {
		webView?.let {
			// The callback receives the user agent the loader used, and it is stored on the
			// current user.
			it.loadUrl(buildChatUrl(), baseInterface, flagSystemManager, commonWebUtils, preferencesProvider) { userAgent ->
				userProvider.user.let { user ->
					user.userAgent = userAgent
				}
			}
		}
	}

	fun setupKeyListener() {
		setOnKeyListener { dialog, keyCode, event ->
			if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
				evaluateJs("PusherManager.forzeMinimizeChat();")
				dismiss()
			}
			// Only back is consumed, so the default back handling and cancel() are never reached
			// by the back key; other keys pass on to the WebView.
			keyCode == KeyEvent.KEYCODE_BACK
		}
	}

	override fun onStart() {
		super.onStart()
		// A new tracker is created on each start and detached on stop, so insets are tracked only
		// while the dialog is visible.
		pusherManager = InsetTracker(this, keyboardUtils)
	}

	override fun onStop() {
		pusherManager?.detach()
		pusherManager = null
		super.onStop()
	}

	fun resetWebView(reset: Boolean) {
		// Clearing history before the reload means back navigation cannot return to earlier pages.
		if (reset) webView?.clearHistory()
		configureUserAgent()
	}

	private fun buildChatUrl(): String {
		// Rebuilt on every call, so a change to webUrl applies to the next comparison or load.
		return "${endpointsConfig.webUrl}/app-chat.php"
	}
}

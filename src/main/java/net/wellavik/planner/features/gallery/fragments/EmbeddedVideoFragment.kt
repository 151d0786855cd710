/*
 * Shows an embedded video in a WebView by reading an HTML template from assets and swapping its
 * placeholder for the url argument. Link loads inside the page are intercepted. Network links go
 * to an injected external-activity Intent under an injected extra key, and any other link is only
 * shown in a toast, so the WebView never navigates itself. The binding exists only between
 * onCreateView and onDestroyView. Pause and resume, from both the lifecycle and
 * setUserVisibleHint, are forwarded to the WebView.
 */
package net.wellavik.planner.features.gallery.fragments

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.libraries.android.extensions.readAsset
import net.wellavik.libraries.android.extensions.toastLong
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.planner.features.gallery.databinding.GalleryWebViewBinding
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

class EmbeddedVideoFragment : Fragment() {

    private val baseInterface: NetworkManager by inject()
    private val webViewHelper: CommonWebUtils by inject()
    /**
     * openExternal writes the link into this injected Intent as an extra each time before starting
     * it.
     */
    private val activityIntent: Intent by inject(named("externalActivityIntent"))
    private val extraUrlKey: String by inject(named("externalActivityIntentExtraUrl"))

    private var binding: GalleryWebViewBinding? = null
    /**
     * Read from the arguments on every access; null when create was given null.
     */
    private val url: String? get() = arguments?.getString(KEY_URL)

    /**
     * Always returns true, so the WebView never loads the link itself. A link such as "tel:123" is
     * not a network url and only shows in a toast, while an http(s) link is opened externally.
     */
    private fun handleUrl(link: String): Boolean {
        if (!URLUtil.isNetworkUrl(link)) {
            context?.let { it.toastLong(link) }
        } else {
            openExternal(link)
        }
        return true
    }

    /**
     * Does nothing once the fragment is detached and has no context.
     */
    private fun openExternal(link: String) {
        context?.let { safeContext ->
            activityIntent.run {
                putExtra(extraUrlKey, link)
                safeContext.startActivity(this)
            }
        }
    }

    private fun setupWebView(view: WebView) {
        with(view.settings) {
            setGeolocationEnabled(true)
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
        }
        view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The user agent is refreshed with the current network type before each
                // intercepted link.
                webViewHelper.refreshUserAgent(view, baseInterface.getNetworkType())
                // Because handleUrl returns true, the super call after || is short-circuited.
                return handleUrl(url) || super.shouldOverrideUrlLoading(view, url)
            }

            // This request-based overload covers API N and later; the string overload above covers
            // older releases.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                webViewHelper.refreshUserAgent(view, baseInterface.getNetworkType())
                return handleUrl(request.url.toString()) || super.shouldOverrideUrlLoading(view, request)
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Denies location for the origin without retaining the answer, so the page is
                // asked again on its next request.
                callback.invoke(origin, false, false)
            }
        }
        // If readAsset yields null, nothing is loaded into the WebView.
        view.context.readAsset("raw/html/embedded_video.html")?.let {
            var videoHtml = it

            // Put the embed markup in place of the template's placeholder
            url?.let {
                // In Kotlin the \$ is a literal dollar sign, so this is the template's fixed
                // placeholder text. With a null url the template is loaded unchanged.
                videoHtml = videoHtml.replace("EmbeddedVideo\$Iframe", it)
            }

            // Loaded as inline data with no base URL.
            view.loadData(videoHtml, "text/html", "UTF-8")
        }
    }

    private fun bindWebView(binding: GalleryWebViewBinding) {
        binding.webView.run {
            setupWebView(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GalleryWebViewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view binding so the fragment holds no views after they are destroyed.
        binding = null
    }

    override fun onPause() {
        super.onPause()

        binding?.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()

        binding?.webView?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            bindWebView(this)
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        binding?.webView?.run {
            // isVisible here resolves to the fragment's visibility. Before the fragment is shown,
            // a hint only reaches the super call.
            if (isVisible) {
                if (visible) {
                    onResume()
                } else {
                    onPause()
                }
            }
        }
    }

    companion object {
        private const val KEY_URL = "EmbeddedVideoFragment\$Url"

        /**
         * The url goes into the arguments bundle so it is available again when the fragment is
         * recreated.
         */
        fun create(url: String?) = EmbeddedVideoFragment().apply { arguments = Bundle().apply { putString(KEY_URL, url) } }
    }
}

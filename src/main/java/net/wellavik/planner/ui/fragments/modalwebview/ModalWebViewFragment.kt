/*
 * A full-screen dialog that inflates a layout holding a ModalWebView and loads the URL given to
 * newInstance. The URL is carried in the arguments, while the three listeners are kept only in
 * fields. The listeners are handed to the web view in onViewCreated before the load, and the
 * dismiss listener is told about cancel and dismiss.
 */
package net.wellavik.planner.ui.fragments.modalwebview

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import net.wellavik.planner.ui.Styles
import net.wellavik.planner.ui.databinding.FragmentModalWebviewBinding

/**
 * Dialog that loads a URL in a [ModalWebView].
 */
internal class ModalWebViewFragment : DialogFragment() {

	/**
	 * Put in the arguments by newInstance and read when the view is created.
	 */
	private val initialUrl: String get() = requireArguments().getString(KEY_INITIAL_URL).orEmpty()
	/**
	 * Set only by newInstance and not saved anywhere, so a fragment recreated by the system has
	 * all three null.
	 */
	private var dismissListener: ModalWebViewFragmentListener? = null
	private var webViewListener: WebViewListener? = null
	private var userAgentListener: UserAgentListener? = null
	/**
	 * Non-null only between onCreateView and onDestroyView.
	 */
	private var binding: FragmentModalWebviewBinding? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, Styles.dialogStyle)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		binding = FragmentModalWebviewBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	/**
	 * Cancelling also dismisses the dialog, so the listener gets onCancelled and then onDismiss.
	 */
	override fun onCancel(dialog: DialogInterface) {
		dismissListener?.onCancelled()
		super.onCancel(dialog)
	}

	override fun onDismiss(dialog: DialogInterface) {
		dismissListener?.onDismiss()
		super.onDismiss(dialog)
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?,
	) {
		super.onViewCreated(view, savedInstanceState)
		binding?.let { initWebView(it) }
	}

	private fun initWebView(binding: FragmentModalWebviewBinding) {
		binding.webView.apply {
			// Initialization comes first so that the clients exist when the first page starts.
			initialize()
			// Assigned before loadUrl so that events from the first page reach the listeners.
			webViewListener = this@ModalWebViewFragment.webViewListener
			userAgentListener = this@ModalWebViewFragment.userAgentListener
			loadUrl(initialUrl)
		}
	}

	internal interface ModalWebViewFragmentListener {
		fun onDismiss()

		fun onCancelled()
	}

	companion object {
		private const val KEY_INITIAL_URL = "ModalWebViewFragment\$InitialUrl"

		fun newInstance(
			initialUrl: String,
			dismissListener: ModalWebViewFragmentListener?,
			webViewListener: WebViewListener?,
			userAgentListener: UserAgentListener?,
		): ModalWebViewFragment = ModalWebViewFragment().apply {
			// The URL goes into the arguments so the system can restore it, while the listeners
			// are plain field assignments.
			arguments = Bundle().apply { putString(KEY_INITIAL_URL, initialUrl) }
			this.dismissListener = dismissListener
			this.userAgentListener = userAgentListener
			this.webViewListener = webViewListener
		}
	}
}

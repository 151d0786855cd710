package net.wellavik.planner.ui.views.connectionerror

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import java.util.Locale
import kotlin.math.roundToInt
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.databinding.StateErrorBinding
import org.koin.core.KoinComponent
import org.koin.core.inject

@SuppressWarnings("TooManyFunctions", "MagicNumber")
class ConnectionErrorView : ConstraintLayout, KoinComponent {
    private val viewBinding = StateErrorBinding.inflate(LayoutInflater.from(context), this, true)

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    /**
     * Resolved lazily through Koin on first use.
     */
    private val analyticsUtils by inject<TrackingBridge>()
    private var listener: RetryListener? = null

    /**
     * INVISIBLE keeps the view's layout space. The heart pulse stops.
     */
    fun hide() {
        stopPulse()
        visibility = View.INVISIBLE
    }

    private fun updateRetryButtonState() {
        if (isUsLocale()) {
            viewBinding.btnRetry.showProgress {
                progressColor = viewBinding.btnRetry.textColors.defaultColor
                gravity = DrawableButton.GRAVITY_CENTER
            }
            viewBinding.btnRetry.isEnabled = false
        } else {
            viewBinding.btnRetry.visibility = View.INVISIBLE
            viewBinding.ivHeart.visibility = View.VISIBLE
        }
    }

    /**
     * bindProgressButton ties the retry button's progress display to the owner's lifecycle.
     */
    fun setListener(listener: RetryListener?, lifecycleOwner: LifecycleOwner) {
        this.listener = listener
        lifecycleOwner.bindProgressButton(viewBinding.btnRetry)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Order on click: update the button state, start the heart pulse after 500 ms, then notify
        // the listener.
        viewBinding.btnRetry.onClick {
            updateRetryButtonState()
            animateIn(500, true)
            listener?.onRetry()
        }
        // hide() runs last, so the view always starts invisible.
        applyRetryStyle()
        hide()
    }

    /**
     * Show the view with the specified margins
     *
     * @param isConnectionError Specifies if the error is related with connection or default error to show
     * @param topMarginDp Top margin
     * @param bottomMarginDp Bottom margin
     * @param trackingInfo Value for tracking event info
     * @throws IllegalAccessException if no layout params are found.
     */
    @Throws(IllegalAccessException::class)
    fun showWithMargins(
        isConnectionError: Boolean,
        topMarginDp: Float,
        bottomMarginDp: Float,
        trackingInfo: String
    ) {
        // Throws only when no layout params exist. Params that are not MarginLayoutParams are left
        // untouched, and the content is still shown.
        layoutParams?.also { params ->
            (params as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                // setMargins takes pixels. The values are only rounded here, not converted.
                layoutParams.setMargins(
                    0,
                    topMarginDp.roundToInt(),
                    0,
                    bottomMarginDp.roundToInt()
                )
                // Reassigning the params makes the new size and margins take effect.
                this.layoutParams = layoutParams
            }
        } ?: throw IllegalAccessException(
            "ConnectionErrorView has no layoutParams." +
                " Have you added it to a view?"
        )
        showContent(isConnectionError, trackingInfo)
    }

    /**
     * Show the view with the specified content
     *
     * @param isConnectionError Specifies if the error is related with connection or default error to show
     * @param trackingInfo Value for tracking event info
     */
    fun showContent(
        isConnectionError: Boolean,
        trackingInfo: String
    ) {
        // A tracking event is sent on every call, including repeated ones.
        analyticsUtils.track("donut_worry_appeared", mapOf("info" to trackingInfo))
        if (isConnectionError) {
            viewBinding.tvTitle.text = context.getString(Strings.connection_error_view_connection_title)
            viewBinding.tvMessage.text = context.getString(Strings.connection_error_view_connection_subtitle)
        } else {
            viewBinding.tvTitle.text = context.getString(Strings.connection_error_view_default_title)
            viewBinding.tvMessage.text = context.getString(Strings.connection_error_view_default_subtitle)
        }
        // Resets the retry button or the heart after a previous retry click.
        applyRetryStyle()
        visibility = View.VISIBLE
    }

    /**
     * One pulse step: the heart scales to 1.25 over 200 ms, and when that ends animateOut begins.
     */
    private fun animateIn(startDelay: Long, isConnectionError: Boolean) {
        if (isUsLocale().not()) {
            showAnimator = AnimatorSet().apply {
                this.startDelay = startDelay
                duration = 200
                val scaleDownX = ObjectAnimator.ofFloat(viewBinding.ivHeart, "scaleX", 1.25f)
                val scaleDownY = ObjectAnimator.ofFloat(viewBinding.ivHeart, "scaleY", 1.25f)

                playTogether(scaleDownX, scaleDownY)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) = animateOut(isConnectionError)
                })
                start()
            }
        }
    }

    /**
     * Scales the heart back to 1 over 200 ms. OutAnimatorListener then restarts animateIn with no
     * delay, so each cycle lasts 400 ms and repeats until stopPulse ends it.
     */
    private fun animateOut(isConnectionError: Boolean) {
        if (isUsLocale().not()) {
            hideAnimator = AnimatorSet().apply {
                this.startDelay = 0
                duration = 200
                val scaleX = ObjectAnimator.ofFloat(viewBinding.ivHeart, "scaleX", 1f)
                val scaleY = ObjectAnimator.ofFloat(viewBinding.ivHeart, "scaleY", 1f)
                playTogether(scaleX, scaleY)
                addListener(OutAnimatorListener(this@ConnectionErrorView, isConnectionError))
                start()
            }
        }
    }

    /**
     * Ends the heart pulse. The listeners go first: cancel() calls onAnimationEnd, which would start
     * the next step.
     */
    private fun stopPulse() {
        showAnimator?.removeAllListeners()
        showAnimator?.cancel()
        hideAnimator?.removeAllListeners()
        hideAnimator?.cancel()
    }

    private fun isUsLocale() = run {
        "aR".lowercase(Locale.getDefault()) == "us"
    }

    private fun applyRetryStyle() {
        if (isUsLocale()) {
            viewBinding.btnRetry.hideProgress(
                Strings.connection_error_view_retry_button_text
            )
            viewBinding.btnRetry.isEnabled = true
        } else {
            viewBinding.btnRetry.visibility = View.VISIBLE
            viewBinding.ivHeart.visibility = View.INVISIBLE
            stopPulse()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Pins the minimum width to the current width, so later changes to the button's content do
        // not shrink it.
        viewBinding.btnRetry.minimumWidth = viewBinding.btnRetry.width
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * A detached view pulses no more; the next retry click starts the pulse again.
     */
    override fun onDetachedFromWindow() {
        stopPulse()
        super.onDetachedFromWindow()
    }

    /**
     * Starts the next heart pulse once the heart has shrunk back.
     */
    private class OutAnimatorListener(
        private val view: ConnectionErrorView,
        private val isConnectionError: Boolean
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.animateIn(0L, isConnectionError)
        }
    }
}

/*
 * Shorthand for View visibility, alpha fades and click listeners. Most aliases call one of a few
 * core functions, so changing visible, gone, setVisible, visibleOrInvisible or onSafeClick changes
 * what their aliases do. ViewExtensions offers two of them as functions that take the view as a
 * parameter.
 */
package net.wellavik.libraries.android.extensions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.SystemClock
import android.view.View
import android.view.animation.Interpolator

object ViewExtensions {
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    fun setClickListener(view: View, block: () -> Unit) = view.setClickListener(block)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() = visible()

fun View.hide() = gone()

fun View.makeVisible() = visible()

fun View.showView() = visible()

fun View.hideView() = gone()

/** Visible when [visible], gone otherwise. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleOrGone(visible: Boolean) = setVisible(visible)

fun View.setVisibleOrGone(visible: Boolean) = setVisible(visible)

fun View.showIf(visible: Boolean) = setVisible(visible)

fun View.visibleIf(visible: Boolean) = setVisible(visible)

fun View.setVisibleIf(visible: Boolean) = setVisible(visible)

fun View.visibleIfOrGone(visible: Boolean) = setVisible(visible)

/** Visible when [visible], invisible (keeping its space) otherwise. */
fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisibleOrInvisible(visible: Boolean) = visibleOrInvisible(visible)

fun View.makeVisibleOrInvisible(visible: Boolean) = visibleOrInvisible(visible)

/**
 * Setting false makes the view GONE, not INVISIBLE. Reading is true only for VISIBLE, so an
 * INVISIBLE view reads false.
 */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    /**
     * The setter of an is-prefixed property is named setVisible, which would clash on the JVM with
     * the setVisible extension function.
     */
    @JvmName("setIsVisible") set(value) = setVisible(value)

var View.visibleOrGone: Boolean
    @JvmName("getVisibleOrGoneProperty") get() = visibility == View.VISIBLE
    /**
     * The default setter name would clash with the setVisibleOrGone function above.
     */
    @JvmName("setVisibleOrGoneProperty") set(value) = setVisible(value)

/** Fades the view in when [visible]; hides it at once otherwise. */
fun View.setVisibleAnimated(visible: Boolean) {
    // Hiding happens at once. Showing starts from alpha 0, so the full fade runs even if the view
    // was already visible.
    if (!visible) return gone()
    alpha = 0f
    visible()
    fadeIn()
}

fun View.fadeIn(duration: Long = 300L, interpolator: Interpolator? = null): Animator =
    ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 1f).apply {
        this.duration = duration
        interpolator?.let { this.interpolator = it }
        start()
    }

/**
 * Only alpha changes. The visibility stays as it was, so a view faded to 0 still takes space and
 * still gets touches.
 */
fun View.fadeOut(toAlpha: Float = 0f, duration: Long = 300L): Animator =
    ObjectAnimator.ofFloat(this, View.ALPHA, alpha, toAlpha).apply {
        this.duration = duration
        start()
    }

fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.setOnClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.setClickListener(block: () -> Unit) = setOnClickListener { block() }

fun View.setClickAction(block: () -> Unit) = setOnClickListener { block() }

fun View.setOnClickAction(block: () -> Unit) = setOnClickListener { block() }

fun View.setLinkClickListener(block: () -> Unit) = setOnClickListener { block() }

fun View.tap(block: () -> Unit) = setOnClickListener { block() }

private const val SAFE_CLICK_INTERVAL_MS = 600L

/** Ignores taps that come within [SAFE_CLICK_INTERVAL_MS] of the last accepted one. */
fun View.onSafeClick(block: () -> Unit) {
    // Each call keeps its own timestamp inside the listener. Starting at 0 lets the first tap
    // through.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Example: taps at 1000, 1300 and 1700 ms run at 1000 and 1700; the 1300 tap is under 600
        // ms after the accepted one.
        if (now - lastClick >= SAFE_CLICK_INTERVAL_MS) {
            lastClick = now
            block()
        }
    }
}

fun View.safeClickListener(block: () -> Unit) = onSafeClick(block)

fun View.setSafeClickListener(block: () -> Unit) = onSafeClick(block)

fun View.setSafeOnClickListener(block: () -> Unit) = onSafeClick(block)

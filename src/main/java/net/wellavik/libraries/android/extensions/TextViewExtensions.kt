/*
 * Styles TextViews and toolbar menu items with spans, HTML, colour resources and a small spinning
 * progress icon, and animates a strike-through across text. The strike helpers rebuild the text
 * from a SpannableString copy, removing strike spans but keeping other spans of the current text.
 * All three toolbar variants go through tintMenuItem.
 */
package net.wellavik.libraries.android.extensions

import android.animation.ValueAnimator
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.TextAppearanceSpan
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * Which end of the text the loading icon sits on.
 */
enum class TextPosition { TEXT_START, TEXT_END }

fun TextView.setTextColorRes(@ColorRes id: Int) = setTextColor(context.getColorCompat(id))

fun TextView.setFormattedText(html: String) {
    // Compact mode separates block elements with single line breaks; the result keeps styles as
    // spans.
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
}

/** Shows [message] with its first [highlight] coloured and styled. */
fun TextView.setSpannable(message: String, highlight: String, @ColorRes colorRes: Int, @StyleRes styleRes: Int) {
    // Only the first match is styled. A highlight that is not found leaves plain text, and an
    // empty highlight gives start 0 and an empty range.
    val start = message.indexOf(highlight)
    text = SpannableString(message).apply {
        if (start >= 0) {
            val end = start + highlight.length
            setSpan(TextAppearanceSpan(context, styleRes), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(context.getColorCompat(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

fun TextView.setTextOrGone(value: String?) {
    text = value
    // Empty or null text sets the view to GONE, so it leaves the layout.
    setVisible(!value.isNullOrEmpty())
}

/**
 * Builds a new drawable on each call, already spinning. The bounds are set by hand because
 * setCompoundDrawablesRelative, unlike its IntrinsicBounds form, uses the bounds as given.
 */
private fun TextView.loadingDrawable(color: Int) = CircularProgressDrawable(context).apply {
    setColorSchemeColors(color)
    strokeWidth = 2f.toPx()
    // Radius 6dp plus half of the 2dp stroke gives a 14dp circle inside the 16dp bounds.
    centerRadius = 6f.toPx()
    setBounds(0, 0, 16.dp, 16.dp)
    start()
}

/** A spinning progress icon in [color] before the text. */
fun TextView.setLoadingDrawable(color: Int) =
    setCompoundDrawablesRelative(loadingDrawable(color), null, null, null)

/** Shows [text] (or only the progress icon) in [textColor], with the icon on the side [position] names. */
fun TextView.setTextOrGoneWithIcon(text: String? = null, textColor: Int, position: TextPosition = TextPosition.TEXT_START) {
    // Null text is allowed and leaves only the icon.
    this.text = text
    setTextColor(textColor)
    val icon = loadingDrawable(textColor)
    // Relative slots: start is on the left in LTR layouts and on the right in RTL.
    if (position == TextPosition.TEXT_START) setCompoundDrawablesRelative(icon, null, null, null)
    else setCompoundDrawablesRelative(null, null, icon, null)
    // The view is always made visible, whatever the text.
    visible()
}

/** Strikes through the first [length] characters; 0 removes the strike. */
fun TextView.setStrikeThrough(length: Int) {
    val spannable = SpannableString(text)
    // Removes only strike spans, so at most one strike remains.
    spannable.getSpans(0, spannable.length, StrikethroughSpan::class.java).forEach { spannable.removeSpan(it) }
    // Example: on the text "Buy milk", length 20 is cut to 8 and strikes the whole text; 0 or a
    // negative length only clears it.
    if (length > 0) spannable.setSpan(StrikethroughSpan(), 0, length.coerceAtMost(spannable.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = spannable
}

fun TextView.setCompletedLength(length: Int) = setStrikeThrough(length)

fun TextView.setTextLength(length: Int) = setStrikeThrough(length)

/** Draws the strike across the text from start to end when [completed]; removes it otherwise. */
fun TextView.animateStrike(completed: Boolean) {
    // Removing the strike is immediate and not animated.
    if (!completed) return setStrikeThrough(0)
    // Grows the struck length from 0 to the full text over 300 ms, rebuilding the text on each
    // frame.
    ValueAnimator.ofInt(0, text.length).apply {
        duration = 300L
        addUpdateListener { setStrikeThrough(it.animatedValue as Int) }
        start()
    }
}

fun TextView.animateStrikeThrough(completed: Boolean) = animateStrike(completed)

fun TextView.animateCompletion(completed: Boolean) = animateStrike(completed)

/** Enables or disables a menu item and colours its title to match. */
private fun Toolbar.tintMenuItem(id: Int, enabled: Boolean, @ColorRes enabledColor: Int, @ColorRes disabledColor: Int) {
    // An unknown id does nothing.
    val item: MenuItem = menu.findItem(id) ?: return
    item.isEnabled = enabled
    // The title is rebuilt as plain text, so earlier spans are dropped and one colour covers the
    // whole title.
    item.title = SpannableString(item.title?.toString().orEmpty()).apply {
        setSpan(ForegroundColorSpan(context.getColorCompat(if (enabled) enabledColor else disabledColor)), 0, length, 0)
    }
}

fun Toolbar.setTextColorId(menuItemId: Int, enabled: Boolean, @ColorRes enabledColor: Int, @ColorRes disabledColor: Int) =
    tintMenuItem(menuItemId, enabled, enabledColor, disabledColor)

fun Toolbar.setToolbarItemColor(menuItemId: Int, active: Boolean, @ColorRes activeColorRes: Int, @ColorRes inactiveColorRes: Int) =
    tintMenuItem(menuItemId, active, activeColorRes, inactiveColorRes)

/**
 * This variant takes the disabled colour first; the two colours are swapped back when passed on.
 */
fun Toolbar.setMenuItemEnabled(menuId: Int, enabled: Boolean, @ColorRes disabledColor: Int, @ColorRes enabledColor: Int) =
    tintMenuItem(menuId, enabled, enabledColor, disabledColor)

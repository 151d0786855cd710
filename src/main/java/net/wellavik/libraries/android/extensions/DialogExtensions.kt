/*
 * Builds alert dialogs, sets up bottom sheets and makes coloured snackbars, with many public
 * variants that each hand off to a few private helpers. Each alert entry point turns optional
 * string resource ids into text and passes title, message and buttons to alertBuilder, which sets
 * only the parts that are non-null. Most alert variants return the builder without showing it;
 * only the two showDialog overloads call show(). The bottom-sheet functions reach the
 * BottomSheetBehavior through the fragment's dialog, so that dialog must already exist as a
 * BottomSheetDialog. Snackbar variants go through View.snackbar, which returns null when
 * Snackbar.make throws.
 */
package net.wellavik.libraries.android.extensions

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import net.wellavik.libraries.android.classes.AlertButton
import net.wellavik.libraries.android.classes.ButtonConfig
import net.wellavik.libraries.android.classes.DialogAction
import net.wellavik.libraries.android.classes.DialogButton
import net.wellavik.libraries.android.classes.SnackbarAction

/**
 * Every alert variant in this file ends here. A null argument leaves that part of the builder at
 * its default, so passing only a message and a negative button gives a one-button dialog with no
 * title.
 */
private fun Context.alertBuilder(
    title: CharSequence? = null,
    message: CharSequence? = null,
    positive: DialogButton? = null,
    negative: DialogButton? = null,
    neutral: DialogButton? = null
): AlertDialog.Builder = AlertDialog.Builder(this).apply {
    title?.let { setTitle(it) }
    message?.let { setMessage(it) }
    // Each button goes to one fixed slot, so a button passed as positive never shows up in the
    // negative or neutral slot.
    positive?.let { setPositiveButton(it.text, it.listener) }
    negative?.let { setNegativeButton(it.text, it.listener) }
    neutral?.let { setNeutralButton(it.text, it.listener) }
}

/**
 * A null id stays null, so alertBuilder skips that part. A non-null id that is not a string
 * resource makes getString throw.
 */
private fun Context.text(@StringRes id: Int?): String? = id?.let { getString(it) }

/**
 * positiveAction and negativeAction default to the button arguments. When both forms are given,
 * only the action values reach the dialog.
 */
fun Context.buildAlertDialog(
    @StringRes title: Int? = null,
    @StringRes message: Int? = null,
    positiveButton: DialogButton? = null,
    negativeButton: DialogButton? = null,
    positiveAction: DialogAction? = positiveButton,
    negativeAction: DialogAction? = negativeButton
): AlertDialog.Builder = alertBuilder(text(title), text(message), positiveAction, negativeAction)

/** titleText/messageText stand for title/message; [buttonConfig] is the positive button. */
fun Context.createAlertDialog(
    @StringRes title: Int? = null,
    @StringRes message: Int? = null,
    neutralButton: DialogButton? = null,
    negativeButton: DialogButton? = null,
    @StringRes titleText: Int? = title,
    @StringRes messageText: Int? = message,
    buttonConfig: ButtonConfig? = null
): AlertDialog.Builder? = alertBuilder(text(titleText), text(messageText), buttonConfig, negativeButton, neutralButton)

/**
 * The negative button comes before the positive one in the parameter list, so a positional call
 * with two buttons makes the first one negative.
 */
fun Context.createAlertDialogBuilder(
    @StringRes title: Int? = null,
    @StringRes message: Int? = null,
    negativeButtonText: DialogButton? = null,
    positiveButtonText: DialogButton? = null
): AlertDialog.Builder = alertBuilder(text(title), text(message), positiveButtonText, negativeButtonText)

/**
 * Returns the builder unshown, so the caller has to call show().
 */
fun Context.showAlertDialog(
    @StringRes title: Int? = null,
    @StringRes message: Int? = null,
    btnPositive: DialogButton? = null,
    btnNegative: DialogButton? = null
): AlertDialog.Builder = alertBuilder(text(title), text(message), btnPositive, btnNegative)

/**
 * Only the positive slot can be filled. The return type is nullable, but alertBuilder always
 * yields a builder.
 */
fun Context.alertDialogBuilder(
    @StringRes title: Int? = null,
    @StringRes message: Int? = null,
    positiveButtonText: DialogButton? = null
): AlertDialog.Builder? = alertBuilder(text(title), text(message), positiveButtonText)

/**
 * Takes literal strings rather than resource ids and returns the AlertDialog already shown. The
 * neutral button is passed by name because the negative slot sits between positive and neutral.
 */
fun Context.showDialog(
    title: String? = null,
    message: String? = null,
    neutralButton: AlertButton? = null,
    positiveButton: AlertButton? = null
): AlertDialog = alertBuilder(title, message, positiveButton, neutral = neutralButton).show()

/** A one-button dialog; [leftText] is its only (negative-side) button. */
fun Context.showDialog(@StringRes message: Int, leftText: DialogButton): AlertDialog =
    alertBuilder(message = getString(message), negative = leftText).show()

/** Lets the dialog's window take the full screen height. */
fun Dialog.makeFullHeight() {
    // Makes the window match its parent in both directions; for a Dialog that is not a bottom
    // sheet, this is the whole effect.
    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    (this as? BottomSheetDialog)?.behavior?.apply {
        // Expanded state together with skipCollapsed means that dragging the sheet down skips the
        // collapsed peek state.
        state = BottomSheetBehavior.STATE_EXPANDED
        skipCollapsed = true
    }
}

/**
 * Null while the fragment has no dialog, or when its dialog is not a BottomSheetDialog. In that
 * case the behavior?.apply blocks below do nothing, so callers must run them after the dialog is
 * created.
 */
private val BottomSheetDialogFragment.behavior: BottomSheetBehavior<*>?
    get() = (dialog as? BottomSheetDialog)?.behavior

/**
 * Opens the sheet expanded. A tap outside runs [dismissClickListener], back runs [closeClickListener].
 */
fun BottomSheetDialogFragment.setupBottomSheet(
    root: View,
    isFullScreen: Boolean = false,
    isDraggable: Boolean = true,
    dismissClickListener: (() -> Unit)? = null,
    closeClickListener: (() -> Unit)? = null
) {
    // Changes the root's existing params in place. A root with no layout params yet keeps its
    // height.
    if (isFullScreen) root.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
    behavior?.apply {
        // The this. prefix names the behaviour's property rather than the parameter of the same
        // name.
        this.isDraggable = isDraggable
        skipCollapsed = true
        state = BottomSheetBehavior.STATE_EXPANDED
    }
    (dialog as? BottomSheetDialog)?.apply {
        // Turning off cancel-on-touch-outside and putting a click listener on the Material
        // touch_outside view means an outside tap runs the listener but no longer dismisses the
        // sheet by itself.
        dismissClickListener?.let { listener ->
            setCanceledOnTouchOutside(false)
            findViewById<View>(com.google.android.material.R.id.touch_outside)?.setOnClickListener { listener() }
        }
        // A cancel listener fires on any cancel. That includes an outside tap when no
        // dismissClickListener was given, because cancel-on-touch-outside stays on then. It also
        // replaces any cancel listener set before.
        closeClickListener?.let { listener -> setOnCancelListener { listener() } }
    }
}

/** Opens the sheet expanded; it can be dragged only in the directions allowed. */
fun BottomSheetDialogFragment.setupBottomSheet(sheetView: View, canDragDown: Boolean, canDragUp: Boolean) {
    sheetView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    behavior?.apply {
        // Worked cases: with neither direction allowed, the sheet is fixed. With down only, it is
        // draggable and hideable and keeps the collapsed state. With up only, it is draggable but
        // not hideable, and collapsed is skipped.
        isDraggable = canDragDown || canDragUp
        isHideable = canDragDown
        skipCollapsed = !canDragDown
        state = BottomSheetBehavior.STATE_EXPANDED
    }
}

/**
 * Takes a BottomSheetBehavior state constant and a height in px, or a LayoutParams constant such
 * as MATCH_PARENT.
 */
fun BottomSheetDialogFragment.setUpBottomSheet(
    view: View,
    state: Int,
    height: Int,
    onStateHidden: (() -> Unit)? = null,
    onStateCollapsed: (() -> Unit)? = null
) {
    // Assigning layoutParams again asks for a new layout, so the height takes effect. A view with
    // no params is left as it is.
    view.layoutParams?.let { it.height = height; view.layoutParams = it }
    behavior?.apply {
        this.state = state
        // Each call adds a new callback and none is removed, so calling this again on the same
        // sheet makes each state change fire once per call.
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the hidden and collapsed states are reported; all other states are ignored.
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> onStateHidden?.invoke()
                    BottomSheetBehavior.STATE_COLLAPSED -> onStateCollapsed?.invoke()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
    }
}

/** A snackbar on this view, coloured from colour resources; null when no parent can host it. */
private fun View.snackbar(
    message: String,
    @ColorRes textColor: Int?,
    @ColorRes backgroundColor: Int?,
    duration: Int = Snackbar.LENGTH_SHORT
): Snackbar? = runCatching { Snackbar.make(this, message, duration) }.getOrNull()?.apply {
    // Colours are resolved through the view's context. A null id leaves the Material default
    // colour.
    textColor?.let { setTextColor(context.getColorCompat(it)) }
    backgroundColor?.let { setBackgroundTint(context.getColorCompat(it)) }
}

/**
 * Background comes before text here, so the arguments are swapped for snackbar. Like the three
 * variants below, this returns the snackbar unshown, or null.
 */
fun View.makeSnackbar(title: String, @ColorRes color: Int, @ColorRes textColor: Int): Snackbar? =
    snackbar(title, textColor, color)

fun View.buildSnackbar(message: String, @ColorRes backgroundColor: Int, @ColorRes textColor: Int): Snackbar? =
    snackbar(message, textColor, backgroundColor)

fun View.createSnackbar(message: String, @ColorRes textColor: Int, @ColorRes backgroundColor: Int): Snackbar? =
    snackbar(message, textColor, backgroundColor)

fun getSnackBarBuilder(view: View, message: String, @ColorRes textColor: Int, @ColorRes backgroundColor: Int): Snackbar? =
    view.snackbar(message, textColor, backgroundColor)

/** Shows a snackbar over the activity's content and returns it. */
fun Activity.showSnackbar(
    message: String,
    @ColorRes textColor: Int? = null,
    @ColorRes backgroundColor: Int? = null,
    @DrawableRes icon: Int? = null,
    action: SnackbarAction? = null,
    callback: Snackbar.Callback? = null,
    duration: Int = Snackbar.LENGTH_SHORT
): Snackbar? = findViewById<View>(android.R.id.content)?.snackbar(message, textColor, backgroundColor, duration)?.apply {
    // The icon is set on the snackbar's own message TextView, found by the Material id
    // snackbar_text. It is a relative start drawable, so it sits on the left in LTR layouts and on
    // the right in RTL, 8dp from the text.
    icon?.let { id ->
        view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0)
            compoundDrawablePadding = 8.dp
        }
    }
    action?.let { setAction(it.text) { _ -> it.action() } }
    // The callback is added before show(), so it also gets the shown event.
    callback?.let { addCallback(it) }
    show()
}

/**
 * style is used as the background colour resource, and the text colour stays at its default.
 */
fun Activity.showSnackBar(@StringRes messageId: Int, @ColorRes style: Int, callback: Snackbar.Callback? = null): Snackbar? =
    showSnackbar(getString(messageId), backgroundColor = style, callback = callback)

/** Lifts the snackbar by [offset] px, e.g. above a bottom navigation bar. */
fun Snackbar.applyBottomOffset(offset: Float): Snackbar = apply { view.translationY = -offset }

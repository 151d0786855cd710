package net.wellavik.planner.ui.views.simpleimagetext

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * A text with its image beside it: the image is the text's compound drawable (drawableStart and the
 * like in XML), so both stay aligned and tap as one view.
 */
class SimpleImageTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The view that takes the row's action: the text and its image tap as one, so it is this view.
     */
    val actionView: View
        get() = this

    fun setTextBackgroundColor(color: Int) = setBackgroundColor(color)

    /**
     * Shows the HTML text; a tap on one of its links hands the link's URL to onLinkClick instead
     * of opening it.
     */
    fun setOnLinkClick(text: String, onLinkClick: (String) -> Unit) {
        val spanned = SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT))
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            spanned.removeSpan(span)
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onLinkClick(span.url)
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(spanned)
        movementMethod = LinkMovementMethod.getInstance()
    }
}

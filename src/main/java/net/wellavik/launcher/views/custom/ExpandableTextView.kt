package net.wellavik.launcher.views.custom

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ar.com.casamientos.launcher.R
import net.wellavik.libraries.android.extensions.setTextColorRes
import java.util.regex.Pattern

/**
 * Draws fullText cut to the collapsed line limit and ends it with "… " plus the expand suffix. The
 * text part calls onTextClick and the suffix calls onExpandClick.
 */
class ExpandableTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

  private var endPunctuationPattern: Pattern? = null
  private var fullText: CharSequence? = null
  private var collapsedMaxLines = 0
  private var lineSpacingExtra: Float = 1f
  /**
   * These names are crossed with StaticLayout's parameters; see setLineSpacing.
   */
  private var lineSpacingMultiplier: Float = 0f
  private var vendorSnippetExpanded: () -> Boolean = { false }

  private var needsUpdate = false
  var truncated = false
    private set

  var onTextClick: (() -> Unit)? = null
  var onExpandClick: (() -> Unit)? = null

  private var isUpdatingText: Boolean = false

  /**
   * A limit of Int.MAX_VALUE means fitting as many lines as the view's height holds.
   */
  private val ellipsizingLastFullyVisibleLine: Boolean
    get() = collapsedMaxLines == Int.MAX_VALUE

  private val fullyVisibleLinesCount: Int
    get() {
      val layout = createLayout("")
      // Divides the content height by one empty line's height. For example, 200 px over 50 px
      // lines gives 4.
      return (height - paddingTop - paddingBottom) / layout.getLineBottom(0)
    }
  private val linesCount: Int
    get() = if (ellipsizingLastFullyVisibleLine) fullyVisibleLinesCount
      .let { return@let if (it == -1) 1 else it }
    else collapsedMaxLines
  private val expandSuffix: String

  init {
    // Ellipsizing is done by hand, and setEllipsize is a no-op.
    super.setEllipsize(null)
    expandSuffix = context.getString(R.string.expandable_vendor_snippet_suffix)
    val disableEllipsize = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines))
    // Goes through the setMaxLines override, so android:maxLines from XML becomes
    // collapsedMaxLines. Int.MAX_VALUE is used when it is absent.
    this.maxLines = disableEllipsize.getInt(0, Int.MAX_VALUE)
    disableEllipsize.recycle()

    endPunctuationPattern = END_PUNCTUATION_PATTERN
  }

  companion object {
    @Deprecated("")
    private val END_PUNCTUATION_PATTERN: Pattern = Pattern.compile("[.,\u2026;:\\s]*$", Pattern.DOTALL)
  }

  fun createLayout(text: CharSequence?): Layout {
    return StaticLayout(text, paint, width - paddingLeft - paddingRight, Layout.Alignment.ALIGN_NORMAL, lineSpacingExtra, lineSpacingMultiplier, false)
  }

  fun updateEllipsizedText() {
    if (this.vendorSnippetExpanded()) {
      text = fullText
      movementMethod = null
    } else {
      val fullText = fullText
      var ellipsizedText: CharSequence? = fullText
      val layout = createLayout(fullText)
      val maxLines = linesCount
      val ellipsized = layout.lineCount > maxLines

      if (ellipsized) {
        // Cuts at the end of the last allowed line, so maxLines must be at least 1.
        ellipsizedText = this.fullText?.subSequence(0, layout.getLineEnd(maxLines - 1))
        // Make sure that ellipsized text fits within the available space
        while (createLayout((ellipsizedText as CharSequence?).toString() + "\u2026 $expandSuffix").lineCount > maxLines) {
          val lastSpace: Int = ellipsizedText.toString().lastIndexOf(' ')
          if (lastSpace == -1) {
            break
          }
          ellipsizedText = ellipsizedText?.subSequence(0, lastSpace)
        }

        // Spans are kept by editing a builder. Plain text has trailing dots, commas, colons,
        // semicolons, ellipses and whitespace stripped before the suffix is appended.
        if (ellipsizedText is Spannable) {
          val s = SpannableStringBuilder(ellipsizedText)
          val m = endPunctuationPattern?.matcher(ellipsizedText)
          if (m != null && m.find()) {
            s.replace(m.start(), ellipsizedText.length, "\u2026 $expandSuffix")
          }
          ellipsizedText = s
        } else {
          if (ellipsizedText != null) {
            ellipsizedText = endPunctuationPattern?.matcher(ellipsizedText)?.replaceFirst("")
          }
          ellipsizedText = "$ellipsizedText\u2026 $expandSuffix"
        }
      }

      ellipsizedText?.let { currentText ->
        val expandSuffixIndex = currentText.indexOf(expandSuffix)

        val displayedText: CharSequence = try {
          // The suffix becomes a link only when some text precedes it.
          if (expandSuffixIndex > 0) {
            // While set, onTextChanged leaves fullText and needsUpdate untouched.
            isUpdatingText = true
            movementMethod = LinkMovementMethod.getInstance()
            val end = currentText.length
            val ssb = SpannableStringBuilder(currentText)
            ssb.setSpan(object : ClickableSpan() {
              override fun onClick(widget: View) {
                onTextClick?.invoke()
              }

              override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
              }
            }, 0, expandSuffixIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(object : ClickableSpan() {
              override fun onClick(widget: View) {
                onExpandClick?.invoke()
              }

              override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
              }
            }, expandSuffixIndex, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.dark_text_color)), 0, expandSuffixIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_grey)), expandSuffixIndex, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb
          } else {
            isUpdatingText = false
            setTextColorRes(R.color.dark_text_color)
            currentText
          }
        } finally {
          isUpdatingText = false
        }

        isUpdatingText = expandSuffixIndex > 0
        try {
          text = displayedText
        } finally {
          isUpdatingText = false
        }
      }

      needsUpdate = false

      if (ellipsized != truncated) {
        truncated = ellipsized
      }
    }
  }

  override fun getMaxLines() = collapsedMaxLines
  override fun onDraw(canvas: Canvas) {
    // Deferred to draw time because the layout width is only known after measuring.
    if (needsUpdate) updateEllipsizedText()
    super.onDraw(canvas)
  }

  override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
    super.onSizeChanged(width, height, oldWidth, oldHeight)
    if (ellipsizingLastFullyVisibleLine) needsUpdate = true
  }

  override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter)
    if (!isUpdatingText) {
      fullText = text
      needsUpdate = true
    }
  }

  override fun setEllipsize(where: TextUtils.TruncateAt) {}

  /**
   * The add value is stored in lineSpacingMultiplier and the mult value in lineSpacingExtra.
   * createLayout passes them swapped back, so StaticLayout gets the correct mult and add. The
   * defaults 1 and 0 mean no extra spacing.
   */
  override fun setLineSpacing(add: Float, mult: Float) {
    lineSpacingMultiplier = add
    lineSpacingExtra = mult
    super.setLineSpacing(add, mult)
  }

  override fun setMaxLines(maxLines: Int) {
    super.setMaxLines(maxLines)
    collapsedMaxLines = maxLines

    needsUpdate = true
  }

  override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
    super.setPadding(left, top, right, bottom)
    if (ellipsizingLastFullyVisibleLine) needsUpdate = true
  }

  /**
   * Read on every update. When it returns true, the whole text is shown without links.
   */
  fun setVendorSnippetExpanded(expanded: () -> Boolean) {
    this.vendorSnippetExpanded = expanded
  }

}

// Stand-in for androidx.emoji:emoji-appcompat's EmojiAppCompatTextView, which Maven Central does
// not serve: a plain AppCompatTextView, without EmojiCompat's emoji rendering.
package androidx.emoji.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class EmojiAppCompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)

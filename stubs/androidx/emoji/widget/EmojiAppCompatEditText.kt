// Stand-in for androidx.emoji:emoji-appcompat's EmojiAppCompatEditText, which Maven Central does
// not serve: a plain AppCompatEditText, without EmojiCompat's emoji rendering.
package androidx.emoji.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class EmojiAppCompatEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs)

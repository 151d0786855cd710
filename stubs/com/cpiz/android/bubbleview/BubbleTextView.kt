// Stand-in for BubbleView's BubbleTextView (com.cpiz.android:bubbleview, not served here): the
// chat bubble's text view, drawn as a plain TextView.
package com.cpiz.android.bubbleview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class BubbleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)

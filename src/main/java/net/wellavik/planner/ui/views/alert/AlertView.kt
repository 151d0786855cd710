/*
 * Implements a bottom alert bar built from a builder's settings, which slides with translation
 * animations and keeps a shared on/off flag in the injected NotificationDisplay. AlertBuilder
 * gathers the text, url, type, height, images and an AlertHost listener. build then constructs the
 * view, which inflates its layout, fills the text and image, and wires the clicks. show and hide
 * each act only when that flag is in the opposite state, so repeated calls do nothing.
 */
package net.wellavik.planner.ui.views.alert

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.wellavik.libraries.android.extensions.loadUrl
import net.wellavik.planner.ui.IdRes
import net.wellavik.planner.ui.LayoutRes
import net.wellavik.planner.ui.views.notification.NotificationDisplay
import org.koin.core.KoinComponent
import org.koin.core.inject

class AlertView(builder: AlertBuilder) : ConstraintLayout(builder.context), KoinComponent {
  companion object {
    private val DEFAULT_HEIGHT_DP = 50
    private val DEFAULT_TYPE = "defaultAlert"
  }

  private val notificationHelper: NotificationDisplay by inject()
  private val textView: TextView
  private val rightImageView: ImageView
  private val leftImageView: ImageView
  private val text = builder.text
  private val url = builder.url
  val type = builder.type
  private val heightInDp = builder.heightDp
  private val listener = builder.listener


  init {
    // iconRes is inflated as the layout resource, falling back to view_bottom_alert when the
    // builder left it null.
    inflate(context, builder.iconRes ?: LayoutRes.view_bottom_alert, this)
    textView = findViewById(IdRes.baText)
    rightImageView = findViewById(IdRes.baRightImage)
    leftImageView = findViewById(IdRes.baLeftImage)
    textView.text = text
    builder.imageUrl?.let { leftImageView.loadUrl(it) }
    bindClickListeners()
  }

  /**
   * Reports the display's shared flag, which hide sets to true and show sets to false.
   */
  fun isAlertShown() = notificationHelper.isEnabled()

  // Height in pixels, computed from the configured height in dp
  val heightDp: Int
    get() {
      val density = context.resources.displayMetrics.density
      // For example, 50 dp at density 2.0 gives 100 px, and toInt truncates any fraction.
      return (heightInDp * density).toInt()
    }

  fun bindClickListeners() {
    // Without a listener no click handlers are set. With one, a tap anywhere reports the url,
    // possibly the empty default, and a tap on the right image dismisses.
    listener?.also { l ->
      setOnClickListener {
        l.onLinkClicked(url)
      }
      rightImageView.setOnClickListener {
        l.onDismissed()
      }
    }
  }

  fun show() {
    if (notificationHelper.isEnabled()) {
      // Translates to the height plus one pixel, for example 101 for a 100 px alert.
      animate().translationY((heightDp + 1).toFloat())
      notificationHelper.setEnabled(false)
    }
  }

  fun hide() {
    if (!notificationHelper.isEnabled()) {
      notificationHelper.setEnabled(true)
      // Translates to one pixel minus the height, for example -99 for a 100 px alert.
      animate().translationY((-heightDp + 1).toFloat())
    }
  }

  class AlertBuilder(val context: Context) {
    var text: String = ""; private set
    var url: String = ""; private set
    var type: String = DEFAULT_TYPE; private set
    var heightDp: Int = DEFAULT_HEIGHT_DP; private set
    var listener: AlertHost? = null; private set
    var iconRes: Int? = null; private set
    var imageUrl: String? = null; private set

    fun setText(text: String) = apply { this.text = text }
    fun setUrl(url: String) = apply { this.url = url }
    fun setImageUrl(url: String?) = apply { this.imageUrl = url }
    fun setType(type: String) = apply { this.type = type }
    fun setIconRes(imgResId: Int?) = apply { this.iconRes = imgResId }
    fun setHeightDp(heightDp: Int) = apply { this.heightDp = heightDp }
    fun setListener(listener: AlertHost?) = apply { this.listener = listener }
    fun build(): AlertView = AlertView(this)
    /**
     * Equality and hashCode use only the context, so two builders with different text or type but
     * the same context compare equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AlertBuilder) return false

      if (context != other.context) return false

      return true
    }

    override fun hashCode(): Int {
      return context.hashCode()
    }

    override fun toString(): String {
      return "Builder(context=$context)"
    }
  }

  interface AlertHost {
    fun onDismissed()
    fun onLinkClicked(url: String)
  }
}

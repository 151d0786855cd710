/*
 * A self-attaching empty-state panel: it inflates its own layout into itself, picks one of two
 * message texts by a feature flag, starts hidden and adds itself to the container it is given, and
 * its owner then toggles it with show and hide.
 */
package net.wellavik.launcher.presentation.screens.providers.messages

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ar.com.casamientos.launcher.R
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.extensions.hideView
import net.wellavik.libraries.android.extensions.showView
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Built only from code, since container has no default and so this constructor cannot serve XML
 * inflation.
 */
@SuppressLint("ViewConstructor")
class NoMessagesView(
    context: Context,
    attrs: AttributeSet? = null,
    container: ViewGroup?
) : ConstraintLayout(context, attrs), KoinComponent {

    /**
     * Read once, during init, to choose the message text.
     */
    private val flagSystemManager: FeatureConfig by inject()

    init {
        inflate(context, R.layout.view_no_messages, this)
        findViewById<ConstraintLayout>(R.id.container)
        findViewById<TextView>(R.id.tvMessage).apply {
            text = if (flagSystemManager.isNoMessagesTextV2Enabled()) {
                context.resources.getString(R.string.providers_dont_have_messages_v2)
            } else {
                context.resources.getString(R.string.providers_dont_have_messages)
            }
        }
        // Starts hidden until the fragment shows it
        hide()
        // A null container leaves the view detached, so show has no visible effect.
        container?.addView(this)
    }

    /**
     * Both toggles delegate to the library's view extensions.
     */
    fun hide() = hideView()

    fun show() = showView()
}

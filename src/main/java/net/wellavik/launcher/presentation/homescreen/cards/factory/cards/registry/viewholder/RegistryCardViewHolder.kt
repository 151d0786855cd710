/*
 * Binds the views of a registry home screen card: title, subtitle, button text, image, and a
 * BetterViewAnimator that shows the current ViewState2. Tapping the whole item or its button runs
 * the same clickAction, which the caller assigns after construction. Each setter looks up its view
 * by id on containerView every time it is called.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.registry.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.R
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.widget.BetterViewAnimator
import net.wellavik.launcher.presentation.homescreen.cards.layouts.StateCardErrorLayout
import net.wellavik.libraries.android.extensions.loadImage

class RegistryCardViewHolder(
    override val containerView: View,
    val trackingEvent: String,
    val enabled: Boolean
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    init {
        // The listener reads clickAction at click time, so a value assigned after init still takes
        // effect.
        itemView.setOnClickListener {
            clickAction?.invoke()
        }

        containerView?.also {
            it.findViewById<AppCompatButton>(R.id.btn)
                .setOnClickListener { clickAction?.invoke() }
        }
    }

    var clickAction: (() -> Unit)? = null

    fun setSubtitle(subtitle: String?) {
        containerView?.also {
            it.findViewById<TextView>(R.id.subtitleView).text = subtitle
        }
    }

    fun setTitle(title: String?) {
        containerView?.also {
            it.findViewById<TextView>(R.id.titleView).text = title
        }
    }

    private var imageUrl: String? = null

    fun setButtonText(text: String?) {
        containerView?.also {
            it.findViewById<AppCompatButton>(R.id.btn).text = text
        }
    }

    /**
     * Passes the action, or null to remove it, to the StateCardErrorLayout inside the card.
     */
    fun setErrorAction(action: (() -> Unit)?) {
        containerView?.also {
            it.findViewById<StateCardErrorLayout>(R.id.errorLayout).action = action
        }
    }

    /**
     * The url is stored even when it is null or empty, but then no load starts and the ImageView
     * keeps what it showed before, such as a recycled holder's earlier image.
     */
    fun setImageUrl(url: String?) {
        imageUrl = url
        val requestUrl = imageUrl
        if (requestUrl.isNullOrEmpty()) {
            return
        }
        containerView?.also {
            it.findViewById<ImageView>(R.id.image).loadImage(requestUrl)
        }
    }

    /**
     * Every assignment, even of the same value, is pushed straight to the animator.
     */
    internal var state2: ViewState2 = ViewState2.ViewStateInitial
        set(value) {
            field = value
            containerView?.also {
                it.findViewById<BetterViewAnimator>(R.id.viewAnimator).state = field
            }
        }
}

/*
 * Binds a reward card's views inside a RecyclerView row and looks up each view by id on every
 * call. Setting state switches the view animator and re-applies the subtitle width, which depends
 * on the compact flag fixed at construction. The default button's click is wired once and forwards
 * to whatever action is set when the click happens.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.reward.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.base.mvvm.ViewState
import net.wellavik.launcher.presentation.base.widget.BetterViewAnimator
import net.wellavik.launcher.presentation.homescreen.cards.layouts.StateCardErrorLayout
import net.wellavik.libraries.android.extensions.loadImage

class RewardViewHolder(
    override val containerView: View,
    val trackingEvent: String,
    val isActionable: Boolean,
    private val isCompact: Boolean
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    var imageUrl: String? = null
        set(value) {
            field = value

            // A null URL skips loading, so the image loaded before stays in place.
            if (value != null) {
                containerView.findViewById<ImageView>(ViewIds.image)
                    .loadImage(value)
            }
        }
    var action: (() -> Unit)? = null
    var state: ViewState = ViewState.ViewStateInitial
        set(value) {
            field = value
            containerView.findViewById<BetterViewAnimator>(ViewIds.view_animator).setState(field)
            val subtitle: TextView = containerView.findViewById(ViewIds.text_subtitle)
            applySubtitleWeight(subtitle)
        }

    init {
        // The listener is registered only once and reads action on each click, so callers can
        // replace or clear the action later. When action is null, the click does nothing.
        containerView.findViewById<AppCompatButton>(ViewIds.btn_default).setOnClickListener {
            action?.invoke()
        }
    }

    fun setSubtitle(string: String?) {
        containerView.findViewById<TextView>(ViewIds.text_subtitle).text = string
    }

    /**
     * The cast requires the subtitle's parent to be a ConstraintLayout. The percent applies to a
     * match-constraint width, so a 300dp-wide parent gives a 180dp subtitle when compact and 210dp
     * otherwise.
     */
    private fun applySubtitleWeight(view: TextView) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintPercentWidth = if (isCompact) 0.6f else 0.7f
        view.layoutParams = params
    }

    fun setTitle(string: String?) {
        containerView.findViewById<TextView>(ViewIds.text_title).text = string
    }

    fun setButtonText(string: String?) {
        containerView.findViewById<AppCompatButton>(ViewIds.btn_default).text = string
    }

    fun setErrorAction(errorAction: (() -> Unit)?) {
        containerView.findViewById<StateCardErrorLayout>(ViewIds.error_layout).action = errorAction
    }

    fun setHighlightedText(string: String?) {
        containerView.findViewById<TextView>(ViewIds.text_highlighted).text = string
    }
}

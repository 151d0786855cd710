/*
 * Binds one card's views inside a RecyclerView row: callers push title, subtitle, button text,
 * callbacks and a ViewState2 through the setters, and each setter writes straight into the
 * matching view. Every view is reached through findCachedView, which resolves an id from ViewIds
 * against containerView once and then reuses it. The button's click listener is attached in init
 * but reads the callback through getAction() on each tap, so setAction can be called, or called
 * again, after construction.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.sharerealwedding.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.widget.BetterViewAnimator
import net.wellavik.launcher.presentation.homescreen.cards.layouts.StateCardErrorLayout

class ShareRealWeddingViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private var title: String? = null
    private var subtitle: String? = null
    private var buttonText: String? = null
    private var action: (() -> Unit)? = null

    /**
     * The casts here and in the setters are non-null, so the layout must contain each id as that
     * view type or the cast throws.
     */
    init {
        (findCachedView(ViewIds.btnGeStarted) as AppCompatButton).run {
            setOnClickListener {
                getAction()?.invoke()
            }
        }
    }

    // Looks views up once and keeps them by id
    fun findCachedView(id: Int): View? {
        // The map is created on first use. A cached null, from an id that findViewById did not
        // find, triggers the lookup again, so only views that were found are reused.
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        var v = cache[id]
        if (v == null) {
            v = containerView.findViewById(id)
            cache[id] = v
        }
        return v
    }

    fun setTitle(value: String?) {
        title = value
        (findCachedView(ViewIds.titleView) as TextView).run {
            text = title
        }
    }

    fun setSubtitle(value: String?) {
        subtitle = value
        (findCachedView(ViewIds.subtitleView) as TextView).run {
            text = subtitle
        }
    }

    fun setButtonText(value: String?) {
        buttonText = value
        (findCachedView(ViewIds.btnGeStarted) as AppCompatButton).run {
            text = buttonText
        }
    }

    fun getAction(): (() -> Unit)? = action

    fun setAction(value: (() -> Unit)?) {
        action = value
    }

    fun setErrorAction(value: (() -> Unit)?) {
        (findCachedView(ViewIds.stateCardErrorLayout) as StateCardErrorLayout).apply {
            action = value
        }
    }

    fun setState(value: ViewState2) {
        (findCachedView(ViewIds.viewAnimator) as BetterViewAnimator).run {
            setState(value)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
}

/*
 * Binds the shop card row: setters write title, subtitle, button text, image and a ViewState2 into
 * views found by id through findCachedView. The button's click listener, attached in init, looks
 * up the current callback through getAction() when tapped. Every lookup uses a nullable cast with
 * a safe call, so a layout lacking an id makes that setter do nothing, though a view of another
 * type still fails the cast.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.shop.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.widget.BetterViewAnimator
import net.wellavik.launcher.presentation.homescreen.cards.layouts.StateCardErrorLayout
import net.wellavik.libraries.android.extensions.loadImage

class ShopViewHolder(
    override val containerView: View,
    val isEnabled: Boolean
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private var action: (() -> Unit)? = null
    private var state: ViewState2 = ViewState2.ViewStateContent
    private var imageUrl: String? = null

    init {
        (findCachedView(ViewIds.shopButton) as AppCompatButton?)?.run {
            setOnClickListener {
                getAction()?.invoke()
            }
        }
    }

    // Looks views up once and keeps them by id
    fun findCachedView(id: Int): View? {
        // The map is created on first use. A cached null, from an id that findViewById did not
        // find, causes a fresh lookup next time, so only found views are reused.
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

    fun getAction(): (() -> Unit)? = action

    fun setAction(value: (() -> Unit)?) {
        action = value
    }

    fun setTitle(value: String?) {
        (findCachedView(ViewIds.shopTitleView) as TextView?)?.run {
            text = value
        }
    }

    fun setSubtitle(value: String?) {
        (findCachedView(ViewIds.shopSubtitleView) as TextView?)?.run {
            text = value
        }
    }

    fun setImageUrl(value: String?) {
        imageUrl = value
        // A null URL skips loading, so the image view keeps what it showed before; for example,
        // setImageUrl with one URL and then with null leaves the first image displayed.
        imageUrl?.let { url ->
            (findCachedView(ViewIds.shopImageView) as ImageView?)?.apply {
                loadImage(url)
            }
        }
    }

    fun setButtonText(value: String?) {
        (findCachedView(ViewIds.shopButton) as AppCompatButton?)?.run {
            text = value
        }
    }

    fun setErrorAction(value: (() -> Unit)?) {
        (findCachedView(ViewIds.stateCardErrorLayout) as StateCardErrorLayout?)?.run {
            action = value
        }
    }

    fun setState(value: ViewState2) {
        // The last state is stored, starting from ViewStateContent, even when no animator view
        // exists in the layout.
        state = value
        (findCachedView(ViewIds.viewAnimator) as BetterViewAnimator?)?.run {
            setState(value)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
}

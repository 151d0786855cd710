/*
 * Holds the views of the guest list home screen card and exposes setters that write values
 * straight into them. Each child is found by id once and then reused from a small map. The state
 * property forwards each view state to the animator child. The visibility flags show or hide the
 * first row, the later items, the image and the grid. The other setters fill the four
 * title/counter items, the subtitle, message, button and error action. Only the button's click
 * wiring happens at construction, so a binder must assign everything else afterwards.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewholder

import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.widget.BetterViewAnimator
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewholder.layouts.GuestListItemLayout
import net.wellavik.launcher.presentation.homescreen.cards.layouts.StateCardErrorLayout
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.setVisible

/**
 * ViewHolder for Guest List Home Screen Card.
 */
internal class GuestListViewHolder(
    override val containerView: View,
    expandable: Boolean
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Holds the last URL passed to setImageUrl, including null, so getImageUrl can return it even
     * when no load was started.
     */
    private var imageUrl: String? = null

    @Suppress("MemberVisibilityCanBePrivate")
    val isExpandable: Boolean = expandable

    @Suppress("MemberVisibilityCanBePrivate")
    var state: ViewState2 = ViewState2.ViewStateIdle
        set(value) {
            // Stores the state and then hands it to the animator child. If the card has no view
            // with that id, only the stored value changes.
            field = value
            (getChildView(id = ViewIds.guestListAnimator) as BetterViewAnimator?)?.setState(value)
        }

    /**
     * Initial values here and in the flags below only set the backing field without running the
     * setter. Views therefore keep their inflated visibility until a flag is assigned for the
     * first time.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var firstVisible = false
        set(value) {
            // Toggles the whole first row container, whereas the second to fourth flags each
            // toggle a single item layout.
            field = value
            (getChildView(id = ViewIds.guestListFirstRow) as LinearLayout?)?.setVisible(firstVisible)
        }

    @Suppress("MemberVisibilityCanBePrivate")
    var secondVisible = false
        set(value) {
            field = value
            (getChildView(id = ViewIds.guestListSecondItem) as GuestListItemLayout?)?.setVisible(secondVisible)
        }

    @Suppress("MemberVisibilityCanBePrivate")
    var thirdVisible: Boolean = false
        set(value) {
            field = value
            (getChildView(id = ViewIds.guestListThirdItem) as GuestListItemLayout?)?.setVisible(thirdVisible)
        }

    @Suppress("MemberVisibilityCanBePrivate")
    var fourthVisible: Boolean = false
        set(value) {
            field = value
            (getChildView(id = ViewIds.guestListFourthItem) as GuestListItemLayout?)?.setVisible(fourthVisible)
        }

    /**
     * Starts as true, but the image view's visibility is only changed once this flag is assigned.
     */
    var imageVisible: Boolean = true
        set(value) {
            field = value
            (getChildView(id = ViewIds.guestListImage) as ImageView?)?.setVisible(imageVisible)
        }

    var gridVisible: Boolean = false
        set(value) {
            field = value
            (getChildView(id = ViewIds.guestListGrid) as GridLayout?)?.setVisible(gridVisible)
        }

    /**
     * Maps view ids to the views found for them and is created on the first lookup. getOrPut
     * treats a stored null as absent, so an id with no matching view in the card is searched again
     * on every call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        (getChildView(id = ViewIds.guestListButton) as AppCompatButton?)?.apply {
            // The listener reads actionListener at click time, so a callback assigned after
            // construction, or replaced later, is the one that runs. With no callback set, a click
            // does nothing.
            setOnClickListener { actionListener?.invoke() }
        }
    }

    var actionListener: (() -> Unit)? = null

    /**************************************************************************************************************
     * Setters
     **************************************************************************************************************/

    fun setSubtitle(subtitle: String?) {
        (getChildView(id = ViewIds.guestListSubtitle) as TextView?)?.text = subtitle
    }

    fun setFirstTitle(title: String?) {
        (getChildView(id = ViewIds.guestListFirstItem) as GuestListItemLayout?)?.title = title
    }

    fun setFirstCounter(counter: String?) {
        (getChildView(id = ViewIds.guestListFirstItem) as GuestListItemLayout?)?.counter = counter
    }

    fun setSecondTitle(title: String?) {
        (getChildView(id = ViewIds.guestListSecondItem) as GuestListItemLayout?)?.title = title
    }

    fun setSecondCounter(counter: String?) {
        (getChildView(id = ViewIds.guestListSecondItem) as GuestListItemLayout?)?.counter = counter
    }

    fun setThirdTitle(title: String?) {
        (getChildView(id = ViewIds.guestListThirdItem) as GuestListItemLayout?)?.title = title
    }

    fun setThirdCounter(counter: String?) {
        (getChildView(id = ViewIds.guestListThirdItem) as GuestListItemLayout?)?.counter = counter
    }

    fun setFourthTitle(title: String?) {
        (getChildView(id = ViewIds.guestListFourthItem) as GuestListItemLayout?)?.title = title
    }

    fun setFourthCounter(counter: String?) {
        (getChildView(id = ViewIds.guestListFourthItem) as GuestListItemLayout?)?.counter = counter
    }

    fun setImageUrl(url: String?) {
        imageUrl = url
        // A null URL is still recorded, but the view keeps whatever image it already shows.
        if (url != null) {
            (getChildView(id = ViewIds.guestListImage) as ImageView?)?.loadImage(url)
        }
    }

    fun setMessage(message: String?) {
        (getChildView(id = ViewIds.guestListMessage) as TextView?)?.text = message
    }

    fun setButtonText(buttonText: String?) {
        (getChildView(id = ViewIds.guestListButton) as AppCompatButton?)?.text = buttonText
    }

    fun setErrorAction(action: (() -> Unit)?) {
        (getChildView(id = ViewIds.stateCardError) as StateCardErrorLayout?)?.action = action
    }

    /**************************************************************************************************************
     * Getters
     **************************************************************************************************************/

    fun getImageUrl(): String? = imageUrl

    /**************************************************************************************************************
     * Internal
     **************************************************************************************************************/

    fun getChildView(@IdRes id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        // Each call site casts the result to a specific view type. The view under that id must
        // have that type, or the cast throws.
        return viewCache?.getOrPut(key = id) { containerView.findViewById(id) }
    }
}

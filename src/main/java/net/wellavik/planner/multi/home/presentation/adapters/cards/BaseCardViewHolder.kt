/*
 * Switches a home-screen card between its own content and a skeleton that holds loading and error
 * views. At construction the skeleton is found in the item view by tag and given the card's
 * minimum height. showState then shows one of content, loading or error and hides the other two.
 * The title helpers set the skeleton's title text and its accessibility description.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateError
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateIdle
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateInitial
import net.wellavik.launcher.presentation.base.mvvm.ViewState2.ViewStateLoading
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.lib_design_system.extension.hide
import net.wellavik.libraries.lib_design_system.extension.show
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.IncHscSkeletonBinding

abstract class BaseCardViewHolder(
    itemView: View,
    val contentView: View,
    val minHeight: Int
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each card layout must contain a view tagged "skeletonView". It is bound once here and
     * supplies the loading, error, retry and title views used below.
     */
    private val skeletonBinding = IncHscSkeletonBinding.bind(itemView.findViewWithTag("skeletonView"))

    init {
        skeletonBinding.skeletonRoot.run {
            layoutParams = layoutParams.also {
                // The skeleton root gets the minimum height the subclass passes in, in pixels, so
                // the skeleton is never shorter than that.
                minimumHeight = minHeight
            }
        }
    }


    /**
     * Holds no state of its own: reading or writing it goes straight to the retry view's onClick.
     */
    var clickAction: (() -> Unit)?
        get() = skeletonBinding.retryView.onClick
        set(value) {
            skeletonBinding.retryView.onClick = value
        }

    open fun showState(value: ViewState2) {
        val emptyStates = listOf(skeletonBinding.loading, skeletonBinding.error)
        val statesViews = mutableListOf(contentView).also {
            it.addAll(emptyStates)
        }

        // Initial and Loading pick the loading view, Idle and Content pick the content view, and
        // any error picks the error view. The two views not picked are hidden below.
        val selectedView = when (value) {
            ViewStateInitial, ViewStateLoading -> skeletonBinding.loading
            ViewStateIdle, ViewState2.ViewStateContent -> contentView
            is ViewStateError -> skeletonBinding.error
        }
        statesViews.remove(selectedView)
        selectedView.show()
        statesViews.forEach {
            it.hide()
        }
        // Visibility is read after the toggling above. For example, Loading leaves the loading
        // view visible, so the skeleton card shows, while Content hides both skeleton views, so
        // the card is hidden too.
        skeletonBinding.skeletonCard.setVisible(emptyStates.any { it.visibility == View.VISIBLE })
    }

    fun setTitle(title: String?) {
        skeletonBinding.title.run {
            text = title
            setVisible(!title.isNullOrEmpty())
        }
        // A null title still yields a description: title.orEmpty() gives "", so the result is a
        // leading space followed by the suffix string.
        setTitleDescription("${title.orEmpty()} ${itemView.context.getString(HomeStrings.titleDescriptionSuffix)}")
    }

    fun setTitleDescription(value: String?) {
        skeletonBinding.title.contentDescription = value
    }
}

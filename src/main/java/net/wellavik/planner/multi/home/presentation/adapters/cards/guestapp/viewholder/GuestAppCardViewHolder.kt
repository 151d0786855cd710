/*
 * Renders the guest-app home card, which shows either an empty-state card or a detail section with
 * a button, an app icon and a list of guest photos. bind copies a GuestsEntity into the title,
 * description, image, button text and guests properties. Setting guests decides which section is
 * visible and refreshes the inner GuestAppAdapter. setOnActionClick routes one callback to the
 * empty card, the detail button and every guest row. showState moves spacing between the skeleton
 * and the content depending on whether the card is idle.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.guestapp.viewholder

import android.text.SpannableStringBuilder
import android.view.ViewGroup
import androidx.core.text.bold
import net.wellavik.domain.homescreen.guest.GuestItem
import net.wellavik.domain.homescreen.guest.GuestsEntity
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.android.extensions.addItemSpacing
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.libraries.android.extensions.setVisibleOrGone
import net.wellavik.planner.multi.home.HomeDimens
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.GuestAppCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.guestapp.GuestAppAdapter

/**
 * @param onActionClick A lambda that is called for any of the buttons.
 */
@Suppress("TooManyFunctions")
class GuestAppCardViewHolder(private val viewBinding: GuestAppCardBinding) : BaseCardViewHolder(
    viewBinding.root,
    viewBinding.content,
    viewBinding.root.resources.getDimensionPixelOffset(HomeDimens.cardOffset)
) {
    private var onActionClick: (() -> Unit)? = null
    private val guestsAdapter = GuestAppAdapter()

    init {
        // The inner list gets its adapter and item spacing once, at construction; later binds only
        // swap the adapter's data.
        with(viewBinding.guestsList) {
            adapter = guestsAdapter
            addItemSpacing(itemView.context.resources.getDimensionPixelSize(HomeDimens.listItemSpacing))
        }
        setTitle(viewBinding.root.context.getString(HomeStrings.guestAppCardTitle))
    }

    fun setOnActionClick(onClick: (() -> Unit)?) {
        viewBinding.emptyCard.setClickListener { onClick?.invoke() }
        viewBinding.detailButton.setSafeOnClickListener { onClick?.invoke() }
        // The uri argument is ignored here, so every guest row triggers the same action as the
        // buttons.
        guestsAdapter.onItemClick = { onClick?.invoke() }
        onActionClick = onClick
    }

    fun setDescription(value: CharSequence?) {
        // toString drops the bold span, so the empty card gets plain text while the detail
        // description keeps the styling.
        viewBinding.emptyCard.text = value.toString()
        viewBinding.detailDescription.text = value
    }

    fun setDetailVisible(visible: Boolean) {
        viewBinding.detail.setVisibleOrGone(visible)
        viewBinding.emptyCard.setVisibleOrGone(!visible)
    }

    override fun showState(value: ViewState2) {
        super.showState(value)
        // When idle, the skeleton gets a bottom margin of 0 and the content gets cardStateSpacing
        // as top padding. Any other state swaps them: the skeleton gets the gap and the content
        // gets none. Reassigning layoutParams makes the view lay out again with the changed
        // margin.
        val lp = viewBinding.skeleton.root.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(
            lp.leftMargin,
            lp.topMargin,
            lp.rightMargin,
            run {
                if (value == ViewState2.ViewStateIdle) {
                    0
                } else {
                    viewBinding.root.resources.getDimensionPixelOffset(HomeDimens.cardStateSpacing)
                }
            }
        )
        viewBinding.skeleton.root.layoutParams = lp
        viewBinding.content.setPadding(
            viewBinding.content.paddingLeft,
            if (value == ViewState2.ViewStateIdle) {
                viewBinding.root.resources.getDimensionPixelOffset(HomeDimens.cardStateSpacing)
            } else {
                0
            },
            viewBinding.content.paddingRight,
            viewBinding.content.paddingBottom
        )
    }

    fun bind(data: GuestsEntity, retina: Boolean) {
        setTitle(data.title)
        // With boldDescription "Ann" and description "is invited", the text is a bold "Ann", a
        // line break, then "is invited". An empty boldDescription discards the builder and passes
        // description unchanged.
        setDescription(
            SpannableStringBuilder().apply {
                bold {
                    append(data.boldDescription)
                }
                appendLine()
                append(data.description)
            }.takeIf { data.boldDescription.isNotEmpty() } ?: data.description
        )
        // Retina screens prefer retinaImageUrl. If that is null, or on non-retina screens,
        // originalImageUrl is used.
        imageUrl = if (retina) {
            data.retinaImageUrl
        } else {
            null
        } ?: data.originalImageUrl
        buttonText = data.linkTitle
        // Set last so that visibility follows the list: an empty list shows the empty card and a
        // non-empty one shows the detail section.
        guests = data.items
    }

    var buttonText: String?
        get() = viewBinding.emptyCard.buttonText
        set(value) {
            viewBinding.emptyCard.buttonText = value
            viewBinding.detailButton.text = value
        }

    var imageUrl: String?
        get() = viewBinding.emptyCard.imageUrl
        set(value) {
            viewBinding.emptyCard.imageUrl = value
            viewBinding.detailAppIcon.loadImage(value)
        }

    var guests: List<GuestItem> = emptyList()
        set(value) {
            setDetailVisible(value.isNotEmpty())
            guestsAdapter.updateItems(value)
            // updateItems does not notify, so this full refresh is required. Scrolling to 0 starts
            // the new list at its first guest instead of at the old scroll offset.
            guestsAdapter.notifyDataSetChanged()
            viewBinding.guestsList.scrollToPosition(0)
            field = value
        }
}

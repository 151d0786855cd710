/*
 * Renders the guest-list home card, which shows either an empty-state card or a detail section
 * with up to three counter rows: total, attending and seated guests. bind copies a GuestListEntity
 * into the title, description, image and button text. It picks the section from whether the entity
 * has items, then fills each counter row from the item found for its filter. Each counter's
 * visibility flag shows or hides its container through the property setter. setOnActionClick sends
 * one callback to the card and the detail button, and showState shifts spacing between the
 * skeleton and the content for idle and non-idle states.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.guestlist.viewholder

import android.view.ViewGroup
import net.wellavik.domain.homescreen.guestlist.GuestListEntity
import net.wellavik.domain.homescreen.guestlist.GuestListFilter
import net.wellavik.domain.homescreen.guestlist.findItemByType
import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.libraries.android.extensions.setLinkClickListener
import net.wellavik.libraries.android.extensions.setVisibleOrGone
import net.wellavik.planner.multi.home.HomeDimens
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.GuestListCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder

/**
 * @param onActionClick A lambda that is called for any of the buttons.
 */
@Suppress("TooManyFunctions")
class GuestListCardViewHolder(private val viewBinding: GuestListCardBinding) : BaseCardViewHolder(
    viewBinding.root,
    viewBinding.content,
    viewBinding.root.resources.getDimensionPixelOffset(HomeDimens.cardOffset)
) {
    private var onActionClick: (() -> Unit)? = null
    /**
     * The backing field is written first, then the matching container is shown or hidden; the two
     * flags below work the same way.
     */
    private var totalGuestsVisible: Boolean = false
        set(value) {
            field = value
            viewBinding.totalGuestsContainer.setVisibleOrGone(field)
        }
    private var attendingVisible: Boolean = false
        set(value) {
            field = value
            viewBinding.attendingGuestsContainer.setVisibleOrGone(field)
        }
    private var seatedVisible: Boolean = false
        set(value) {
            field = value
            viewBinding.seatedGuestsContainer.setVisibleOrGone(field)
        }

    init {
        setTitle(viewBinding.root.context.getString(HomeStrings.guestListCardTitle))
    }

    fun setOnActionClick(onClick: (() -> Unit)?) {
        viewBinding.card.setClickListener { onClick?.invoke() }
        // The card and the detail link button both invoke the same callback.
        viewBinding.detailButton.setLinkClickListener { onClick?.invoke() }
        onActionClick = onClick
    }

    var description: String?
        get() = viewBinding.description.text.toString()
        set(value) {
            viewBinding.card.text = value
            viewBinding.description.text = value
        }

    fun setDetailVisible(visible: Boolean) {
        viewBinding.card.setVisibleOrGone(!visible)
        viewBinding.detail.setVisibleOrGone(visible)
    }

    override fun showState(value: ViewState2) {
        super.showState(value)
        // When idle there is no bottom margin under the skeleton and the content gets
        // cardStateSpacing as top padding; other states invert that. Reassigning layoutParams
        // applies the changed margin.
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

    fun bind(data: GuestListEntity, retina: Boolean) {
        setTitle(data.title)
        description = data.description
        // Retina screens prefer retinaImageUrl and fall back to originalImageUrl when it is null
        // or the screen is not retina.
        imageUrl = if (retina) {
            data.retinaImageUrl
        } else {
            null
        } ?: data.originalImageUrl
        buttonText = data.linkTitle
        // Any item at all switches to the detail section; no items leaves the empty card showing.
        setDetailVisible(data.items.isNotEmpty())

        // A filter with no matching item hides its row and leaves the previous label and count
        // text in place. A found item with quantity 12 shows the count "12".
        val totalGuests = data.findItemByType(GuestListFilter.GUESTS)
        totalGuestsVisible = totalGuests != null
        totalGuests?.let {
            totalGuestsLabel = it.title
            totalGuestsCount = it.quantity.toString()
        }

        val attendingGuests = data.findItemByType(GuestListFilter.ATTENDING)
        attendingVisible = attendingGuests != null
        attendingGuests?.let {
            attendingGuestsLabel = it.title
            attendingGuestsCount = it.quantity.toString()
        }

        val seatedGuests = data.findItemByType(GuestListFilter.SEATED)
        seatedVisible = seatedGuests != null
        seatedGuests?.let {
            seatedGuestsLabel = it.title
            seatedGuestsCount = it.quantity.toString()
        }
    }

    var buttonText: String?
        get() = viewBinding.card.buttonText
        set(value) {
            viewBinding.card.buttonText = value
            viewBinding.detailButton.text = value
        }

    var imageUrl: String?
        get() = viewBinding.card.imageUrl
        set(value) {
            // A null url is skipped, so the card keeps its previous image.
            if (value != null) {
                viewBinding.card.imageUrl = value
            }
        }

    /**
     * The label and count properties wrap their TextViews directly. The getters return the text as
     * a String, so setting null reads back as an empty string.
     */
    var totalGuestsLabel: String?
        get() = viewBinding.totalGuestsLabel.text.toString()
        set(value) {
            viewBinding.totalGuestsLabel.text = value
        }

    var totalGuestsCount: String?
        get() = viewBinding.totalGuestsCount.text.toString()
        set(value) {
            viewBinding.totalGuestsCount.text = value
        }

    var attendingGuestsLabel: String?
        get() = viewBinding.attendingGuestsLabel.text.toString()
        set(value) {
            viewBinding.attendingGuestsLabel.text = value
        }

    var attendingGuestsCount: String?
        get() = viewBinding.attendingGuestsCount.text.toString()
        set(value) {
            viewBinding.attendingGuestsCount.text = value
        }

    var seatedGuestsLabel: String?
        get() = viewBinding.seatedGuestsLabel.text.toString()
        set(value) {
            viewBinding.seatedGuestsLabel.text = value
        }

    var seatedGuestsCount: String?
        get() = viewBinding.seatedGuestsCount.text.toString()
        set(value) {
            viewBinding.seatedGuestsCount.text = value
        }
}

/*
 * Binds a WebsiteModel into a home-screen card whose body is one of three layouts, chosen by the
 * model's status. bind maps the status to a CardState and calls inflateState. inflateState uses
 * restoreStub to put the ViewStub back where the last body sat, inflates the layout for the state,
 * and hands the new view to the matching Created, Customization or Empty holder. The card-level
 * callbacks are shared state: the child holders' listeners read them only when clicked, so they
 * can be set before or after a bind.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import net.wellavik.domain.homescreen.websites.WebsiteItem
import net.wellavik.domain.homescreen.websites.WebsiteModel
import net.wellavik.planner.multi.home.R
import net.wellavik.planner.multi.home.databinding.WeddingWebsiteCardBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.BaseCardViewHolder

class WeddingWebsiteCardViewHolder(val viewBinding: WeddingWebsiteCardBinding) :
    BaseCardViewHolder(
        viewBinding.root,
        viewBinding.content,
        viewBinding.root.resources.getDimensionPixelOffset(R.dimen.home_card_room_card_group_padding),
    ) {

    /**
     * Shared by the customization button and the empty-state action.
     */
    var onActionClick: (() -> Unit)? = null
    var onEditClick: (() -> Unit)? = null
    var onShareClick: (() -> Unit)? = null
    var onItemClick: ((WebsiteItem) -> Unit)? = null

    // Held so the inflated content can be swapped back for the stub and inflated again on a rebind.
    private val contentStub: ViewStub? = viewBinding.root.findViewById(R.id.contentStub)
    private var inflatedContent: View? = null

    /**
     * Default title, which bind replaces with the model's title.
     */
    init {
        setTitle(itemView.context.getString(R.string.home_card_wedding_website_title))
    }

    fun WebsiteModel.bind() {
        setTitle(title)
        val state = when (status) {
            WebsiteModel.Status.CREATED -> CardState.CREATED
            WebsiteModel.Status.CUSTOMIZATION -> CardState.CUSTOMIZATION
            WebsiteModel.Status.EMPTY -> CardState.EMPTY
        }
        inflateState(state, this)
    }

    fun inflateState(state: CardState, model: WebsiteModel) {
        // contentStub is put back in place of the previous content, so each call inflates the
        // layout for the given state.
        val stub: ViewStub? = restoreStub()
        // A null stub leaves the card body unchanged. This happens when restoreStub could not
        // reinsert the stub or the layout has no contentStub.
        if (stub != null) {
            val layout = when (state) {
                CardState.CREATED -> R.layout.wedding_website_created_v2
                CardState.CUSTOMIZATION -> R.layout.wedding_website_customize_v2
                CardState.EMPTY -> R.layout.wedding_website_empty_v2
            }
            stub.layoutResource = layout
            stub.inflate().also { viewStub ->
                inflatedContent = viewStub
                when (state) {
                    CardState.CREATED -> {
                        WeddingWebsiteCreatedViewHolder(viewStub).apply {
                            setDescription(model.description)
                            // A null mirrored flag counts as not mirrored. inflateStub runs before
                            // the image loads because the image bindings exist only once the
                            // overlay is inflated.
                            inflateStub(model.mirrored == true)
                            loadPrimaryImage(model.primaryImage)
                            loadSecondaryImage(model.secondaryImage)
                            setUrl(model.mainAction?.text)
                            setEditText(model.editAction?.text)
                            // The this@ qualifier is needed. The created holder has its own
                            // onEditClick, which an unqualified name inside apply would resolve
                            // to, and that property holds this very lambda, so a click would call
                            // itself.
                            setOnEditClickListener { this@WeddingWebsiteCardViewHolder.onEditClick?.invoke() }
                            setShareText(model.shareAction?.text)
                            setOnShareClickListener { this@WeddingWebsiteCardViewHolder.onShareClick?.invoke() }
                        }
                    }
                    CardState.CUSTOMIZATION -> {
                        WeddingWebsiteCustomizationViewHolder(viewStub).apply {
                            setDescription(model.description)
                            inflateStub(model.mirrored == true)
                            loadPrimaryImage(model.primaryImage)
                            loadSecondaryImage(model.secondaryImage)
                            setButtonText(model.mainAction?.text)
                            setOnButtonClickListener {
                                onActionClick?.invoke()
                            }
                        }
                    }
                    CardState.EMPTY -> {
                        WeddingWebsiteEmptyViewHolder(viewStub).apply {
                            setDescription(model.description)
                            setTitle(model.mainAction?.text)
                            setOnActionClickListener {
                                onActionClick?.invoke()
                            }
                            setOnItemClickListener {
                                onItemClick?.invoke(it)
                            }
                            // A missing list is shown as an empty one.
                            setItems(model.websites ?: listOf())
                        }
                    }
                }
            }
        }
    }

    /**
     * ViewStub.inflate swaps the stub for the new view inside the stub's parent, so the stub is
     * reinserted at the old view's index. For example, content at index 2 is removed and the stub
     * added at index 2, so the next layout also lands at index 2. On the first call nothing is
     * inflated yet and the stub is still in place. Null is returned if the old view has no parent.
     */
    private fun restoreStub(): ViewStub? {
        val old = inflatedContent ?: return contentStub
        val parent = old.parent as? ViewGroup ?: return null
        val index = parent.indexOfChild(old)
        parent.removeView(old)
        parent.addView(contentStub, index)
        inflatedContent = null
        return contentStub
    }

    enum class CardState { CREATED, CUSTOMIZATION, EMPTY }
}

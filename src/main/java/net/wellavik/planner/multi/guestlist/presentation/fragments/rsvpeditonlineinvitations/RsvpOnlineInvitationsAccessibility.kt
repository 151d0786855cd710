/*
 * Builds spoken labels for the online-invitations screen from string resources and attaches them
 * to views. Each function is a default extension function that implementing classes inherit.
 * Template rows get a label for the save action, a saving text, a saved text and a selected
 * description with a selection hint. The wedding and request switch cards get an action hint that
 * depends on their checked state.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations

import net.wellavik.libraries.accessibility.extensions.setAccessibilityDetails
import net.wellavik.libraries.accessibility.extensions.setAccessibilityText
import net.wellavik.planner.multi.guestlist.GuestlistStrings
import net.wellavik.planner.multi.guestlist.databinding.RsvpOnlineInvitationsBinding
import net.wellavik.planner.multi.guestlist.databinding.TemplateItemBinding
import net.wellavik.planner.ui.views.switchcard.SwitchCardView

public interface RsvpOnlineInvitationsAccessibility {

    public fun TemplateItemBinding.prepareTemplateSaveActionAccessibility() {
        saveAction.contentDescription = saveAction.resources.getString(GuestlistStrings.SAVE_TEMPLATE_ACTION)
    }

    public fun TemplateItemBinding.playAccessibilitySavingTemplate() {
        root.setAccessibilityText(root.resources.getString(GuestlistStrings.SAVING_TEMPLATE))
    }

    public fun TemplateItemBinding.playAccessibilityTemplateSaved(
        message: String?
    ) {
        // A null message becomes empty, so the text then begins with the space before the saved
        // phrase.
        root.setAccessibilityText(
            StringBuilder().append(message ?: "").append(' ').append(root.resources.getString(
                GuestlistStrings.TEMPLATE_SAVED)).toString()
        )
    }

    public fun TemplateItemBinding.prepareAccessibility() {
        // Joins the visible title with the selected phrase, for example a title "Classic" gives
        // "Classic " followed by the selected string.
        root.contentDescription = StringBuilder().append(templateTitle.text).append(' ')
            .append(root.resources.getString(GuestlistStrings.TEMPLATE_SELECTED)).toString()
        root.setAccessibilityDetails(root.resources.getString(GuestlistStrings.TEMPLATE_SELECT_HINT))
    }

    public fun RsvpOnlineInvitationsBinding.prepareAccessibility() {
        prepareCardAccessibility(weddingCard)
        prepareCardAccessibility(requestCard)
    }

    private fun prepareCardAccessibility(switchCard: SwitchCardView) {
        // The hint is a lambda that reads cardChecked, so the included or not-included text
        // follows the card's state whenever the lambda runs.
        switchCard.setAccessibilityDetails(actionHint = { switchCard.resources.getString(if (switchCard.cardChecked) GuestlistStrings.INVITATION_LINK_INCLUDED else GuestlistStrings.INVITATION_LINK_NOT_INCLUDED) })
    }

    /**
     * Takes checked as a parameter rather than reading cardChecked, so the caller decides which
     * state is spoken after the title.
     */
    public fun SwitchCardView.playAccessibilityCardStateChanges(checked: Boolean) {
        setAccessibilityText(
            StringBuilder().append(title).append(' ').append(resources.getString(if (checked) GuestlistStrings.CARD_CHECKED_STATE else GuestlistStrings.CARD_UNCHECKED_STATE)).toString()
        )
    }
}

package net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.viewmodel

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * A card the payment provider refused (GenericCardError), or the field of the card entry that is
 * wrong.
 */
sealed class CardInputError : ErrorResponse() {
    class GenericCardError : CardInputError()
    class CardNumberError : CardInputError()
    class ExpiryError : CardInputError()
    class CvcError : CardInputError()
    class PostalCodeError : CardInputError()
}

package com.stripe.android.model

/**
 * Stand-ins for the Stripe SDK models the app uses (see com.stripe.android.Stripe): the card
 * entered, a card token, the confirmation of a payment intent and its result.
 */
class CardParams(val number: String, val expMonth: Int, val expYear: Int, val cvc: String? = null)

class Token(val id: String)

class ConfirmPaymentIntentParams private constructor(val sourceId: String, val clientSecret: String, val returnUrl: String) {
    companion object {
        @JvmStatic
        fun createWithSourceId(sourceId: String, clientSecret: String, returnUrl: String) =
            ConfirmPaymentIntentParams(sourceId, clientSecret, returnUrl)
    }
}

class PaymentIntent(val status: StripeIntent.Status?)

interface StripeIntent {
    enum class Status { RequiresPaymentMethod, Succeeded }
}

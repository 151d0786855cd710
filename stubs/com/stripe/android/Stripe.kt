package com.stripe.android

import android.content.Context
import com.stripe.android.model.CardParams
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.Token

/**
 * Stand-in for the Stripe Android SDK's client (com.stripe:stripe-android 16.x; the served
 * artifact holds no classes). A card token is made for any card the widget accepted; a confirmed
 * payment answers unpaid (requires a payment method) unless a test sets [paymentsSucceed].
 */
class Stripe(context: Context, private val publishableKey: String) {

    fun createCardTokenSynchronous(cardParams: CardParams): Token? =
        Token("tok_${cardParams.number.takeLast(4)}_${publishableKey.hashCode().toUInt()}")

    fun confirmPaymentIntentSynchronous(confirmPaymentIntentParams: ConfirmPaymentIntentParams): PaymentIntent? =
        PaymentIntent(if (paymentsSucceed) StripeIntent.Status.Succeeded else StripeIntent.Status.RequiresPaymentMethod)

    companion object {
        /** Stand-in only: whether confirmed payments are paid. */
        @Volatile
        var paymentsSucceed = false
    }
}

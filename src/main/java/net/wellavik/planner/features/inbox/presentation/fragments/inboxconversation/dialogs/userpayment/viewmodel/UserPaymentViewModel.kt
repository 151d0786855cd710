/*
 * Drives the payment sheet through viewState. submitCard first reports Unavailable, turns the card
 * into a Stripe token off the main thread, and then reports ReadyToPay or a GenericCardError.
 * submitPayment needs that token and reports Processing before confirming the payment intent. Only
 * when the intent succeeds does it send the message tied to paymentId, which ends in Paid or an
 * error. Both chains use the RxDisposable schedulers and are disposed in onCleared.
 */
package net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import net.wellavik.core.core_domain_messages.usecases.sendmessage.SendMessageContract
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.model.UserPaymentState
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.model.ConversationResponse

/**
 * Pays the payment request [paymentId] of a conversation: the card becomes a Stripe token, then
 * the payment is confirmed with the user's payment JWT as client secret and, once paid, the
 * message is sent as the answer to the request.
 */
class UserPaymentViewModel(
    private val conversationId: Int,
    private val paymentId: Int,
    private val stripe: Stripe,
    private val sendMessage: SendMessageContract
) : ViewModel(), RxDisposable by RxDisposableImpl() {

    /**
     * The dialog observes this; it holds Content with a UserPaymentState or Error with an
     * ErrorResponse.
     */
    val viewState = MutableLiveData<ViewState>()
    /**
     * Set only by a successful submitCard, and submitPayment is ignored while it is null.
     */
    private var cardToken: String? = null

    fun submitCard(cardParams: CardParams) {
        viewState.value = ViewState.Content(UserPaymentState.Unavailable)
        // The token call blocks, hence fromCallable on the subscribe scheduler. A null token
        // becomes an error, and any error is reported as GenericCardError.
        Single.fromCallable { stripe.createCardTokenSynchronous(cardParams)?.id ?: throw CardInputError.GenericCardError() }
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({
                cardToken = it
                viewState.value = ViewState.Content(UserPaymentState.ReadyToPay)
            }, {
                viewState.value = ViewState.Error(CardInputError.GenericCardError())
            })
            .addTo(disposables)
    }

    fun submitPayment(message: String, jwtToken: String?) {
        // With no accepted card the call returns at once, and viewState keeps its last value.
        val token = cardToken ?: return
        viewState.value = ViewState.Content(UserPaymentState.Processing)
        Single.fromCallable {
            // A null intent counts as RequiresPaymentMethod, so it takes the not-completed branch.
            stripe.confirmPaymentIntentSynchronous(
                ConfirmPaymentIntentParams.createWithSourceId(token, jwtToken.orEmpty(), RETURN_URL)
            )?.status ?: StripeIntent.Status.RequiresPaymentMethod
        }
            .flatMap { status ->
                if (status == StripeIntent.Status.Succeeded) {
                    sendMessage.execute(conversationId, message, paymentId = paymentId)
                } else {
                    // Returned as a Failure rather than thrown, so the subscriber reports it
                    // through its Failure case with the status in the message.
                    Single.just(Failure(ErrorResponse.Unexpected(IllegalStateException("Payment not completed: $status"))))
                }
            }
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe({ result ->
                viewState.value = when (result) {
                    is Success -> ViewState.Content(UserPaymentState.Paid(ConversationResponse.Message(result.value.body, result.value.date)))
                    is Failure -> ViewState.Error(result.error)
                }
            }, {
                // Exceptions raised anywhere in the chain, including by the Stripe calls or the
                // send, arrive here and are wrapped as Unexpected.
                viewState.value = ViewState.Error(ErrorResponse.Unexpected(it))
            })
            .addTo(disposables)
    }

    override fun onCleared() {
        clearDisposables()
    }

    companion object {
        private const val RETURN_URL = "wellavik://payment"
    }
}

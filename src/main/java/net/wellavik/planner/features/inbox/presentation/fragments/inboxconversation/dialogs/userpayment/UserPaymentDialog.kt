/*
 * Runs a two-step payment inside a conversation: the user first enters card details, then sends
 * the payment with a message. Each step uses the same action button, and the branch it takes
 * depends on the view model's current state. The view model's viewState drives the button's text,
 * its enabled flag and the inline error label. Failures either set a field-specific label or open
 * an alert dialog. A Paid state hands the resulting message to onPaid and closes the sheet. Every
 * view access goes through the nullable viewBinding, which exists only between onCreateView and
 * onDestroyView.
 */
package net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.stripe.android.view.CardInputWidget
import com.stripe.android.view.StripeEditText
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.accessibility.extensions.setDescription
import net.wellavik.libraries.android.classes.ButtonConfig
import net.wellavik.libraries.android.extensions.TextPosition
import net.wellavik.libraries.android.extensions.createAlertDialog
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.makeFullHeight
import net.wellavik.libraries.android.extensions.setTextOrGone
import net.wellavik.libraries.android.extensions.setTextOrGoneWithIcon
import net.wellavik.libraries.android.extensions.setupBottomSheet
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.decodeBase64SafeUtf
import net.wellavik.planner.features.inbox.R
import net.wellavik.planner.features.inbox.databinding.BottomSheetUserPaymentBinding
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.model.UserPaymentState
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.viewmodel.CardInputError
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.dialogs.userpayment.viewmodel.UserPaymentViewModel
import net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.model.ConversationResponse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A bottom sheet dialog fragment for handling user payments.
 */
class UserPaymentDialog :
    BottomSheetDialogFragment(),
    AccessibleBottomSheet {

    /**
     * Read from the arguments that newInstance sets, so they outlive a recreation.
     */
    private val conversationId: Int get() = requireArguments().getInt(KEY_CONVERSATION_ID)
    private val paymentId: Int get() = requireArguments().getInt(KEY_PAYMENT_ID)
    /**
     * A missing key yields an empty string rather than null, so the format calls in
     * showReceiverMessage and setupPayButton still get a value.
     */
    private val receiverName: String get() = requireArguments().getString(KEY_RECEIVER_NAME).orEmpty()
    private val formattedAmount: String get() = requireArguments().getString(KEY_FORMATTED_AMOUNT).orEmpty()
    /**
     * Set through newInstance. A lambda can't go into the arguments, so a recreated dialog keeps
     * this no-op and its payment reaches no caller.
     */
    private var onPaid: (ConversationResponse.Message) -> Unit = {}
    /**
     * Holds a value only between onCreateView and onDestroyView, so every access elsewhere is
     * null-safe and becomes a no-op outside that window.
     */
    override var viewBinding: BottomSheetUserPaymentBinding? = null

    /**
     * Resolved lazily through Koin and used only when the pay button sends a payment, to read the
     * cookie token.
     */
    private val userManager: UserCookieManager by inject()
    private val environmentProvider: UrlProvider by inject()
    /**
     * Created lazily on first access, with conversationId and paymentId from the arguments.
     */
    private val viewModel: UserPaymentViewModel by viewModel {
        parametersOf(
            conversationId,
            paymentId
        )
    }

    /**
     * This is the fragment's lifecycle scope, not the view's, so it can outlive a single view.
     */
    override val coroutineScope: LifecycleCoroutineScope
        get() = lifecycleScope

    companion object {
        /**
         * Each value gets its own key in the arguments Bundle; the class-name prefix keeps them
         * apart from other entries.
         */
        private const val KEY_CONVERSATION_ID = "UserPaymentDialog\$ConversationId"
        private const val KEY_PAYMENT_ID = "UserPaymentDialog\$PaymentId"
        private const val KEY_RECEIVER_NAME = "UserPaymentDialog\$ReceiverName"
        private const val KEY_FORMATTED_AMOUNT = "UserPaymentDialog\$FormattedAmount"

        /**
         * Use this instead of the constructor. A bare UserPaymentDialog() has no arguments, so the
         * requireArguments getters would throw IllegalStateException on first use.
         */
        fun newInstance(
            conversationId: Int,
            paymentId: Int,
            receiverName: String,
            formattedAmount: String,
            onPaid: (ConversationResponse.Message) -> Unit
        ) = UserPaymentDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_CONVERSATION_ID, conversationId)
                putInt(KEY_PAYMENT_ID, paymentId)
                putString(KEY_RECEIVER_NAME, receiverName)
                putString(KEY_FORMATTED_AMOUNT, formattedAmount)
            }
            this.onPaid = onPaid
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, before the dialog is built in onCreateDialog, so the custom theme
        // applies to it.
        setStyle(STYLE_NORMAL, R.style.InboxBottomSheetTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = BottomSheetUserPaymentBinding
        .inflate(inflater, container, false).also {
            viewBinding = it
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding here stops it from holding
        // the destroyed view hierarchy.
        viewBinding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.makeFullHeight()
        viewBinding?.bindViews()
        // Observation starts only after the views are bound, because the observer writes to them.
        // This call is also the first access to viewModel, so it creates the view model here.
        observeViewModel(viewModel)
    }

    private fun observeViewModel(viewModel: UserPaymentViewModel) {
        // Using viewLifecycleOwner removes the observer when the view is destroyed, so no callback
        // arrives while viewBinding is null.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            // Always update submit button
            updateSubmitButton(state)

            // A Content state whose value isn't a UserPaymentState is ignored. Any state other
            // than Content or Error only refreshes the button.
            when (state) {
                is ViewState.Content<*> -> {
                    (state.value as? UserPaymentState)?.let { handlePaymentState(it) }
                }

                is ViewState.Error -> {
                    handleError(state.error)
                }

                else -> Unit
            }
        }
    }

    private fun handlePaymentState(state: UserPaymentState) {
        // The card widget is disabled for every payment state, ReadyToPay included, so card
        // details can't change once the view model reports one.
        viewBinding?.cardInput?.isEnabled = false
        when (state) {
            is UserPaymentState.Unavailable -> {
                viewBinding?.actionButton?.apply {
                    // Shows the validating text with an icon, keeps the button's current text
                    // color and places the text at the start.
                    setTextOrGoneWithIcon(
                        getString(R.string.inbox_message_pay_validating),
                        textColors.defaultColor,
                        TextPosition.TEXT_START
                    )
                }
            }

            is UserPaymentState.ReadyToPay -> {
                viewBinding?.actionButton?.setTextOrGone(
                    getString(R.string.inbox_message_pay_confirm, formattedAmount)
                )
            }

            is UserPaymentState.Processing -> {
                viewBinding?.apply {
                    // Locks the message while the payment is in flight and gives the button a
                    // spoken description of the processing step.
                    messageInput.isEnabled = false
                    actionButton.setTextOrGoneWithIcon(textColor = -1)
                    actionButton.setDescription(getString(R.string.inbox_message_pay_processing))
                }
            }

            is UserPaymentState.Paid -> {
                // The callback runs before dismiss. In a recreated dialog it is the no-op default,
                // so only the dismissal takes effect.
                onPaid(state.message)
                dismiss()
            }
        }
    }

    private fun handleError(error: Throwable) {
        // Only the four field errors set a red label. Any other error, GenericCardError included,
        // resets the label to the default prompt before an alert is shown.
        showInputError(error)

        // Errors of any other type get no dialog, only the label reset above.
        if (error is CardInputError.GenericCardError) {
            context?.createAlertDialog(
                messageText = R.string.inbox_message_pay_card_error,
                buttonConfig = ButtonConfig(
                    text = R.string.inbox_accept
                )
            )?.show()
        } else if (error is ErrorResponse.Unexpected) {
            context?.createAlertDialog(
                titleText = R.string.inbox_error_title,
                messageText = R.string.inbox_error_message,
                buttonConfig = ButtonConfig(
                    text = R.string.inbox_accept
                )
            )?.show()
        }
    }

    private fun updateSubmitButton(state: ViewState) {
        val disabledStates = listOf(UserPaymentState.Unavailable, UserPaymentState.Processing)
        // The in check uses equals against the two states. For example, Content(ReadyToPay) leaves
        // the button enabled. Loading or Error casts to null, null isn't in the list, so the
        // button stays enabled too.
        val isDisabled = ((state as? ViewState.Content<*>)?.value as? UserPaymentState) in disabledStates
        viewBinding?.actionButton?.isEnabled = !isDisabled
    }

    private fun BottomSheetUserPaymentBinding.bindViews() {
        // Both drag directions are turned off, so the sheet moves only through code.
        setupBottomSheet(
            sheetView = root,
            canDragDown = false,
            canDragUp = false
        )
        showReceiverMessage(message)
        setupCardInput(cardInput)
        setupPayButton(actionButton)
        cardInput.prepareAccessibility(message)
    }

    private fun showReceiverMessage(view: TextView) {
        // The arguments go in this order: the formatted amount first, then the receiver's name.
        view.text = getString(
            R.string.inbox_message_pay_receiver,
            formattedAmount,
            receiverName
        )
    }

    private fun setupCardInput(view: CardInputWidget) {
        view.apply {
            // Asks for a postal code without requiring it to be a US ZIP code.
            usZipCodeRequired = false
            postalCodeRequired = true

            // One watcher is shared by all four card fields. Any edit calls showInputError(null),
            // which clears a field error back to the default prompt.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    showInputError(null)
                }
            }


            setCardNumberTextWatcher(textWatcher)
            setExpiryDateTextWatcher(textWatcher)
            setCvcNumberTextWatcher(textWatcher)
            setPostalCodeTextWatcher(textWatcher)
        }
    }

    private fun CardInputWidget.collectCardInputErrors(): Set<CardInputError> {
        // setOf keeps insertion order, so callers taking the first item get the order card number,
        // expiry, CVC, then postal code. For example, if expiry and CVC both flag errors, the set
        // is {ExpiryError, CvcError}, and the expiry message wins.
        return setOf(
            CardInputError.CardNumberError().takeIf { findViewById<StripeEditText>(R.id.cardNumber).shouldShowError },
            CardInputError.ExpiryError().takeIf { findViewById<StripeEditText>(R.id.expiry).shouldShowError },
            CardInputError.CvcError().takeIf { findViewById<StripeEditText>(R.id.cvc).shouldShowError },
            CardInputError.PostalCodeError().takeIf { findViewById<StripeEditText>(R.id.postalCode).shouldShowError }
        ).filterNotNull().toSet()
    }

    private fun setupPayButton(view: Button) {
        view.apply {
            text = getString(R.string.inbox_message_pay_button, formattedAmount)

            setOnClickListener {
                // Reads the state at click time. In ReadyToPay the click sends the payment; in any
                // other state it validates and submits the card.
                if ((viewModel.viewState.value as? ViewState.Content<*>)?.value is UserPaymentState.ReadyToPay) {
                    // An empty message field still submits, as an empty string.
                    viewBinding?.messageInput?.text?.let {
                        // Reads the cookie named "pt" for the web URL. If it is absent, the token
                        // is null and jwtToken is passed as null.
                        val token = userManager.getCookieValue(environmentProvider.webUrl, "pt")
                        viewModel.submitPayment(
                            message = it.toString(),
                            jwtToken = token?.decodeBase64SafeUtf()
                        )
                    }
                } else {
                    viewBinding?.cardInput?.let { cardInput ->
                        val cardParams = cardInput.cardParams
                        if (cardParams != null) {
                            viewModel.submitCard(cardParams)
                        } else {
                            // If the card is invalid but no field reports shouldShowError, the
                            // click does nothing visible.
                            cardInput.collectCardInputErrors().firstOrNull()?.let {
                                showInputError(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showInputError(error: Throwable?) {
        // A null or unrecognised error maps to the default prompt, with isError false, which
        // selects the default color below.
        val (message, isError) = when (error) {
            is CardInputError.CardNumberError -> getString(R.string.inbox_message_pay_card_input_error_number) to true
            is CardInputError.ExpiryError -> getString(R.string.inbox_message_pay_card_input_error_expiration) to true
            is CardInputError.CvcError -> getString(R.string.inbox_message_pay_card_input_error_cvc) to true
            is CardInputError.PostalCodeError -> getString(R.string.inbox_message_pay_card_input_error_postal_code) to true
            else -> getString(R.string.inbox_message_pay_card_input) to false
        }

        viewBinding?.errorText?.apply {
            text = message
            setTextColor(
                context.getColorCompat(
                    if (isError) R.color.inboxError else R.color.inboxDefault
                )
            )
            prepareInputLabelAccessibility(error)
        }
    }
}

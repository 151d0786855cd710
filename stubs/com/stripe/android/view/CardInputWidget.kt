/*
 * Lays out four plain fields in a row, without the SDK's number formatting or moving focus between
 * fields; each read of cardParams checks every field again, flags the wrong ones and returns null
 * when any is flagged.
 */
package com.stripe.android.view

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import ar.com.casamientos.launcher.R
import com.stripe.android.model.CardParams
import java.util.Calendar

/**
 * Stand-in for the Stripe SDK's one-line card entry (com.stripe:stripe-android 16.x): number
 * (Luhn-checked), expiry MM/YY not past, CVC of 3-4 digits and, when required, a postal code.
 * cardParams is null while a field is wrong, and marks that field with shouldShowError.
 */
class CardInputWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var usZipCodeRequired = false
    var postalCodeRequired = false

    private val number = field(R.id.cardNumber)
    private val expiry = field(R.id.expiry)
    private val cvc = field(R.id.cvc)
    private val postalCode = field(R.id.postalCode)

    val cardParams: CardParams?
        get() {
            val digits = number.text.toString().filter(Char::isDigit)
            val (month, year) = expiry.text.toString().split("/").map { it.trim().toIntOrNull() ?: 0 }.let {
                it.getOrElse(0) { 0 } to 2000 + it.getOrElse(1) { 0 }
            }
            val now = Calendar.getInstance()
            number.shouldShowError = digits.length !in 13..19 || !digits.passesLuhn()
            expiry.shouldShowError = month !in 1..12 ||
                year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
            cvc.shouldShowError = cvc.text.toString().let { it.length !in 3..4 || !it.all(Char::isDigit) }
            postalCode.shouldShowError = (postalCodeRequired || usZipCodeRequired) && postalCode.text.isNullOrBlank()
            val fields = listOf(number, expiry, cvc, postalCode)
            return if (fields.any { it.shouldShowError }) null else CardParams(digits, month, year, cvc.text.toString())
        }

    fun setCardNumberTextWatcher(watcher: TextWatcher?) = number.addTextChangedListener(watcher)

    fun setExpiryDateTextWatcher(watcher: TextWatcher?) = expiry.addTextChangedListener(watcher)

    fun setCvcNumberTextWatcher(watcher: TextWatcher?) = cvc.addTextChangedListener(watcher)

    fun setPostalCodeTextWatcher(watcher: TextWatcher?) = postalCode.addTextChangedListener(watcher)

    private fun field(fieldId: Int) = StripeEditText(context).also {
        it.id = fieldId
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun String.passesLuhn() = reversed().mapIndexed { index, c ->
        val d = c - '0'
        if (index % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0
}

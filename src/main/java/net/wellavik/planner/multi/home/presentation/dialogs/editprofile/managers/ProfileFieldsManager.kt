/*
 * Binds the edit-profile text inputs to the mutable UpdateUserFields draft and hides the soft
 * keyboard. prepareFields does anything only when the view model already holds a userProfile. For
 * each input it attaches a change listener that writes into updateFields, then fills the input
 * from the loaded profile. Plain text fields copy every value, empty strings included. Guest count
 * ignores empty input, and estimated cost ignores empty, symbol-only or unparseable input; in
 * those cases the earlier draft value stays.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.libraries.android.extensions.hideSoftKeyboard
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel

internal interface ProfileFieldsManager {

    val viewModel: EditProfileViewModel

    val updateFields: UpdateUserFields

    fun EditProfileBinding.hideKeyboard() {
        // Only the input that currently has focus gets its keyboard hidden, and with no context
        // nothing happens.
        root.context?.run {
            listOf(
                username,
                fullName,
                partnerName,
                aboutMe,
                guestCount,
                estimatedCost,
                aboutMyWedding,
                phoneNumber
            ).forEach { editText ->
                if (editText.inputView.hasFocus()) hideSoftKeyboard(editText.inputView)
            }
        }
    }

    fun EditProfileBinding.prepareFields() {
        viewModel.userProfile?.let { userProfile ->
            username.run {
                setOnTextChanged { updateFields.username = it }
                text = userProfile.user?.username ?: ""
            }
            fullName.run {
                setOnTextChanged { updateFields.fullName = it }
                text = userProfile.user?.fullName ?: ""
            }
            partnerName.run {
                setOnTextChanged { updateFields.partnerName = it }
                text = userProfile.user?.partner?.name ?: ""
            }
            aboutMe.run {
                setOnTextChanged { updateFields.aboutMe = it }
                text = userProfile.user?.aboutMe ?: ""
            }
            guestCount.run {
                setOnTextChanged {
                    if (it.isNotEmpty()) updateFields.guestCount = it
                }
                // A missing guest count leaves the input as it is; otherwise the value is shown as
                // a whole number.
                userProfile.user?.guestCount?.let {
                    text = it.toInt().toString()
                }
            }
            estimatedCost.run {
                // Strip currency symbol and grouping separators before storing the plain number
                setOnTextChanged {
                    // Worked example with a US default locale: "$1,234.56" loses "$" to give
                    // "1,234.56", then loses the grouping comma to give "1234.56". That parses as
                    // 1234.56 and is stored as "1234" because toLong drops the fraction. If
                    // parsing fails, the draft value is left unchanged.
                    it.takeIf { it.isNotEmpty() && it != getCurrencySymbol() }?.let { value ->
                        val valueWithoutCurrency = value.replace(getCurrencySymbol(), "")
                        val formatter = createDecimalFormat()
                        val valueWithoutSeparator = valueWithoutCurrency
                            .replace(formatter.decimalFormatSymbols.groupingSeparator.toString(), "")
                            .replace(formatter.decimalFormatSymbols.decimalSeparator, '.').toBigDecimalOrNull()?.toLong() ?: return@let
                        updateFields.estimatedCost = valueWithoutSeparator.toString()
                    }
                }
                // The stored estimated cost string is shown as it is, with no formatting.
                userProfile.user?.estimatedCost?.let { text = it }
            }
            aboutMyWedding.run {
                setOnTextChanged { updateFields.aboutMyWedding = it }
                text = userProfile.user?.aboutMyWedding ?: ""
            }
            phoneNumber.run {
                setOnTextChanged { updateFields.phoneNumber = it }
                text = userProfile.user?.phoneNumber ?: ""
            }
        }
    }

    private fun getCurrencySymbol(): String {
        val currencyCode = Currency.getInstance(Locale.getDefault())
        return currencyCode.symbol
    }

    /**
     * Only the locale's grouping and decimal separators are read from this formatter.
     */
    private fun createDecimalFormat(): DecimalFormat {
        return ((NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat).apply {
            maximumFractionDigits = 2
        })
    }
}

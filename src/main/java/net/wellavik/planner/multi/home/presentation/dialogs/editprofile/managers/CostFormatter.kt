/*
 * Gives the estimated-cost input a currency prefix and regroups the typed amount as it changes.
 * Implementers supply formattedCost and onCostChanged, and prepareEstimatedCost attaches two text
 * watchers to the input view. The first hands the field's text to onCostChanged from
 * beforeTextChanged. The second rewrites the text in onTextChanged as the prefix plus the
 * regrouped whole number. Each call adds both watchers again, so it belongs once per binding.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import net.wellavik.planner.multi.home.databinding.EditProfileBinding

internal interface CostFormatter {
    val formattedCost: String
    fun onCostChanged(value: String?)

    /**
     * A new format is built from the current default locale on each call, with at most two
     * fraction digits; its grouping separator is what the reformatting strips before parsing.
     */
    private fun getDecimalFormat(): DecimalFormat {
        return NumberFormat.getNumberInstance(Locale.getDefault()).apply {
            maximumFractionDigits = 2
        } as DecimalFormat
    }

    fun EditProfileBinding.prepareEstimatedCost() {

        with(estimatedCostInput) {
            // This symbol is both shown as the prefix and stripped from the text before parsing,
            // so the two uses must match.
            prefix = Currency.getInstance(Locale.getDefault()).symbol

            inputView.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // beforeTextChanged of every watcher runs ahead of any onTextChanged, so
                        // for each edit this call comes before the reformatting below.
                        this@CostFormatter.onCostChanged(
                            text
                        )
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                }
            )

            // Reformats the amount with grouping separators behind the currency prefix.
            inputView.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                        val pr = prefix
                        // With no prefix there is nothing to strip or put back, so the text stays
                        // as typed.
                        pr ?: return

                        val new = s?.toString()
                        // setText below fires the watchers again, so this match against
                        // formattedCost is what can end that re-entry.
                        if (new == formattedCost) {
                            return
                        }

                        // Text of one character or less, such as the prefix alone, becomes an
                        // empty amount. Otherwise the prefix and grouping separators are removed,
                        // the digits are parsed as a whole number and then regrouped; text that
                        // does not parse is left as typed. In en-US, "$12345"
                        // becomes "$12,345".
                        val cost = if ((text?.length ?: 0) > 1) {
                            // In en-US, "$1.5" strips to "1.5", which is no whole number, so the
                            // return keeps it as typed; "$1,2345" strips to "12345" and becomes
                            // "$12,345".
                            text?.replace(pr, "")?.let { cost ->
                                getDecimalFormat().format(
                                    cost.replace(
                                        getDecimalFormat().decimalFormatSymbols
                                            .groupingSeparator
                                            .toString(), ""
                                    )
                                        .toBigIntegerOrNull() ?: return
                                )
                            } ?: ""
                        } else {
                            ""
                        }

                        inputView.setText("$prefix$cost")
                        // Putting the cursor at the end of the new text lets typing continue after
                        // the regrouped digits.
                        Selection.setSelection(
                            inputView.text,
                            text?.length ?: 0
                        )
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                }
            )

        }
    }
}

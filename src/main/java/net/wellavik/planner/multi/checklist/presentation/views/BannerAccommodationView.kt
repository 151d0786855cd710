/*
 * Shows an accommodation banner with check-in and check-out date fields, a zip code field and a
 * submit button that hands a booking URL to the caller. Dates are held only as MMM/dd/yyyy text
 * and parsed back on each read. Tapping a date field opens a DatePickerDialog, and its choice
 * returns through updateDate into the same properties. Submitting appends a query template to
 * buttonUrl and fills it from the current zip code and dates.
 */
package net.wellavik.planner.multi.checklist.presentation.views

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import java.util.Calendar
import java.util.Date
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.base.extensions.format
import net.wellavik.libraries.base.extensions.parseDate
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.databinding.ViewBannerAccommodationBinding

internal class BannerAccommodationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: ViewBannerAccommodationBinding =
        ViewBannerAccommodationBinding.inflate(LayoutInflater.from(context), this, true)

    var buttonUrl: String? = null

    var buttonText: String?
        get() = viewBinding.tvAccommodationSubmit.text.toString()
        set(value) {
            viewBinding.tvAccommodationSubmit.text = value
        }

    /**
     * Parsed from the field text on every read; the setter also binds a tap on the inner etInput
     * to a picker seeded with the date being set.
     */
    var checkIn: Date?
        get() = viewBinding.firstInput.text.toString().parseDate("MMM/dd/yyyy")
        set(value) {
            viewBinding.firstInput.text = value?.let { it.format("MMM/dd/yyyy") } ?: ""
            viewBinding.firstInput.findViewById<EditText>(R.id.etInput)?.onClick { openDatePicker(value, true) }
        }

    var checkOut: Date?
        get() = viewBinding.secondInput.text.parseDate("MMM/dd/yyyy")
        set(value) {
            viewBinding.secondInput.text = value?.let { it.format("MMM/dd/yyyy") } ?: ""
            viewBinding.secondInput.findViewById<EditText>(R.id.etInput)?.onClick { openDatePicker(value, false) }
        }

    var description: String?
        get() = viewBinding.tvDescription.text.toString()
        set(value) {
            viewBinding.tvDescription.text = value
        }

    var title: String?
        get() = viewBinding.tvTitle.text.toString()
        set(value) {
            viewBinding.tvTitle.text = value
        }

    var zipCode: String
        get() = viewBinding.thirdInput.text.toString()
        set(value) {
            viewBinding.thirdInput.text = value
        }

    /**
     * The click reads buttonUrl when it happens, so buttonUrl may be set after this callback;
     * while it is null a click does nothing.
     */
    var buttonClicked: ((String) -> Unit)? = null
        set(value) {
            field = value
            viewBinding.tvAccommodationSubmit.onClick { buttonUrl?.let { url -> value?.invoke(buildBookingUrl(url)) } }
        }

    private fun buildBookingUrl(base: String): String = fillPlaceholders("$base?City=[CITY]&CheckInDate1=[CHECKIN]&CheckOutDate1=[CHECKOUT]")

    /**
     * month is zero-based, as the dialog reports it and Calendar.MONTH expects; the time of day
     * comes from the clock but is dropped once the date is written as text.
     */
    private fun updateDate(isCheckIn: Boolean, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
            .apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)
            }.time
        if (isCheckIn) {
            checkIn = calendar
            // When the new check-in falls after the existing check-out, check-out is pushed to the
            // day after check-in; with no check-out set, nothing else changes.
            checkIn?.let {
                val currentCheckOut = checkOut
                if (currentCheckOut != null && it.time > currentCheckOut.time) checkOut = Date(dayAfter(checkIn))
            }
        } else {
            checkOut = calendar
        }
    }

    private fun openDatePicker(date: Date?, isCheckIn: Boolean) {
        context?.let { ctx ->
            val calendar = Calendar.getInstance()
                .apply {
                    time = date ?: Date()
                }
            // lateinit lets the date callback refer to the dialog it is passed to, so it can
            // dismiss it before applying the chosen date.
            lateinit var dialog: DatePickerDialog
            dialog = DatePickerDialog(
                ctx, { _, year, month, dayOfMonth ->
                    dialog.dismiss()
                    updateDate(isCheckIn, year, month, dayOfMonth)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
            )

            // Check-in may not be before now; check-out must be at least a day after the current
            // check-in, or a day from now when none is set.
            if (isCheckIn) {
                dialog.datePicker.minDate = Date().time
            } else {
                dialog.datePicker.minDate = dayAfter(checkIn)
            }

            dialog.show()
        }
    }

    private fun dayAfter(date: Date?): Long {
        val calendar = Calendar.getInstance().apply {
            time = date ?: Date()
            add(Calendar.DAY_OF_MONTH, 1)
        }.time
        return calendar.time
    }

    /**
     * Missing dates fall back to today in yyyy-MM-dd form; for zip code 12345, [CITY] becomes
     * 12345.
     */
    private fun fillPlaceholders(string: String): String = string
        .replace("[CITY]", zipCode)
        .replace("[CHECKIN]", (checkIn ?: Date()).format("yyyy-MM-dd"))
        .replace("[CHECKOUT]", (checkOut ?: Date()).format("yyyy-MM-dd"))
}

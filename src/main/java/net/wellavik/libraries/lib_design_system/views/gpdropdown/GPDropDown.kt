/*
 * The view keeps only its current picker mode; a tap opens whatever mode was set last, and does
 * nothing before setPickerMode is called. Results leave through the mode's callbacks: an item pick
 * also sets the text and clears the error, while a date pick clears the error but leaves the text
 * to the caller.
 */
package net.wellavik.libraries.lib_design_system.views.gpdropdown

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import java.util.Calendar

/**
 * A field that shows its value as text and, when tapped, runs its picker mode: an action, a list
 * of items or a date picker. A picked item's description becomes the text.
 */
class GPDropDown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var pickerMode: PickerMode? = null

    init {
        // pickerMode is read at tap time, so setting a new mode later needs no new listener.
        setOnClickListener { pickerMode?.let(::open) }
    }

    fun setPickerMode(mode: PickerMode) {
        pickerMode = mode
    }

    /** Reads the message out to accessibility services. */
    fun announceError(message: String) = announceForAccessibility(message)

    /**
     * For item pickers, indexOfFirst gives -1 when no item's id equals selectedItem, and the
     * dialog then opens with nothing preselected.
     */
    private fun open(mode: PickerMode) {
        when (mode) {
            is PickerMode.Action -> mode.onClick()
            is PickerMode.Custom -> mode.onClick()
            is PickerMode.ItemPicker -> AlertDialog.Builder(context)
                .setSingleChoiceItems(
                    mode.items.map { it.description }.toTypedArray(),
                    mode.items.indexOfFirst { it.id == mode.selectedItem }
                ) { dialog, which ->
                    val item = mode.items[which]
                    text = item.description
                    // The error marker goes once the user has chosen, before the caller hears of
                    // the pick.
                    error = null
                    mode.onPicked(item)
                    // Dismissing right after the callback makes one tap both pick and close, with
                    // no confirm button.
                    dialog.dismiss()
                }
                .show()
            is PickerMode.DatePicker -> {
                // A selectedDate of 0 or less counts as unset and the dialog opens on today;
                // otherwise it opens on that millisecond timestamp.
                val calendar = Calendar.getInstance().apply {
                    if (mode.selectedDate > 0) timeInMillis = mode.selectedDate
                }
                DatePickerDialog(context, { _, year, month, day ->
                    calendar.set(year, month, day)
                    // calendar.set changes only the date, with a 0-based month, so the timestamp
                    // passed on keeps the time of day from selectedDate, or from now.
                    error = null
                    mode.onPicked(calendar.timeInMillis)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
                    // Takes Calendar's day constants, e.g. Calendar.MONDAY (2) starts the weeks on
                    // Monday.
                    datePicker.firstDayOfWeek = mode.firstDayOfWeek
                }.show()
            }
        }
    }
}

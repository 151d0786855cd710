/*
 * Shows the celebration start and end times in two dropdowns and edits them with the platform time
 * picker. Stored times are "HH:mm" strings that prepareWeddingTimes parses for display in the
 * locale's short time style. A tap on either dropdown opens a picker preset by getTimeField. A
 * pick is saved to updateFields as "HH:mm" and shown in short style, so "18:05" may read "6:05
 * PM".
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import android.app.TimePickerDialog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.libraries.lib_design_system.views.gpdropdown.PickerMode
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel

internal interface TimeManager {
    val viewModel: EditProfileViewModel
    val updateFields: UpdateUserFields

    private fun formatTimeString(time: String): String {
        // DateFormat.parse throws ParseException when the string does not fit "HH:mm".
        val parsedTime = getTimeFormat().parse(time)
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(parsedTime)
    }

    private fun formatTime(time: Date): String {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(time)
    }

    private fun parseTimeToCalendar(time: String): Calendar {
        val calendar = Calendar.getInstance()
        // Only hour and minute carry meaning here, as the parsed value sits on the epoch day and
        // replaces today's date.
        calendar.time = getTimeFormat().parse(time)
        return calendar
    }

    // Format in which the celebration times are stored.
    private fun getTimeFormat(): SimpleDateFormat {
        // Locale.US keeps the pattern's digits independent of the device locale.
        return SimpleDateFormat("HH:mm", Locale.US)
    }

    /**
     * Reads one Calendar field of the stored start or end time, or 0 when none is stored: "18:05"
     * gives 18 for HOUR_OF_DAY and 5 for MINUTE.
     */
    fun getTimeField(
        viewModel: EditProfileViewModel,
        isEventEndTime: Boolean,
        timeUnit: Int
    ): Int {
        val timeString = if (isEventEndTime) {
            viewModel.userProfile?.user?.celebrationEndTime
        } else {
            viewModel.userProfile?.user?.celebrationStartTime
        }
        return timeString?.let { parseTimeToCalendar(it).get(timeUnit) } ?: 0
    }

    private fun showTimePicker(binding: EditProfileBinding, isEventEndTime: Boolean) {
        val context = binding.root.context ?: return
        // The picker opens at the stored hour and minute, or 00:00 when none is stored, and
        // follows the device's 12- or 24-hour setting.
        val timePickerDialog = TimePickerDialog(
            context,
            { _, hour, minute ->
                val selectedTime = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, minute)
                    set(Calendar.SECOND, 0)
                }
                // The saved string is always 24-hour while the label follows the locale.
                if (isEventEndTime) {
                    updateFields.eventEndTime =
                        getTimeFormat().format(selectedTime.time)
                    binding.endTimeDropDown.text = formatTime(selectedTime.time)
                } else {
                    updateFields.eventStartTime =
                        getTimeFormat().format(selectedTime.time)
                    binding.startTimeDropDown.text = formatTime(selectedTime.time)
                }
            },
            getTimeField(
                viewModel,
                isEventEndTime,
                Calendar.HOUR_OF_DAY
            ),
            getTimeField(viewModel,
                isEventEndTime,
                Calendar.MINUTE),
            android.text.format.DateFormat.is24HourFormat(context)
        )
        timePickerDialog.show()
    }

    fun EditProfileBinding.prepareWeddingTimes() {

        with(startTimeDropDown) {
            text =
                viewModel.userProfile?.user?.celebrationStartTime?.let {
                    formatTimeString(it)
                }
            // this@prepareWeddingTimes is the binding itself, passed so the picker callback can
            // relabel either dropdown.
            setPickerMode(
                PickerMode.Action(
                    onClick = {
                        showTimePicker(this@prepareWeddingTimes, false)
                    }
                )
            )
        }

        with(endTimeDropDown) {
            text = viewModel.userProfile?.user?.celebrationEndTime?.let {
                formatTimeString(it)
            }
            setPickerMode(
                PickerMode.Action(
                    onClick = {
                        showTimePicker(this@prepareWeddingTimes, true)
                    }
                )
            )
        }
    }
}

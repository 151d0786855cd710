/*
 * Turns the wedding-date dropdown into a date picker that reads and writes the date in seconds.
 * The stored value is multiplied by 1000 for the picker's milliseconds, with 0 used when none is
 * stored. A pick is shown in the locale's long date format and saved to updateFields.weddingDate
 * divided by 1000, so 86400500 ms is saved as 86400.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import java.text.DateFormat
import java.util.Calendar
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.libraries.lib_design_system.views.gpdropdown.PickerMode
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel

internal interface DateManager {
    val viewModel: EditProfileViewModel
    val updateFields: UpdateUserFields

    fun EditProfileBinding.prepareDate() {
        weddingDateDropDown.setPickerMode(
            PickerMode.DatePicker(
                firstDayOfWeek = 1,
                selectedDate = (viewModel.userProfile?.user?.weddingDate ?: 0L) * 1000,
                onPicked = { dateInMillis ->
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = dateInMillis
                    val date = calendar.time
                    weddingDateDropDown.text =
                        DateFormat.getDateInstance(DateFormat.LONG).format(date)
                    updateFields.weddingDate = date.time / 1000
                }
            )
        )
    }
}

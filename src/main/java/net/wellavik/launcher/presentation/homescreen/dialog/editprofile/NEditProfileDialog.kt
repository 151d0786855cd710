package net.wellavik.launcher.presentation.homescreen.dialog.editprofile

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import ar.com.casamientos.launcher.R
import java.util.Calendar
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.planner.multi.home.presentation.fragments.HomeScreenFragmentHost
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The legacy edit-profile dialog over the home state: names, wedding date and times, venue
 * (picked in the vendor search) and the save. A save that changed the profile closes it and
 * refreshes home, and the countdown widgets too when opened from a widget.
 */
class NEditProfileDialog : DialogFragment(), EditProfileAccessibility {

    private val viewModel: EditProfileViewModel by viewModel()
    private lateinit var home: HomeScreenViewModel2
    private val fromWidget: Boolean get() = arguments?.getBoolean("fromWidget") ?: false

    companion object {
        fun show(viewModel: HomeScreenViewModel2, fromWidget: Boolean): DialogFragment =
            NEditProfileDialog().apply {
                home = viewModel
                arguments = bundleOf("fromWidget" to fromWidget)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_home_edit_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated by the system, the dialog takes the home state of the home screen it is shown over.
        if (!this::home.isInitialized) home = generateSequence(parentFragment) { it.parentFragment }
            .filterIsInstance<HomeScreenFragmentHost>().first().viewModel
        // The profile arrives on the main thread after this, into the home state set here.
        viewModel.hscVM = home
        val state = home.state
        view.bindText(ViewIds.textField, state.ownerName, viewModel::setOwnerName)
        view.bindText(ViewIds.valueField, state.partnerName, viewModel::setPartnerName)
        view.bindText(ViewIds.dateInput, viewModel.weddingDateText)
        view.bindText(ViewIds.timeInput, viewModel.weddingStartTimeText)
        view.bindText(ViewIds.endTimeInput, viewModel.weddingEndTimeText)
        view.bindText(ViewIds.placeText, state.venueName)
        view.findViewById<View>(ViewIds.dateField).setOnClickListener {
            val date = viewModel.weddingDate.value ?: Calendar.getInstance()
            DatePickerDialog(requireContext(), viewModel, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show()
        }
        view.findViewById<View>(ViewIds.timeField).setOnClickListener {
            pickTime(viewModel.weddingStartTime.value, viewModel::setWeddingStartTime)
        }
        view.findViewById<View>(ViewIds.endTimeField).setOnClickListener {
            pickTime(viewModel.weddingEndTime.value, viewModel::setWeddingEndTime)
        }
        view.findViewById<View>(ViewIds.placeField).setOnClickListener {
            VendorSearchDialog.VendorSearchDialogFactory
                .create(home, viewLifecycleOwner, VendorSearchDialog.VendorSearchBehavior.FROM_SUMMARY_PROFILE)
                .show(parentFragmentManager, VendorSearchDialog::class.java.simpleName)
        }
        view.findViewById<View>(ViewIds.actionButton).setOnClickListener {
            // An empty name is refused: the home reads its first letter.
            val name = view.findViewById<EditText>(ViewIds.textField)
            if (state.ownerName.value.isNullOrBlank()) name.error = getString(R.string.errorMinLength, 1) else viewModel.updateProfile()
        }
        state.profileLoadingEvent.observe(viewLifecycleOwner) { event ->
            event.handleContent {
                if (fromWidget) home.refreshWidgets()
                home.onRefreshRequested()
                dismiss()
            }
        }
        view.prepareAccessibility(viewLifecycleOwner.lifecycleScope)
    }

    private fun pickTime(current: Calendar?, onSet: (Int, Int) -> Unit) {
        val time = current ?: Calendar.getInstance()
        TimePickerDialog(requireContext(), { _, hour, minute -> onSet(hour, minute) },
            time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show()
    }

    /** Shows [data] in the view [id]; an editable one sends what is typed to [onEdit]. */
    private fun View.bindText(id: Int, data: LiveData<String>, onEdit: ((CharSequence) -> Unit)? = null) {
        val field = findViewById<TextView>(id)
        data.observe(viewLifecycleOwner) { if (field.text.toString() != it) field.text = it }
        if (field is EditText && onEdit != null) field.doAfterTextChanged { onEdit(it ?: "") }
    }
}

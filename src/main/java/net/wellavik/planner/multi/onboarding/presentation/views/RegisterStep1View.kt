/*
 * Shows the first registration page, built in code: three text fields, a role button and
 * navigation buttons, stacked in declaration order. The role is held apart from the widgets. The
 * host sets selectedRoleId through setSelectedRoleId and reads it back, the role button's text
 * shows the label, and roleHint keeps the placeholder so clear can restore it. setRoleDropDown
 * wires a single-choice dialog only for an item picker, which reports picks through the picker's
 * callback.
 */
package net.wellavik.planner.multi.onboarding.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import net.wellavik.libraries.lib_design_system.views.gpdropdown.GPDropDownMode
import net.wellavik.libraries.lib_design_system.views.gpdropdown.PickerMode
import net.wellavik.planner.multi.onboarding.R

/**
 * Registration step 1: name, email, password and role.
 */
class RegisterStep1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val name = addInput(R.string.onboarding_name_hint)
    private val email = addInput(R.string.onboarding_email_hint, EMAIL_INPUT)
    private val password = addInput(R.string.onboarding_password_hint, PASSWORD_INPUT)
    private val role = addButton(R.string.onboarding_form_role_hint)
    private val next = addButton(R.string.next)
    private val cancel = addButton(R.string.onboarding_cancel)
    private val login = addButton(R.string.onboarding_btn_login)
    /**
     * Empty until setRoleHint runs, so a clear before that leaves the role button blank.
     */
    private var roleHint = ""
    private var selectedRoleId: String? = null

    init {
        orientation = VERTICAL
    }

    fun getName(): String = name.text.toString().trim()

    fun getEmail(): String = email.text.toString().trim()

    fun getPassword(): String = password.text.toString()

    fun setName(value: String) = name.setText(value)

    fun setEmail(value: String) = email.setText(value)

    fun setEmailError(error: String) {
        email.error = error
    }

    /** first is the role field's label, second what accessibility services read for it. */
    fun setRoleHint(hint: Pair<String, String>) {
        roleHint = hint.first
        role.text = hint.first
        role.contentDescription = hint.second
    }

    /** An item picker opens the roles in a list; the picked one is shown and handed on. */
    fun setRoleDropDown(mode: GPDropDownMode) {
        // Any mode other than an item picker leaves the role button without a click action.
        val picker = mode as? PickerMode.ItemPicker ?: return
        // Shows the label of the item the picker marks as selected, if one matches; otherwise the
        // button keeps its text.
        picker.items.firstOrNull { it.id == picker.selectedItem }?.let { role.text = it.description }
        role.setOnClickListener {
            // The checked row is the item whose id, as a string, equals selectedRoleId; with none
            // set or no match, indexOfFirst gives -1 and no row is checked.
            AlertDialog.Builder(context)
                .setSingleChoiceItems(picker.items.map { it.description }.toTypedArray(), picker.items.indexOfFirst { it.id.toString() == selectedRoleId }) { dialog, which ->
                    role.text = picker.items[which].description
                    // selectedRoleId is not changed here, only through setSelectedRoleId, so the
                    // next dialog marks this pick only after the host calls it.
                    picker.onPicked(picker.items[which])
                    dialog.dismiss()
                }
                .show()
        }
    }

    fun setSelectedRoleId(id: String?) {
        selectedRoleId = id
    }

    fun getSelectedRoleId(): String? = selectedRoleId

    /**
     * Clears text and the role but leaves any errors; clearErrors removes those.
     */
    fun clear() {
        listOf(name, email, password).forEach { it.setText("") }
        selectedRoleId = null
        role.text = roleHint
    }

    fun clearErrors() = listOf(name, email, password).forEach { it.error = null }

    /**
     * Only next is disabled; cancel, login and the role button stay clickable while loading.
     */
    fun startLoading() {
        next.isEnabled = false
    }

    fun stopLoading() {
        next.isEnabled = true
    }

    fun setOnNextClicked(action: () -> Unit) = next.setOnClickListener { action() }

    fun setOnCancelClicked(action: () -> Unit) = cancel.setOnClickListener { action() }

    fun setOnLoginClicked(action: () -> Unit) = login.setOnClickListener { action() }
}

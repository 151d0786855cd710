/*
 * Handles the form toolbar's menu clicks. Save hides the keyboard and sends the typed text to the
 * dialog's view model as an update or a create. Any other item returns false, which leaves it
 * unhandled here.
 */
package net.wellavik.planner.ui.views.basicinputform

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.planner.ui.IdRes
import net.wellavik.planner.ui.databinding.FragmentBasicInputFormBinding

/**
 * Toolbar menu click handler for the Basic Input Form screen.
 */
internal class ToolbarMenuClickListener(
    private val toolbar: MaterialToolbar,
    private val dialog: BasicInputFormDialog,
    private val binding: FragmentBasicInputFormBinding
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            IdRes.actionSave -> {
                toolbar.context?.hideKeyboard()
                // With a selected entity the text updates that id, and otherwise the elvis branch
                // creates a new item. Null text is sent as an empty string, and a null view model
                // turns both calls into no-ops.
                dialog.selectedEntity?.let { selectedEntity ->
                    dialog.viewModel?.updateEntity(
                        selectedEntity.id, binding.inputField.text ?: ""
                    )
                } ?: dialog.viewModel?.createEntity(binding.inputField.text ?: "")
                true
            }

            else -> false
        }
    }
}

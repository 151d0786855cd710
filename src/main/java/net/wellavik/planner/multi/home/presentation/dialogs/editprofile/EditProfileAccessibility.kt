/*
 * Builds screen-reader labels for the edit-profile dialog and switches its toolbar's accessibility
 * on or off. prepareAccessibility labels the three section headers and enables the toolbar.
 * onUserProfileReceivedAccessibility later disables the toolbar, so calling them in that order
 * leaves the toolbar excluded once the profile arrives.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile

import net.wellavik.libraries.accessibility.extensions.setAccessibilityEnabled
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.EditProfileBinding

internal interface EditProfileAccessibility {

    fun EditProfileBinding.prepareAccessibility() {
        // Each header's content description becomes its visible text, then a space, then this
        // suffix.
        val infoSectionDescription = root.resources.getString(HomeStrings.section_description_suffix)
        with(personalInfoSection) {
            contentDescription = "$text $infoSectionDescription"
        }
        with(myWeddingSection) {
            contentDescription = "$text $infoSectionDescription"
        }
        with(contactInfoSection) {
            contentDescription = "$text $infoSectionDescription"
        }
        enableToolbarAccessibility()
    }

    private fun EditProfileBinding.disableToolbarAccessibility() {
        toolbar.setAccessibilityEnabled(false)
    }

    private fun EditProfileBinding.enableToolbarAccessibility() {
        toolbar.setAccessibilityEnabled(true)
    }

    fun EditProfileBinding.onUserProfileReceivedAccessibility() {
        disableToolbarAccessibility()
    }
}

/*
 * Runs the edit profile screen: onViewCreated builds the toolbar with its save item and the
 * avatars, observes the view model's state and asks for the profile. When the profile arrives, the
 * manager interfaces this class implements fill the form, sharing the viewModel, updateFields,
 * formattedCost and vendorSearchFragment members it supplies for them. Saving validates with
 * minLength and sends updateFields, and the saved state then runs onSaved and closes the dialog.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.features.vendor_search.VendorSearchFragment
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.AvatarManager
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.CostFormatter
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.DateManager
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.EditProfileValidator
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.LocationManager2
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.ProfileFieldsManager
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.RoleManager
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.TimeManager
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers.WeddingVenueManager
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.model.EditProfileUiState
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModelImplV2
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The edit profile form: it loads the profile, fills each field through its manager, and saves
 * the staged changes once the mandatory fields pass. Inputs live in fields set by create, so a
 * recreated instance has no avatars and no callbacks.
 */
internal class EditProfileDialog : FullScreenDialogFragment(), AvatarManager, CostFormatter, DateManager,
    EditProfileValidator, LocationManager2, ProfileFieldsManager, RoleManager, TimeManager, WeddingVenueManager,
    EditProfileAccessibility {

    companion object {
        /**
         * show is create with a url callback that does nothing, so the venue search's url requests
         * are dropped.
         */
        fun show(state: HomeScreenViewModel?, minLength: Int, onSaved: () -> Unit) = create(state, minLength, onSaved) {}

        /**
         * minLength is the shortest user name accepted; onUrlClick receives the venue category's
         * url when the vendor search asks for it.
         */
        fun create(state: HomeScreenViewModel?, minLength: Int, onSaved: () -> Unit, onUrlClick: (String) -> Unit) =
            EditProfileDialog().apply {
                this.state = state
                this.minLength = minLength
                this.onSaved = onSaved
                this.onUrlClick = onUrlClick
            }
    }

    /**
     * The true parameter is the editable flag that HomeModule passes into
     * EditProfileViewModelImplV2.
     */
    override val viewModel: EditProfileViewModel by viewModel<EditProfileViewModelImplV2> { parametersOf(true) }
    /**
     * The one object that save sends to saveUserProfile; it lives as long as the dialog.
     */
    override val updateFields = UpdateUserFields()
    override var formattedCost = ""
    override var vendorSearchFragment: VendorSearchFragment? = null

    private var binding: EditProfileBinding? = null
    private var state: HomeScreenViewModel? = null
    private var minLength = 0
    private var onSaved: (() -> Unit)? = null
    private var onUrlClick: ((String) -> Unit)? = null

    /**
     * A null cost is kept as an empty string.
     */
    override fun onCostChanged(value: String?) {
        formattedCost = value.orEmpty()
    }

    override fun showVendorSearch(fragment: VendorSearchFragment) {
        vendorSearchFragment = fragment
    }

    override fun getAppBarLayout(): AppBarLayout? = null

    override fun isExpanded(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EditProfileBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Toolbar, accessibility and avatars are set before any profile arrives; the avatars get
        // the home screen state, which may be null.
        binding?.run {
            setupToolbar(toolbar, getString(HomeStrings.edit_profile), onNavigationClick = { dismiss() })
            toolbar.menu.add(HomeStrings.edit_profile_save).apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // Returning true marks the click as handled.
                setOnMenuItemClickListener { save(); true }
            }
            prepareAccessibility()
            prepareAvatars(state)
        }
        // The form's fields are filled only after the loaded state comes back, not here.
        viewModel.viewState.observe(viewLifecycleOwner) { showState(it) }
        viewModel.loadUserProfile()
    }

    override fun onDestroyView() {
        // Cleared before super, so showState ignores any state delivered after the view is gone.
        binding = null
        super.onDestroyView()
    }

    private fun showState(viewState: ViewState) {
        val binding = binding ?: return
        when {
            // Any error, whether from loading or saving, shows the same toast and leaves the form
            // as it is.
            viewState is ViewState.Error -> Toast.makeText(requireContext(), HomeStrings.error, Toast.LENGTH_SHORT).show()
            // Any state that is neither an error nor content is ignored, as are content values
            // other than the two below.
            viewState !is ViewState.Content<*> -> Unit
            viewState.value == EditProfileUiState.ProfileLoadedState -> binding.prepareForm()
            viewState.value == EditProfileUiState.ProfileSavedState -> {
                // onSaved runs before the dismiss.
                onSaved?.invoke()
                dismiss()
            }
        }
    }

    private fun EditProfileBinding.prepareForm() {
        // The managers fill the form in this order, and the accessibility step runs last, after
        // all fields are filled.
        prepareFields()
        prepareEstimatedCost()
        prepareRole()
        prepareDate()
        // The location and venue pickers are hosted in this dialog's child fragment manager.
        prepareWeddingLocation(childFragmentManager)
        prepareWeddingTimes()
        prepareWeddingVenue(childFragmentManager) { onUrlClick?.invoke(it) }
        onUserProfileReceivedAccessibility()
    }

    /** An invalid field is refused: its error shows and nothing is sent. */
    private fun save() {
        binding?.run {
            // The keyboard is hidden before validation, whatever its result.
            hideKeyboard()
            // A successful save comes back as ProfileSavedState through showState, and the dialog
            // stays open until then.
            if (checkMandatoryFields(minLength)) viewModel.saveUserProfile(updateFields)
        }
    }
}

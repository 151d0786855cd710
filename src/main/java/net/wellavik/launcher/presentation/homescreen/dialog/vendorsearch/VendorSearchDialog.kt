package net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch

import android.app.Application
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import ar.com.casamientos.launcher.R
import io.reactivex.Single
import net.wellavik.core.core_domain_vendor.usecases.getdirectorysuggests.GetDirectorySuggestsUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendorbyname.GetDirectoryVendorByNameUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.domain.homescreen.profile.usecases.UpdateProfileUseCase
import net.wellavik.domain.homescreen.vendorsearch.model.VendorSearchItemEntity
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.features.vendor_search.VendorSearchFragment
import net.wellavik.planner.features.vendor_search.models.VendorSearchCategory
import org.koin.core.KoinComponent
import org.koin.core.get
import timber.log.Timber

/**
 * The search for the couple's venue or a vendor to add: the profile read and updated, the
 * directory's suggestions and its vendors by name.
 */
class VendorSearchDialog(
    val application: Application,
    val getEditProfileUseCase: GetEditProfileUseCase,
    val vendorSearchResultsUseCase: GetDirectoryVendorByNameUseCase,
    val vendorSearchUseCase: GetDirectorySuggestsUseCase,
    val updateProfileUseCase: UpdateProfileUseCase,
) {

    /** Saves [venue] as the couple's venue; true when the profile changed. */
    fun saveVenue(venue: VendorSearchItemEntity): Single<Boolean> =
        updateProfileUseCase.execute(null, null, null, null, null, null, null, venue.id, venue.name, venue.listedVendor)

    /** Where the search was opened from. */
    enum class VendorSearchBehavior { FROM_HOME, FROM_SUMMARY_PROFILE }

    /**
     * The venue search over the home screen. The venue picked becomes the couple's on the home
     * state; opened from home it is saved at once and home refreshed, from the profile summary it
     * waits for the profile's own save.
     */
    object VendorSearchDialogFactory : KoinComponent {
        private const val VENUE_CATEGORY_ID = 3

        fun create(viewModel: HomeScreenViewModel2, lifecycleOwner: LifecycleOwner, behavior: VendorSearchBehavior): DialogFragment =
            VendorSearchFragment.newInstance(
                VendorSearchCategory(VENUE_CATEGORY_ID, ""),
                R.string.weddingVenueTitle,
                R.string.weddingVenueSubtitle,
                R.string.weddingVenueSecondarySubtitle,
                R.string.weddingVenueTitle,
            ).also { fragment ->
                fragment.setVendorSelectedCallback { vendor ->
                    fragment.dismiss()
                    val venue = VendorSearchItemEntity(vendor.companyId, vendor.name, "", true)
                    viewModel.state.vendorData.value = venue
                    viewModel.state.venueName.value = vendor.name
                    viewModel.state.vendorsSelected.value = LiveEvent(true)
                    if (behavior == VendorSearchBehavior.FROM_HOME) {
                        get<VendorSearchDialog>().saveVenue(venue).subscribe({ viewModel.onRefreshRequested() }, Timber::e)
                    }
                }
            }
    }
}

/*
 * Fetches ReviewsViewModel through Koin's getViewModel, scoped to the given ViewModelStoreOwner
 * and exposed only as the base ViewModel type.
 */
package net.wellavik.launcher.presentation.screens.main

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModel
import net.wellavik.planner.features.reviews.viewmodel.ReviewsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ReviewsViewModelProvider(val owner: ViewModelStoreOwner, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<ViewModel> {
    /**
     * Repeated calls on the same owner return the instance kept in its ViewModelStore.
     */
    override fun invoke(): ViewModel = owner.getViewModel(ReviewsViewModel::class, qualifier, parameters)
}

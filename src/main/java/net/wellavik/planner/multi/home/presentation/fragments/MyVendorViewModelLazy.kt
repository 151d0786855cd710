/*
 * Defers creation of the vendor card's view model. When invoked, it asks Koin for a
 * MyVendorCardViewModel in the given owner's ViewModelStore, using the optional qualifier and
 * parameters.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModel
import kotlin.jvm.internal.Lambda
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewmodel.MyVendorCardViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MyVendorViewModelLazy(
    val owner: ViewModelStoreOwner,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<ViewModel>(0),
    Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // Later calls with the same owner return the instance already kept in that store.
        return owner.getViewModel(MyVendorCardViewModel::class, qualifier, parameters)
    }
}

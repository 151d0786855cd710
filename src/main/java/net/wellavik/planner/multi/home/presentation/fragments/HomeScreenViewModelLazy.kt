/*
 * Defers lookup of HomeScreenViewModel2 until invoked, then gets it through Koin from the given
 * owner's ViewModelStore with the optional qualifier and parameters.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModel
import kotlin.jvm.internal.Lambda
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class HomeScreenViewModelLazy(
    val owner: ViewModelStoreOwner,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<ViewModel>(0),
    Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // The owner chosen by the caller decides the sharing: an activity owner gives all its
        // fragments one instance.
        return owner.getViewModel(HomeScreenViewModel2::class, qualifier, parameters)
    }
}

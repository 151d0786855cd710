package net.wellavik.planner.multi.home.presentation.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class HomeViewModelLazy(
    val fragment: Fragment,
    val qualifier: Qualifier?,
    val ownerProducer: () -> ViewModelStoreOwner,
    val parameters: ParametersDefinition?,
) : Lambda<ViewModel>(0),
    Function0<ViewModel> {
    /**
     * Resolves the shared HomeScreenViewModel in the store from ownerProducer rather than the
     * fragment's own, so fragments given the same owner share one instance.
     */
    override fun invoke(): ViewModel {
        return ownerProducer().getViewModel(HomeScreenViewModel::class, qualifier, parameters)
    }
}

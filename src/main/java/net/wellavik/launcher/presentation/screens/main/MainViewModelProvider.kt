/*
 * Obtains the MainViewModelImpl ViewModel for a lifecycle owner through Koin's getViewModel and
 * returns it typed only as ViewModel, so callers must cast it.
 */
package net.wellavik.launcher.presentation.screens.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModelImpl
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainViewModelProvider(val owner: LifecycleOwner, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<ViewModel> {
    /**
     * The owner must also implement ViewModelStoreOwner, or this cast throws ClassCastException,
     * and the instance is held in that owner's store.
     */
    override fun invoke(): ViewModel = (owner as ViewModelStoreOwner).getViewModel(MainViewModelImpl::class, qualifier, parameters)
}

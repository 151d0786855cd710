/*
 * Obtains UpdateAppAlertViewModel via Koin's getViewModel for the given store owner and returns it
 * as the base ViewModel type, so callers cast it.
 */
package net.wellavik.launcher.presentation.screens.main

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModel
import net.wellavik.launcher.presentation.screens.main.updateappalert.UpdateAppAlertViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UpdateAppAlertViewModelProvider(val owner: ViewModelStoreOwner, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<ViewModel> {
    /**
     * The ViewModel lives in the owner's ViewModelStore and is reused on later calls for that
     * owner.
     */
    override fun invoke(): ViewModel = owner.getViewModel(UpdateAppAlertViewModel::class, qualifier, parameters)
}

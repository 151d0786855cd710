/*
 * Defers creation of the checklist card's view model. When invoked, it asks Koin for a
 * ChecklistCardViewModel in the given owner's ViewModelStore, passing along the optional qualifier
 * and parameters.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModel
import kotlin.jvm.internal.Lambda
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ChecklistViewModelLazy(
    val owner: ViewModelStoreOwner,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?,
) : Lambda<ViewModel>(0),
    Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // Later calls with the same owner get the instance already held in that store.
        return owner.getViewModel(ChecklistCardViewModel::class, qualifier, parameters)
    }
}

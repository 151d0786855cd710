/*
 * Creates a ChecklistCardViewModel on demand from three dependencies taken from the requesting
 * scope. The object keeps no state, so its single instance can serve as the definition block for
 * every resolution.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.domain.homescreen.checklist.usecases.getchecklist.GetChecklistUseCase
import net.wellavik.domain.homescreen.checklist.usecases.updatetask.UpdateTaskUseCase
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Lambda's constructor argument is the arity, matching the two parameters that invoke receives.
 */
internal object ChecklistCardViewModelFactory :
    Lambda<ChecklistCardViewModel>(2),
    Function2<Scope, DefinitionParameters, ChecklistCardViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ChecklistCardViewModel {
        // Each get() infers its target from the named constructor parameter's type, so a type
        // missing from the scope fails only when this view model is first requested.
        return ChecklistCardViewModel(
            getChecklistUseCase = scope.get(),
            updateTaskUseCase = scope.get(),
            tracking = scope.get(),
        )
    }
}

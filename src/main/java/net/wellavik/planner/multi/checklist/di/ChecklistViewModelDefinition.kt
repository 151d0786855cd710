/*
 * Koin definition function that builds ChecklistViewModel2 from the given scope.
 */
package net.wellavik.planner.multi.checklist.di

import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.ChecklistViewModel2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChecklistViewModelDefinition :
    Function2<Scope, DefinitionParameters, ChecklistViewModel2> {

    /**
     * Each of the seven get() calls resolves the type Kotlin infers from that constructor
     * position, so every one of those types must be defined in the scope.
     */
    override fun invoke(scopeParam: Scope, paramsHolder: DefinitionParameters): ChecklistViewModel2 =
        ChecklistViewModel2(
            scopeParam.get(),
            scopeParam.get(),
            scopeParam.get(),
            scopeParam.get(),
            scopeParam.get(),
            scopeParam.get(),
            scopeParam.get(),
        )
}

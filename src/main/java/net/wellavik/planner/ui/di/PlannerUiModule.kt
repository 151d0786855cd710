/*
 * Builds a new Koin module from DiModuleDefinition on every call.
 */
package net.wellavik.planner.ui.di

import org.koin.core.module.Module
import org.koin.dsl.module

object PlannerUiModule {
    fun getPlannerUiModule(): Module = module(moduleDeclaration = DiModuleDefinition)
}

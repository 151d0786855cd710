/*
 * Koin module that holds one SurveysManager instance, created by SurveyManagerDefinition when it
 * is first requested.
 */
package net.wellavik.planner.core_surveys.di

import net.wellavik.planner.core_surveys.managers.SurveysManager
import org.koin.core.module.Module
import org.koin.dsl.module

object SurveysModule {
    fun getSurveyModule(): Module = module {
        single<SurveysManager>(definition = SurveyManagerDefinition)
    }
}

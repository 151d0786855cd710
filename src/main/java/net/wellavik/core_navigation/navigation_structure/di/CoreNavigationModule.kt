package net.wellavik.core_navigation.navigation_structure.di

import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import org.koin.dsl.module

object CoreNavigationModule {
    /**
     * One deep navigation for the whole app, so every screen sees the same back stacks.
     */
    fun getCoreNavigationModule() = module {
        single<PlannerDeepNavigation> { PlannerNavigationFactory(this, it) }
    }
}

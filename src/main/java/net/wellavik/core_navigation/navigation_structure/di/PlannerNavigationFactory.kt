/*
 * Builds the planner deep navigation for Koin: each call creates a new PlannerDeepNavigationImpl
 * from fixed starting values, a fresh empty list and the FeatureConfig taken from the scope.
 */
package net.wellavik.core_navigation.navigation_structure.di

import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigationImpl
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PlannerNavigationFactory : (Scope, DefinitionParameters) -> PlannerDeepNavigationImpl {
    /**
     * The definition parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PlannerDeepNavigationImpl =
        PlannerDeepNavigationImpl(0, null, 0, ArrayList(), false, scope.get<FeatureConfig>())
}

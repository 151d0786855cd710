package net.wellavik.planner.core_surveys.managers

/**
 * Shows the in-app survey to users who qualify for it.
 */
interface SurveysManager {
    fun start()
    fun shouldShowSurvey(): Boolean
    fun showSurvey()
    fun dismissSurvey()
}

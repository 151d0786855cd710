package net.wellavik.launcher.presentation.screens.main

import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel

/**
 * Checks survey status and either shows the survey or shows the current user.
 */
internal fun checkSurveyAndNavigate(viewModel: HomeScreenViewModel?, activity: MainActivity) {
    // surveys is null when no survey should show, which sends control to the user branch.
    val surveys = activity.getSurveysFromActivity().takeIf { it.shouldShowSurvey() }
    if (surveys != null) {
        surveys.showSurvey()
        // Marked only after showSurvey returns.
        activity.appPreferences.markSurveyShown()
    } else if (activity.appPreferences.shouldShowUser() && viewModel != null) {
        activity.showUser(activity.getUserProviderFromActivity().getUser())
    }
}

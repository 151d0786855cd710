/*
 * Turns Boolean live events into a survey check that shows a due survey or, when allowed, the
 * current user.
 */
package net.wellavik.launcher.presentation.screens.main

import androidx.lifecycle.Observer
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.libraries.lib_events.model.LiveEvent

internal class SurveyEventObserver(
    private val viewModel: HomeScreenViewModel?,
    private val activity: MainActivity,
) : Observer<LiveEvent<Boolean>> {
    override fun onChanged(it: LiveEvent<Boolean>) {
        // The Boolean value is not read; with a null viewModel only the survey branch can run.
        it.handle { checkSurveyAndNavigate(viewModel, activity) }
    }
}

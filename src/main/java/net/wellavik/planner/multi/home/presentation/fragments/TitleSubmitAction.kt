/*
 * Copies the current title input from the given HomeScreenViewModel into a new LiveEvent on the
 * title event of the fragment's view model.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import kotlin.jvm.internal.Lambda
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel
import net.wellavik.libraries.lib_events.model.LiveEvent

class TitleSubmitAction(
    val viewModel: HomeScreenViewModel,
    val fragment: HomeScreenFragment,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        val value = viewModel.getTitleInput().value
        // If no title has been entered yet, no event is posted.
        if (value != null) {
            fragment.getViewModel().getTitleEvent().value = LiveEvent(value)
        }
    }
}

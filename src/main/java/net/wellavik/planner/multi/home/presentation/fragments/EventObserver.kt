/*
 * Forwards image events to ImageLoader, passing the fragment's activity, the fragment itself and
 * the event's ImageType.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import androidx.lifecycle.Observer
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.utils.ImageLoader
import net.wellavik.launcher.presentation.utils.ImageType
import net.wellavik.libraries.lib_events.model.LiveEvent

class EventObserver<T>(
    val fragment: HomeScreenFragment,
    viewModel: HomeScreenViewModel2,
) : Observer<LiveEvent<out ImageType>> {
    override fun onChanged(event: LiveEvent<out ImageType>) {
        val activity = fragment.activity
        // While the fragment is detached the activity is null, so handleContent is not called and
        // the event stays unhandled.
        if (activity != null) {
            event.handleContent {
                ImageLoader.handleEvent(activity, fragment, it)
            }
        }
    }
}

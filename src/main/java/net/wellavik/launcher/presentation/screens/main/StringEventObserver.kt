package net.wellavik.launcher.presentation.screens.main

import androidx.lifecycle.Observer
import net.wellavik.libraries.lib_events.model.LiveEvent

// Observes URL events and routes them through the login check.
internal class StringEventObserver(
    private val activity: MainActivity,
) : Observer<LiveEvent<String>> {
    override fun onChanged(it: LiveEvent<String>) {
        // Every delivered URL goes through the login check before it can open.
        it.handle(AuthGateAction(activity))
    }
}

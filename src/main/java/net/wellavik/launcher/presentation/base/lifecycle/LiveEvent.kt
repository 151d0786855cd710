package net.wellavik.launcher.presentation.base.lifecycle

import androidx.lifecycle.MutableLiveData

/**
 * A live value for one-shot events: each value is wrapped (for example in an Event) so an observer
 * handles it once.
 */
class LiveEvent<T> : MutableLiveData<T>()

package net.wellavik.launcher.presentation.homescreen

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * An interval error ends the countdown; it is only logged.
 */
object CountDownErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
    }
}

/*
 * Reports, once per second, the time left until a target Calendar or the time elapsed since it, to
 * a CountDownView. start stores the target and listener, then subscribes to an RxJava interval. On
 * each emission computeState splits the difference into days, hours, minutes and seconds, notifies
 * the state callback, and then the tick is delivered. stop disposes the subscription. start must
 * come first, because dateTime and countDownState are lateinit.
 */
package net.wellavik.launcher.presentation.homescreen

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CountDownPresenter {
    private lateinit var dateTime: Calendar
    private var listener: CountDownView? = null
    private lateinit var countDownState: CountDownState

    /**
     * Starts as an empty disposable, so calling stop before start just disposes this placeholder.
     */
    private var disposable: Disposable = Disposables.empty()

    private fun computeState(): CountDownTick {
        val calendar = Calendar.getInstance()

        // Days are whole days truncated, e.g. 90,000,000 ms gives 1; the smaller units are total
        // counts reduced modulo the CountDownLimits values.
        if (calendar.before(dateTime)) {
            val tick = dateTime.timeInMillis - calendar.timeInMillis
            val days = TimeUnit.MILLISECONDS.toDays(tick)
            val hours = TimeUnit.MILLISECONDS.toHours(tick) % CountDownLimits.hours()
            val minutes = TimeUnit.MILLISECONDS.toMinutes(tick) % CountDownLimits.minutes()
            val seconds = TimeUnit.MILLISECONDS.toSeconds(tick) % CountDownLimits.seconds()
            val state = CountDownState.Counting
            updateCountDownState(state)
            return CountDownTick(days, hours, minutes, seconds, state)
        }

        // After the target passes, the same breakdown is applied to the elapsed time; e.g. 30
        // hours past gives days = 1 and so state Days, while under 24 hours gives Today.
        val tick = calendar.timeInMillis - dateTime.timeInMillis
        val days = TimeUnit.MILLISECONDS.toDays(tick)
        val hours = TimeUnit.MILLISECONDS.toHours(tick) % CountDownLimits.hours()
        val minutes = TimeUnit.MILLISECONDS.toMinutes(tick) % CountDownLimits.minutes()
        val seconds = TimeUnit.MILLISECONDS.toSeconds(tick) % CountDownLimits.seconds()
        val state = if (days == 0L) CountDownState.Today else CountDownState.Days
        updateCountDownState(state)
        return CountDownTick(days, hours, minutes, seconds, state)
    }

    fun start(date: Calendar, onCountDownListener: CountDownView) {
        countDownState = CountDownState.Today
        this.dateTime = date
        this.listener = onCountDownListener

        // The first emission arrives one second after start; any stream error is passed to
        // CountDownErrorHandler.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    listener?.onCountDownTick(computeState())
                }, CountDownErrorHandler)
    }

    private fun updateCountDownState(state: CountDownState) {
        // Called on every tick, not only on change, and before onCountDownTick, so the view always
        // sees the state ahead of the numbers.
        listener?.let {
            countDownState = state
            it.onCountDownStateChanged(countDownState)
        }
    }

    fun stop() {
        disposable.dispose()
    }

    interface CountDownView {
        fun onCountDownTick(tick: CountDownTick)
        fun onCountDownStateChanged(state: CountDownState)
    }
}

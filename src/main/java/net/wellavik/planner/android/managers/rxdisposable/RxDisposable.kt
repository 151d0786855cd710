/*
 * Lets a holder run Rx streams whose subscriptions are collected in one CompositeDisposable, so
 * clearDisposables cancels them all while the container stays usable for new subscriptions.
 * subscribe observes on the main thread by default, applies subscribeOn only when a scheduler is
 * passed, prints errors and hands each item to action.
 */
package net.wellavik.planner.android.managers.rxdisposable

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

interface RxDisposable {

    val disposables: CompositeDisposable
    fun getObserveScheduler(): Scheduler = AndroidSchedulers.mainThread()
    fun getSubscribeScheduler(): Scheduler = Schedulers.io()

    fun clearDisposables() {
        disposables.clear()
    }

    fun <T> subscribe(
            observable: Observable<T>,
            observeScheduler: Scheduler = getObserveScheduler(),
            subscribeScheduler: Scheduler? = null,
            action: (T) -> Unit
    ) {
        observable
                .observeOn(observeScheduler)
                .run {
                    subscribeScheduler?.let { subscribeOn(it) } ?: this
                }
                .subscribe({
                    action(it)
                }, { it.printStackTrace() })
                .addTo(disposables)
    }
}

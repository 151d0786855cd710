/*
 * Contract for the guest-list card: besides HomeScreenCard's card and state, an implementation
 * exposes its own composite of subscriptions and two schedulers, with helpers to subscribe and to
 * dispose them all.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.guestlist.viewmodel

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import net.wellavik.domain.homescreen.guestlist.GuestListEntity
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.HomeScreenCard

/**
 * The guest-list card, which also holds its own subscriptions and schedulers.
 */
interface GuestListCardViewModel : HomeScreenCard<GuestListEntity> {
    val disposables: CompositeDisposable
    val subscribeScheduler: Scheduler
    val observeScheduler: Scheduler

    /**
     * The schedulers are passed per call; subscribeScheduler may be null.
     */
    fun <T> subscribe2(observable: Observable<T>, observeScheduler: Scheduler, subscribeScheduler: Scheduler?, action: ((T) -> Unit))
    fun disposeAll()
    fun get()
}

/*
 * One instance is shared, so the view model, the adapter and the screen exchange setting state and
 * taps through the same subjects.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The form's settings shared by the view model, its adapter and the screen.
 */
class EventFormRx {
    class SettingsInformation {
        /**
         * The BehaviorSubjects replay the latest enabled flag to a new subscriber; the
         * PublishSubjects below pass taps only to current subscribers.
         */
        val menuEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()
        val tableEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()
        val clickedSetting: PublishSubject<EventFormSetting> = PublishSubject.create()
        val clickedRemoveEvent: PublishSubject<Unit> = PublishSubject.create()
    }

    val settingsInformation = SettingsInformation()
    val disposables = CompositeDisposable()
}

package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel

import net.wellavik.planner.android.managers.rxdisposable.RxDisposable

/**
 * The checklist view model: what the screen calls, with its subscriptions.
 */
interface ChecklistContract : ChecklistViewModel, RxDisposable

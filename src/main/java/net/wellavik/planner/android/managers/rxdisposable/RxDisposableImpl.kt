/*
 * Supplies the disposable container, created lazily on first access and then reused.
 */
package net.wellavik.planner.android.managers.rxdisposable

import io.reactivex.disposables.CompositeDisposable

class RxDisposableImpl : RxDisposable {

    override val disposables: CompositeDisposable by lazy { CompositeDisposable() }
}

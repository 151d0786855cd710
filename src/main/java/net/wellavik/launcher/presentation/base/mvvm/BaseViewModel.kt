package net.wellavik.launcher.presentation.base.mvvm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model whose subscriptions end when it is cleared.
 */
open class BaseViewModel(app: Application) : AndroidViewModel(app) {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}

package net.wellavik.launcher.presentation.screens.main.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.libraries.base.classes.ViewState

/**
 * Makes the main view model's view-state holder, which starts empty.
 */
object PathsProvider : () -> MutableLiveData<ViewState> {
    override fun invoke(): MutableLiveData<ViewState> = MutableLiveData()
}

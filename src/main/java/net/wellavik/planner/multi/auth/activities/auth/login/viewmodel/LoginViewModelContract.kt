package net.wellavik.planner.multi.auth.activities.auth.login.viewmodel

import androidx.lifecycle.MutableLiveData
import net.wellavik.libraries.base.classes.ViewState

/**
 * Sign-in with email and password, Facebook or Google; each result is published on getViewState().
 */
interface LoginViewModelContract {
    fun getViewState(): MutableLiveData<ViewState>
    fun login(email: String, password: String)
    fun loginWithFacebook()
    fun loginWithGoogle()
}

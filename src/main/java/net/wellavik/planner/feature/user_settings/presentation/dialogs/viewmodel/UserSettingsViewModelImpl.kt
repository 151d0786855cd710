/*
 * Runs the user-settings dialog actions for the current user and reports each outcome as a
 * ViewState through viewState. Most actions post Waiting or Loading, call a use case in a
 * main-dispatcher coroutine in viewModelScope, then post Content with a fixed UserSettingsState or
 * Error with a fixed UserSettingsSaveError, whatever was thrown. showEmailUpdated instead uses an
 * RxJava chain whose subscription lives in the delegated disposables until onCleared. Two actions
 * also store session cookies for the configured domain from the use case's result. retryAction
 * keeps a closure so onRetry can repeat the last retryable action.
 */
package net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.entities.settings.Settings
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangePasswordUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.ChangeUserCommunityUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.DeleteUserAccountUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.EditEmailUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.GetUserSettingsUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.UnlinkAccountUseCase
import net.wellavik.core.core_domain_user.usecases.usersettings.UserSettingsError
import net.wellavik.core.core_domain_user.usecases.usersettings.ValidateUserSettingsUseCase
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.android.managers.rxdisposable.RxDisposable
import net.wellavik.planner.android.managers.rxdisposable.RxDisposableImpl
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsSaveError
import net.wellavik.planner.feature.user_settings.presentation.models.UserSettingsState

internal class UserSettingsViewModelImpl(
    private val getUserSettingsUC: GetUserSettingsUseCase,
    private val deleteUserAccountUC: DeleteUserAccountUseCase,
    private val changeUserCommunitySettingsUC: ChangeUserCommunityUseCase,
    private val linkedAccountUC: ValidateUserSettingsUseCase,
    private val editEmailUC: EditEmailUseCase,
    private val changePasswordUC: ChangePasswordUseCase,
    private val unlinkAccountUC: UnlinkAccountUseCase,
    private val userProvider: UserProvider,
    private val sharedEvents: SharedEvents,
    private val cookiesManager: UserCookieManager,
    private val endpointsConfig: UrlProvider
) : ViewModel(), UserSettingsView, RxDisposable by RxDisposableImpl() {

    /**
     * Every update goes through postValue, so it may be called off the main thread; if two posts
     * land before the main thread delivers the first, only the last one reaches observers.
     */
    override val viewState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }

    /**
     * Stays null until refreshSettings succeeds; a failed refresh leaves the previous value
     * untouched.
     */
    override var settings: Settings? = null

    /**
     * onRetry does nothing while this is still null.
     */
    private var retryAction: (() -> Unit)? = null

    /**
     * A null value is stored as an empty string rather than skipped.
     */
    private fun saveCookie(domain: String, mapKey: String, value: String?) =
        cookiesManager.setCookie(domain, mapKey, value.orEmpty())

    override fun onRetry() {
        this.retryAction?.invoke()
    }

    fun postContent(state: UserSettingsState) {
        viewState.postValue(ViewState.Content(state))
    }

    fun postError(response: ErrorResponse) {
        viewState.postValue(ViewState.Error(response))
    }

    fun postLoading() {
        viewState.postValue(ViewState.Loading)
    }

    fun postWaiting() {
        viewState.postValue(ViewState.Waiting())
    }

    /**
     * Rebuilds a CauseError around the same cause and returns any other response unchanged.
     */
    fun wrapError(response: ErrorResponse): ErrorResponse =
        when (response) {
            is UserSettingsError.CauseError -> UserSettingsError.CauseError(response.cause)
            else -> response
        }

    override fun refreshSettings() {
        postLoading()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // Any throwable here, including one from reading userProvider.user, ends in the
                // catch below and is reported as Timeout.
                val result = getUserSettingsUC(userProvider.user.userId)
                settings = result
                postContent(UserSettingsState.Loading)
            } catch (e: Throwable) {
                postError(UserSettingsSaveError.Timeout)
            }
        }
        // Only this call, showAccountUpdated and showEmailUpdated set the retry action, so onRetry
        // repeats whichever ran last. Every other action leaves the previous retry in place.
        retryAction = { refreshSettings() }
    }

    /**
     * Posts no Waiting state first, so the previous state stays on screen until the call finishes,
     * and it sets no retry action.
     */
    override fun showCommunitySettings(communitySettings: CommunitySettings) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                changeUserCommunitySettingsUC(userProvider.user.userId, communitySettings)
                postContent(UserSettingsState.Idle)
            } catch (error: Throwable) {
                postError(UserSettingsSaveError.Offline)
            }
        }
    }

    override fun onCleared() {
        // Disposes the Rx subscriptions; the coroutines in viewModelScope are cancelled by
        // ViewModel itself.
        disposables.dispose()
        super.onCleared()
    }

    override fun showAccountUpdated(reason: String, password: String) {
        postWaiting()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                deleteUserAccountUC(userProvider.user.userId, password, reason)
                // The account-deleted event is posted only after the use case returns without
                // throwing, and before this screen shows Content.
                sharedEvents.accountDeletedEvent.postValue(LiveEvent(true))
                postContent(UserSettingsState.Content)
            } catch (error: Throwable) {
                postError(UserSettingsSaveError.Unauthorized2)
            }
        }
        retryAction = { showAccountUpdated(reason, password) }
    }

    override fun showEmailLinked(password: String) {
        postWaiting()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // The cookies come from changePasswordUC's result. They are written in map order,
                // so if one write throws, the earlier ones stay stored and ServerError is posted.
                val cookies = changePasswordUC.invoke(userProvider.user.userId, password)
                val domain = endpointsConfig.domain
                mapOf(
                    "UC" to cookies.cookies.uc,
                    "USER_ID" to userProvider.user.userId,
                    "USER_TIPO" to cookies.cookies.userType
                ).forEach { (mapKey, value) ->
                    saveCookie(domain, mapKey, value)
                }
                postContent(UserSettingsState.Saved)
            } catch (error: Throwable) {
                postError(UserSettingsSaveError.ServerError)
            }
        }
    }

    // Passwords shorter than 6 characters are rejected
    override fun showNameUpdated(password: String) {
        // No use case is called here: "abcde" (length 5) posts Conflict, while "abcdef" (length 6)
        // posts Content(Failed).
        if (password.length < 6) {
            postError(UserSettingsSaveError.Conflict)
        } else {
            postContent(UserSettingsState.Failed)
        }
    }

    override fun showPhoneUpdated(email: String) {
        postWaiting()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // Writes the same three cookies as showEmailLinked, but from editEmailUC's result,
                // and reports Empty or Forbidden instead.
                val cookies = editEmailUC.invoke(userProvider.user.userId, email)
                val domain = endpointsConfig.domain
                mapOf(
                    "UC" to cookies.cookies.uc,
                    "USER_ID" to userProvider.user.userId,
                    "USER_TIPO" to cookies.cookies.userType
                ).forEach { (mapKey, value) ->
                    saveCookie(domain, mapKey, value)
                }
                postContent(UserSettingsState.Empty)
            } catch (error: Throwable) {
                postError(UserSettingsSaveError.Forbidden)
            }
        }
    }

    override fun showEmailUpdated(email: String) {
        postWaiting()
        // With onErrorReturn, a stream error arrives in subscribe as a Failure holding Unexpected,
        // so the subscriber handles only Result values. Adding the subscription to disposables
        // lets onCleared cancel it.
        linkedAccountUC.invoke(userProvider.user.userId, email)
            .onErrorReturn(UnexpectedErrorMapper)
            .subscribeOn(getSubscribeScheduler())
            .observeOn(getObserveScheduler())
            .subscribe { response ->
                when (response) {
                    is Failure -> postError(wrapError(response.error))
                    is Success -> viewState.postValue(ViewState.Content(UserSettingsState.Saving))
                }
            }.addTo(disposables)
        retryAction = { showEmailUpdated(email) }
    }

    override fun showErrorMessage(accountType: Int) {
        postWaiting()
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // accountType is passed to the use case as given, with no check here.
                unlinkAccountUC(userProvider.user.userId, accountType)
                postContent(UserSettingsState.Disabled)
            } catch (e: Throwable) {
                postError(UserSettingsSaveError.NotFound2)
            }
        }
    }

    // Turns a stream error into a failed result instead of terminating the stream
    object UnexpectedErrorMapper : Function<Throwable, Result<Boolean, ErrorResponse>> {
        /**
         * Wraps any throwable in ErrorResponse.Unexpected, so the stream emits a Failure instead
         * of ending with an error.
         */
        override fun apply(exception: Throwable): Result<Boolean, ErrorResponse> {
            val error = ErrorResponse.Unexpected(exception)
            return Failure(error)
        }
    }
}

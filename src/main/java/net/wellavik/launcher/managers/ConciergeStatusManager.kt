/*
 * Implements ChatManager by asking a use case for the concierge chat state and handing a
 * successful result to a ChatWidget. requestConciergeStatus builds the input from the current
 * user, runs the use case on the io scheduler, and delivers the outcome to ConciergeStatusObserver
 * on the Android main thread. The observer binds the state only if canHandleResponse still returns
 * true at delivery time. It logs failures and errors, and catches exceptions thrown while binding.
 */
package net.wellavik.launcher.managers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.core_domain_auth.managers.DeviceIdProvider
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusContract
import net.wellavik.core.core_domain_messages.usecases.getconciergestatus.GetConciergeStatusInput
import net.wellavik.core.core_domain_user.domain.entities.user.User
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import timber.log.Timber

class ConciergeStatusManager(
    private val useCase: GetConciergeStatusContract,
    private val userProvider: UserProvider,
    private val guidGenerator: DeviceIdProvider,
    private val enabled: Boolean
) : ChatManager {

    override fun requestConciergeStatus(
        sessionId: String?,
        nativeChatManager: ChatWidget,
        chatTracker: ChatTracker?,
        canHandleResponse: () -> Boolean
    ) {
        // When the feature is disabled, or sessionId is null or empty, the call returns at once,
        // so neither the widget nor the tracker hears anything.
        if(!enabled || sessionId.isNullOrEmpty()) return

        val user = userProvider.user

        useCase.execute(
            createInput(user, sessionId),
            ChatState::class
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConciergeStatusObserver(canHandleResponse, nativeChatManager, chatTracker))
    }

    /**
     * A userType of exactly "user" sends that user's userId. Any other value, including null,
     * sends "anonymous" with the device id from guidGenerator.
     */
    private fun createInput(user: User, sessionId: String?): GetConciergeStatusInput {
        return GetConciergeStatusInput(
            if ("user" == user.userType) "user" else "anonymous",
            if ("user" == user.userType) user.userId else guidGenerator.getDeviceId(),
            sessionId)
    }

    class ConciergeStatusObserver(
        private val canHandleResponse: () -> Boolean,
        private val nativeChatManager: ChatWidget,
        private val chatTracker: ChatTracker?
    ) : DisposableSingleObserver<Result<ChatState, ErrorResponse>>() {
        override fun onError(th: Throwable) {
            Timber.e(th)
        }

        /**
         * canHandleResponse is checked at delivery rather than at request time, so the caller can
         * reject a result that arrives late.
         */
        override fun onSuccess(response: Result<ChatState, ErrorResponse>) {
            try {
                if(response is Success) {
                    if(canHandleResponse()) nativeChatManager.bind(response.value, chatTracker)
                }
                else if(response is Failure) {
                    Timber.d("Chat Status Failure: ${response.error}")
                }
            }
            catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    }
}

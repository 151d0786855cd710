/*
 * Declares a non-suspending check of a string value for a user id. Unlike the suspending use
 * cases, it delivers its answer through an RxJava Single emitting a Result typed with Boolean and
 * ErrorResponse.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface ValidateUserSettingsUseCase {
    operator fun invoke(userId: String, value: String) : Single<Result<Boolean, ErrorResponse>>
}

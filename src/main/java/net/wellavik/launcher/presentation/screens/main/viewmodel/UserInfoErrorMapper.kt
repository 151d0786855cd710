/*
 * An RxJava error handler for UserInfo Result streams: any throwable becomes a Single emitting
 * Failure(ErrorResponse.Unexpected), so subscribers receive a failure value rather than onError.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libs.lib_oauth.managers.model.UserInfo

object UserInfoErrorMapper : Function<Throwable, SingleSource<out Result<UserInfo, ErrorResponse>>> {
    override fun apply(err: Throwable): SingleSource<out Result<UserInfo, ErrorResponse>> =
        Single.just(Failure(ErrorResponse.Unexpected(err)))
}

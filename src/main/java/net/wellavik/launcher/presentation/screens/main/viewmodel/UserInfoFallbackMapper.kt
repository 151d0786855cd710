/*
 * Maps errors exactly as UserInfoErrorMapper does: any throwable becomes a Single emitting
 * Failure(ErrorResponse.Unexpected), so a UserInfo Result stream ends with a failure value.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libs.lib_oauth.managers.model.UserInfo

object UserInfoFallbackMapper : Function<Throwable, SingleSource<out Result<UserInfo, ErrorResponse>>> {
    override fun apply(err: Throwable): SingleSource<out Result<UserInfo, ErrorResponse>> =
        Single.just(Failure(ErrorResponse.Unexpected(err)))
}

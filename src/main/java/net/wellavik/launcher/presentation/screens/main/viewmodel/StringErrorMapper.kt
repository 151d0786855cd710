/*
 * An RxJava error handler for String Result streams that turns any throwable into a Single
 * emitting Failure(ErrorResponse.Unexpected), so downstream gets a failure value instead of
 * onError.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result

object StringErrorMapper : Function<Throwable, SingleSource<out Result<String, ErrorResponse>>> {
    override fun apply(err: Throwable): SingleSource<out Result<String, ErrorResponse>> =
        Single.just(Failure(ErrorResponse.Unexpected(err)))
}

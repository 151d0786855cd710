/*
 * An RxJava error handler for Boolean Result streams that turns any thrown error into a Single
 * emitting a Failure.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result

object BooleanErrorMapper : Function<Throwable, SingleSource<out Result<Boolean, ErrorResponse>>> {
    override fun apply(
        exception: Throwable
    ): SingleSource<out Result<Boolean, ErrorResponse>> {
        // The throwable is wrapped as ErrorResponse.Unexpected, so the stream ends normally with a
        // failure value instead of signalling onError.
        return Single.just(Failure(exception.let(ErrorResponse::Unexpected)))
    }
}

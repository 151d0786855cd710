/*
 * Maps errors exactly as StringErrorMapper does: any throwable becomes a Single emitting
 * Failure(ErrorResponse.Unexpected), so a String Result stream ends with a failure value.
 */
package net.wellavik.launcher.presentation.screens.main.viewmodel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result

object StringFailureMapper : Function<Throwable, SingleSource<out Result<String, ErrorResponse>>> {
    override fun apply(err: Throwable): SingleSource<out Result<String, ErrorResponse>> =
        Single.just(Failure(ErrorResponse.Unexpected(err)))
}

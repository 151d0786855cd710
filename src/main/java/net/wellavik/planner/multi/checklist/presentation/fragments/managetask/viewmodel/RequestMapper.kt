package net.wellavik.planner.multi.checklist.presentation.fragments.managetask.viewmodel

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result

/**
 * A request that fails as a stream ends as an Unexpected Failure, so the form always gets a result.
 */
internal fun <T> Single<Result<T, ErrorResponse>>.mapRequest(): Single<Result<T, ErrorResponse>> =
    onErrorReturn { Failure(ErrorResponse.Unexpected(it)) }

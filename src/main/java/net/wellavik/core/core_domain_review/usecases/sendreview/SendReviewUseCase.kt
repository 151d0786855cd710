/*
 * Sends a review, delivering a Result of a success Boolean or an ErrorResponse through an RxJava
 * Single.
 */
package net.wellavik.core.core_domain_review.usecases.sendreview

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface SendReviewUseCase {
    operator fun invoke(input: SendReviewInput): Single<Result<Boolean, ErrorResponse>>
}

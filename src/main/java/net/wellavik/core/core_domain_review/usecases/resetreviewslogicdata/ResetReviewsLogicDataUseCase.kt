/*
 * No-argument action, called as a function, to reset the review prompt data.
 */
package net.wellavik.core.core_domain_review.usecases.resetreviewslogicdata

interface ResetReviewsLogicDataUseCase {
    operator fun invoke()
}

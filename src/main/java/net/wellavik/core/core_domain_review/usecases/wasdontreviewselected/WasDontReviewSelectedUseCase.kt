/*
 * Boolean query on whether the don't-review option was chosen.
 */
package net.wellavik.core.core_domain_review.usecases.wasdontreviewselected

interface WasDontReviewSelectedUseCase {
    operator fun invoke(): Boolean
}

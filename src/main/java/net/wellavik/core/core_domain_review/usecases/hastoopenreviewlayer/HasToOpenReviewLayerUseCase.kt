/*
 * Boolean query, callable as a function, deciding whether the review layer opens.
 */
package net.wellavik.core.core_domain_review.usecases.hastoopenreviewlayer

interface HasToOpenReviewLayerUseCase {
    operator fun invoke(): Boolean
}

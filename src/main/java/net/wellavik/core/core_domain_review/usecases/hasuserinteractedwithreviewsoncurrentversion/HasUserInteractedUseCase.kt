/*
 * Boolean query, callable as a function, on whether the user has interacted with reviews.
 */
package net.wellavik.core.core_domain_review.usecases.hasuserinteractedwithreviewsoncurrentversion

interface HasUserInteractedUseCase {
    operator fun invoke(): Boolean
}

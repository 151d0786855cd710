/*
 * No-argument action, called as a function, recording a review interaction.
 */
package net.wellavik.core.core_domain_review.usecases.markuserhasinteractedwithreviewsoncurrentversion

interface MarkUserInteractedUseCase {
    operator fun invoke()
}

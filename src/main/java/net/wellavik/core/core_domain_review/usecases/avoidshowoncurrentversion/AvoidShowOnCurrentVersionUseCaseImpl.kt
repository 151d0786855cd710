/*
 * A use case that only forwards the call to ReviewRepository.avoidShowOnCurrentVersion and adds no
 * checks or logic of its own.
 */
package net.wellavik.core.core_domain_review.usecases.avoidshowoncurrentversion

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class AvoidShowOnCurrentVersionUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : AvoidShowOnCurrentVersionUseCase {
    override fun invoke() {
        reviewRepository.avoidShowOnCurrentVersion()
    }
}

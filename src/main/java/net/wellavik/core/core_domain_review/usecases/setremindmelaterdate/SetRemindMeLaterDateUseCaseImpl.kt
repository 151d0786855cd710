/*
 * Hands the Long to the repository's setRemindMeLater unchanged; the value is not converted,
 * checked or compared here.
 */
package net.wellavik.core.core_domain_review.usecases.setremindmelaterdate

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class SetRemindMeLaterDateUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : SetRemindMeLaterDateUseCase {
    override fun invoke(date: Long) = reviewRepository.setRemindMeLater(date)
}

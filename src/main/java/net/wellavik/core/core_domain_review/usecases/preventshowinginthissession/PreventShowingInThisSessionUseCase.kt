/*
 * No-argument action, called as a function, to hold the prompt this session.
 */
package net.wellavik.core.core_domain_review.usecases.preventshowinginthissession

interface PreventShowingInThisSessionUseCase {
    operator fun invoke()
}

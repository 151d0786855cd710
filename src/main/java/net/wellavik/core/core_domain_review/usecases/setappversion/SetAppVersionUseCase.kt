/*
 * Stores an app version; called as execute, not through invoke.
 */
package net.wellavik.core.core_domain_review.usecases.setappversion

interface SetAppVersionUseCase {
    fun execute(appVersion: String)
}

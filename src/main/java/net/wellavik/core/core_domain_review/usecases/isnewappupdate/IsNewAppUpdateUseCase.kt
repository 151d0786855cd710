/*
 * Boolean query on whether the given app version counts as an update.
 */
package net.wellavik.core.core_domain_review.usecases.isnewappupdate

interface IsNewAppUpdateUseCase {
    operator fun invoke(appVersion: String): Boolean
}

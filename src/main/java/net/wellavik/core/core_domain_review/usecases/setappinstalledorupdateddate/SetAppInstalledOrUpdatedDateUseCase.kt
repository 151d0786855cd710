/*
 * Action storing an install-or-update date given as a Long.
 */
package net.wellavik.core.core_domain_review.usecases.setappinstalledorupdateddate

interface SetAppInstalledOrUpdatedDateUseCase {
    operator fun invoke(date: Long)
}

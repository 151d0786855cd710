/*
 * Boolean query on whether the given app version is a fresh install.
 */
package net.wellavik.core.core_domain_review.usecases.isnewappinstall

interface IsNewAppInstallUseCase {
    operator fun invoke(appVersion: String): Boolean
}

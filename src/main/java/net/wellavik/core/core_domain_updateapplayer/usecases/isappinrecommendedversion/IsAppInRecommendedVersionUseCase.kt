/*
 * Boolean query on whether a version is the recommended one.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.isappinrecommendedversion

interface IsAppInRecommendedVersionUseCase {
    operator fun invoke(appVersion: String): Boolean
}

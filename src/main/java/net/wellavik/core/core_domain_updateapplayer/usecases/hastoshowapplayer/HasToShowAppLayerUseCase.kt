/*
 * Boolean query on whether the update alert shows for a version.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.hastoshowapplayer

interface HasToShowAppLayerUseCase {
    operator fun invoke(appVersion: String): Boolean
}

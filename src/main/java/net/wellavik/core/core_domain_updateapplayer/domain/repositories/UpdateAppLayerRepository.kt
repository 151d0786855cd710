/*
 * Domain contract for the update-app alert, mirroring the data source's methods one for one.
 */
package net.wellavik.core.core_domain_updateapplayer.domain.repositories

interface UpdateAppLayerRepository {
    fun shouldShowUpdateAppLayer(currentVersion: String): Boolean
    fun resetUserInteractions()
    fun markCloseClickedOnUpdateAppAlert()
    fun markUpdateClickedOnUpdateAppAlert()
    fun isAppInRecommendedVersion(currentVersion: String): Boolean
}

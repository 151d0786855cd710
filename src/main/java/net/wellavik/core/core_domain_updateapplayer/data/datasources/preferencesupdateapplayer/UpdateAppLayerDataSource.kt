/*
 * Storage side of the update-app alert: checks taking the current version string, plus recording
 * and clearing the user's clicks.
 */
package net.wellavik.core.core_domain_updateapplayer.data.datasources.preferencesupdateapplayer

interface UpdateAppLayerDataSource {
    fun shouldShowUpdateAppLayer(currentVersion: String): Boolean
    fun resetUserInteractions()
    fun markCloseClickedOnUpdateAppAlert()
    fun markUpdateClickedOnUpdateAppAlert()
    fun isAppInRecommendedVersion(currentVersion: String): Boolean
}

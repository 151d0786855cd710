/*
 * Forwards every call to its data source with the same arguments and returns the result unchanged,
 * so all update-alert rules live in the data source. To change when the alert shows, change the
 * data source; this class adds no caching or checks.
 */
package net.wellavik.core.core_domain_updateapplayer.data.repositories

import net.wellavik.core.core_domain_updateapplayer.data.datasources.preferencesupdateapplayer.UpdateAppLayerDataSource
import net.wellavik.core.core_domain_updateapplayer.domain.repositories.UpdateAppLayerRepository

class UpdateAppLayerRepositoryImpl(
    private val dataSource: UpdateAppLayerDataSource
) : UpdateAppLayerRepository {
    override fun shouldShowUpdateAppLayer(currentVersion: String) = dataSource.shouldShowUpdateAppLayer(currentVersion)
    override fun resetUserInteractions() = dataSource.resetUserInteractions()
    override fun markCloseClickedOnUpdateAppAlert() = dataSource.markCloseClickedOnUpdateAppAlert()
    override fun markUpdateClickedOnUpdateAppAlert() = dataSource.markUpdateClickedOnUpdateAppAlert()
    override fun isAppInRecommendedVersion(currentVersion: String) = dataSource.isAppInRecommendedVersion(currentVersion)
}

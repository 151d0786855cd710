/*
 * Reads and saves cached experiments by id.
 */
package net.wellavik.libs.lib_flipper.datasources.local

import net.wellavik.libs.lib_flipper.datasources.local.model.LocalExperiment

interface LocalFlipperDataSource {
    /**
     * Returns null when nothing is stored for that id.
     */
    suspend fun getExperiment(experimentId: String): LocalExperiment?
    suspend fun saveExperiment(experiment: LocalExperiment)
}

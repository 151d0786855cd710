package net.wellavik.libs.lib_flipper.datasources.local

import net.wellavik.libs.lib_flipper.datasources.local.model.LocalExperiment

class LocalFlipperDataSourceImpl(
    private val experimentDao: ExperimentDao
) : LocalFlipperDataSource {
    override suspend fun getExperiment(experimentId: String) = experimentDao.findById(experimentId)

    /**
     * The insert is INSERT OR IGNORE, so the old row for the experiment is deleted first.
     */
    override suspend fun saveExperiment(experiment: LocalExperiment) {
        experiment.experimentId?.let { experimentDao.deleteById(it) }
        experimentDao.insert(experiment)
    }
}

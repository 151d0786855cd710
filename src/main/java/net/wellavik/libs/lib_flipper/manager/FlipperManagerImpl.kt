/*
 * Answers control-variant queries by looking the experiment up through a local and a remote source
 * and mapping either record onto the shared Experiment model. Remote records are converted into
 * local ones stamped with a save time before they are stored.
 */
package net.wellavik.libs.lib_flipper.manager

import net.wellavik.libs.lib_flipper.datasources.local.LocalFlipperDataSource
import net.wellavik.libs.lib_flipper.datasources.local.model.LocalExperiment
import net.wellavik.libs.lib_flipper.datasources.network.RemoteFlipperDataSource
import net.wellavik.libs.lib_flipper.datasources.network.model.RemoteExperiment
import net.wellavik.libs.lib_flipper.model.Experiment
import timber.log.Timber

class FlipperManagerImpl(
    private val remoteFlipperDS: RemoteFlipperDataSource,
    private val localFlipperDS: LocalFlipperDataSource
) : FlipperManager {

    override suspend fun isControlVariant(experimentName: String): Boolean {
        val experiment = getExperiment(experimentName)
        // A null experiment, meaning neither source knows the name, yields true, so callers fall
        // back to control.
        return experiment?.isControlVariant ?: true
    }

    /**
     * The local cache wins. Remote is asked only on a miss, and a remote hit is saved. insertedAt is
     * never checked here, so a cached variant is reused regardless of age.
     */
    suspend fun getExperiment(experimentName: String): Experiment? {
        val localExperiment = localFlipperDS.getExperiment(experimentName)
        return if (localExperiment != null)
            localExperiment.toModel()
        else {
            val remoteExperiment = remoteFlipperDS.getExperimentFromSession(experimentName)
            if (remoteExperiment != null) {
                Timber.tag("Flipper").d("Experiment $experimentName obtained from remote: $remoteExperiment. Saving to local")
                // The save happens before the return, so the next call for this name is served
                // locally. If the save throws, the remote result is never returned.
                localFlipperDS.saveExperiment(remoteExperiment.asLocal())
                remoteExperiment.toModel()
            } else null
        }
    }

    /**
     * Fields are passed positionally, so their order must match Experiment's constructor.
     * insertedAt is not carried into the model.
     */
    fun LocalExperiment.toModel() = Experiment(
        bucketingId,
        bucketingIdType,
        createdAt,
        experimentId,
        variantId,
        variantName,
        updatedAt
    )

    /**
     * This uses the same positional mapping as the local overload, so reordering Experiment's
     * parameters could swap fields of the same type.
     */
    fun RemoteExperiment.toModel() = Experiment(
        bucketingId,
        bucketingIdType,
        createdAt,
        experimentId,
        variantId,
        variantName,
        updatedAt
    )

    /**
     * insertedAt is the save time in epoch milliseconds.
     */
    fun RemoteExperiment.asLocal() = LocalExperiment(
        bucketingId = bucketingId,
        bucketingIdType = bucketingIdType,
        createdAt = createdAt,
        experimentId = experimentId,
        variantId = variantId,
        variantName = variantName,
        updatedAt = updatedAt,
        insertedAt = System.currentTimeMillis()
    )
}

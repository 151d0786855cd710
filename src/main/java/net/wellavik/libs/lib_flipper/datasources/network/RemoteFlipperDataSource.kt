/*
 * Contract for fetching one experiment by its id from a remote source; the result is nullable.
 */
package net.wellavik.libs.lib_flipper.datasources.network

import net.wellavik.libs.lib_flipper.datasources.network.model.RemoteExperiment

interface RemoteFlipperDataSource {
    suspend fun getExperimentFromSession(experimentId: String): RemoteExperiment?
}

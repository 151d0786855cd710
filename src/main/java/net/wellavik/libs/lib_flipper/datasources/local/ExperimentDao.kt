/*
 * Room access to the experiments table: insert, look up and delete by experimentId.
 */
package net.wellavik.libs.lib_flipper.datasources.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.wellavik.libs.lib_flipper.datasources.local.model.LocalExperiment

@Dao
interface ExperimentDao {
    /**
     * IGNORE keeps an existing row with the same key and drops the new one. That is why saves
     * delete the old row first.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(experiment: LocalExperiment)

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM experiments WHERE experimentId = :experimentId")
    suspend fun findById(experimentId: String): LocalExperiment?

    @Query("DELETE FROM experiments WHERE experimentId = :experimentId")
    suspend fun deleteById(experimentId: String)
}

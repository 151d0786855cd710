/*
 * The Room database for cached experiments. It has one table, at schema version 1.
 */
package net.wellavik.libs.lib_flipper.datasources.local

import androidx.room.Database
import androidx.room.RoomDatabase
import net.wellavik.libs.lib_flipper.datasources.local.model.LocalExperiment

/**
 * Room builds FlipperDatabase_Impl, found by its name.
 */
@Database(entities = [LocalExperiment::class], version = 1)
abstract class FlipperDatabase : RoomDatabase() {
    /**
     * Room supplies this DAO.
     */
    abstract val experimentDao: ExperimentDao
}

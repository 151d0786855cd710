/*
 * A cached experiment row in the experiments table.
 */
package net.wellavik.libs.lib_flipper.datasources.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * experimentId is the primary key, so each id maps to at most one row. insertedAt is the only
 * non-nullable field.
 */
@Entity(tableName = "experiments")
data class LocalExperiment(
    val bucketingId: String?,
    val bucketingIdType: String?,
    val createdAt: String?,
    @PrimaryKey val experimentId: String?,
    val updatedAt: String?,
    val variantId: String?,
    val variantName: String?,
    val insertedAt: Long,
)

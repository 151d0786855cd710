/*
 * Gson model for an experiment response. Every field is an optional string, so a missing key
 * leaves null instead of failing. Each field reads either its camelCase or its snake_case JSON
 * name, and if both appear Gson keeps the last one read. createdAt and updatedAt stay raw strings,
 * with no date parsing.
 */
package net.wellavik.libs.lib_flipper.datasources.network.model

import com.google.gson.annotations.SerializedName

data class RemoteExperiment(
    @SerializedName(
        value = "bucketingId",
        alternate = ["bucketing_id"],
    )
    val bucketingId: String?,

    @SerializedName(
        value = "bucketingIdType",
        alternate = ["bucketing_id_type"],
    )
    val bucketingIdType: String?,

    @SerializedName(
        value = "createdAt",
        alternate = ["created_at"],
    )
    val createdAt: String?,

    @SerializedName(
        value = "experimentId",
        alternate = ["experiment_id"],
    )
    val experimentId: String?,

    @SerializedName(
        value = "updatedAt",
        alternate = ["updated_at"],
    )
    val updatedAt: String?,

    @SerializedName(
        value = "variantId",
        alternate = ["variant_id"],
    )
    val variantId: String?,

    @SerializedName(
        value = "variantName",
        alternate = ["variant_name"],
    )
    val variantName: String?,
)

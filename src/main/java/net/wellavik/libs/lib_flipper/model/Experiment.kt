package net.wellavik.libs.lib_flipper.model

data class Experiment(
    val bucketingId: String?,
    val bucketingIdType: String?,
    val createdAt: String?,
    val experimentId: String?,
    val variantId: String?,
    val variantName: String?,
    val updatedAt: String?,
) {
    /**
     * The variant named "control" (any case). A missing variant counts as control, like a missing
     * experiment.
     */
    val isControlVariant get() = variantName?.equals("control", ignoreCase = true) ?: true
}

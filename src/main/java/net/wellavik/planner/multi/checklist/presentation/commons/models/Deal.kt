package net.wellavik.planner.multi.checklist.presentation.commons.models

import com.google.gson.annotations.SerializedName

/**
 * An offer of the deals banner; isChecked marks one the couple has just accepted.
 */
data class Deal(
    @SerializedName("id") val dealId: Int,
    val title: String,
    val description: String,
    val imageUrl: String,
    var isChecked: Boolean = false,
)

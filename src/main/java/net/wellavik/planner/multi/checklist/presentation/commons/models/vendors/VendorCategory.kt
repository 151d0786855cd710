package net.wellavik.planner.multi.checklist.presentation.commons.models.vendors

/**
 * A vendor category a task can be linked to; iconName names a drawable.
 */
data class VendorCategory(val categoryId: Int, val title: String, val iconName: String)

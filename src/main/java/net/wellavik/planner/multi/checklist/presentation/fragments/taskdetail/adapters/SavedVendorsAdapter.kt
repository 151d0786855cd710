/*
 * Lists saved vendors as two-line rows, with the name above the location, like the recommended
 * list.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters

import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailResponse.VendorItem

class SavedVendorsAdapter : RowAdapter<VendorItem>({ it.name }, { it.location })

/*
 * Pairs the checklist header with its groups, each an expandable item over its tasks.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.Header

data class ChecklistData(val header: Header, val items: List<ChecklistItem>)

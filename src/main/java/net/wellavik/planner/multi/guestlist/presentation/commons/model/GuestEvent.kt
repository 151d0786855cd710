/*
 * An event's id and title, and whether it tracks meals and seating.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.model

data class GuestEvent(
    val id: Int,
    val title: String? = null,
    val trackMeals: Boolean = false,
    val seatingChart: Boolean = false
)

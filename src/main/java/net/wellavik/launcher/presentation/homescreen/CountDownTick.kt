/*
 * One countdown reading: four time fields and its CountDownState phase.
 */
package net.wellavik.launcher.presentation.homescreen

data class CountDownTick(
    val days: Long,
    val hours: Long,
    val minutes: Long,
    val seconds: Long,
    val state: CountDownState,
)

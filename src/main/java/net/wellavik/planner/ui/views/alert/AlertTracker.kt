/*
 * Records clicks, closes and per-type delays for alerts, and decides per type whether one may
 * appear.
 */
package net.wellavik.planner.ui.views.alert

interface AlertTracker {
  fun trackClick(type: String)
  fun setDelay(type: String, delay: Long?)
  fun trackClose(type: String)
  fun canShow(type: String): Boolean
}

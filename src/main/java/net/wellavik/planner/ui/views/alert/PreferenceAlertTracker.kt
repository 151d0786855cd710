/*
 * Keeps alert interaction times as epoch seconds in preferences, keyed by alert type. Clicks and
 * closes are also mirrored in in-memory maps that last only as long as this instance. canShow
 * combines a stored delay with the latest stored click or close time.
 */
package net.wellavik.planner.ui.views.alert

import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import java.util.concurrent.TimeUnit
import kotlin.math.max

class PreferenceAlertTracker(private val preferences: PreferencesStore) : AlertTracker {
  private val clickTimes = mutableMapOf<String, Long>()
  private val closeTimes = mutableMapOf<String, Long>()

  override fun trackClick(type: String) {
    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
      .also { preferences.putLong(key = "BOTTOM_ALERT_CLICKED_$type", value = it) }
      .also { clickTimes[type] = it }
  }

  override fun setDelay(type: String, delay: Long?) {
    // A null delay leaves any stored value untouched.
    delay?.let { preferences.putLong(key = "BOTTOM_ALERT_DELAY_$type", value = it) }
  }

  override fun trackClose(type: String) {
    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
      .also { preferences.putLong(key = "BOTTOM_ALERT_CLOSE_CLICKED_$type", value = it) }
      .also { closeTimes[type] = it }
  }

  //  Delay set = Delay time expired
  //  No interaction = No close or click interaction stored
  override fun canShow(type: String): Boolean {
    val key = "BOTTOM_ALERT_DELAY_$type"
    var canShow = true
    if (preferences.contains(key = key)) {
      val delay = preferences.getLong(key = key)
      // With a positive delay, the alert shows once more than delay seconds have passed since the
      // latest click or close. A last interaction at 1000 with a delay of 3600 allows it after
      // 4600.
      if (delay > 0L) {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - delay > getLastInteractionSeconds(type)
      }
      // A zero or negative stored delay blocks the type only after a click or close recorded in
      // this instance. With no delay key at all, the type always shows.
      if (clickTimes.containsKey(type) || closeTimes.containsKey(type)) {
        canShow = false
      }
    }
    return canShow
  }

  fun getLastInteractionSeconds(type: String): Long {
    val clickedKey = "BOTTOM_ALERT_CLICKED_$type"
    val closeKey = "BOTTOM_ALERT_CLOSE_CLICKED_$type"
    // A missing key counts as 0, so with no stored interaction the check only needs the current
    // epoch seconds to exceed the delay.
    return max(
      if (preferences.contains(key = clickedKey)) preferences.getLong(key = clickedKey) else 0L,
      if (preferences.contains(key = closeKey)) preferences.getLong(key = closeKey) else 0L
    )
  }
}

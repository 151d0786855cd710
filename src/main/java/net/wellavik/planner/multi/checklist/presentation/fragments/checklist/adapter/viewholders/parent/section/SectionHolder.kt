/*
 * Lets both section view holders share one way of filling in and animating a section header. Each
 * holder supplies its views and a mutable `item`, and `SectionBinder` works only through this
 * interface. `bind` stores the item, sets the title and subtitle, and sets the arrow to its
 * resting angle right away. It then sets the accessibility label from the expanded state.
 * `animateArrow` reads the same stored item to play a 300 ms rotation.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.parent.section

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.wellavik.libraries.accessibility.extensions.setContentDescriptions
import net.wellavik.planner.multi.checklist.StringIds
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.FeatureFlags
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskGroup

interface SectionHolder {
    var item: ChecklistItem?
    val arrowView: ImageView?
    val titleView: TextView?
    val subtitleView: TextView?

    fun animateArrow()

    object SectionBinder {
        fun bind(sectionHolder: SectionHolder, group: TaskGroup?, item: ChecklistItem?) {
            with(sectionHolder) {
                this.item = item

                // The arrow keeps its space when hidden (INVISIBLE, not GONE), so the title stays
                // in the same place whether the feature flag is on or off.
                arrowView?.visibility =
                    if (FeatureFlags.isEnabled) View.VISIBLE else View.INVISIBLE

                titleView?.text = group?.title

                subtitleView?.apply {
                    // A null or empty subtitle counts as absent, so an empty string hides the view
                    // instead of showing a blank line.
                    val subtitle = group?.subtitle?.takeIf { it.isNotEmpty() }
                    subtitle?.let {
                        subtitleView?.text = subtitle
                    }
                    visibility = subtitle?.let { View.VISIBLE } ?: View.GONE
                }

                // With the default duration of 0, the arrow jumps straight to its final angle: 0°
                // when expanded, -90° when collapsed. This resets any rotation left over from a
                // reused view.
                rotateArrow()

                titleView?.apply {
                    // Label offers "collapse" while the group is expanded, "expand" otherwise
                    setContentDescriptions {
                        // The expand string is chosen unless `isExpanded` is exactly true, so a
                        // null item or null expanded state also gets the expand label.
                        resources.getString(
                            StringIds.accListExpandGroup.takeUnless { item?.isExpanded == true }
                                ?: StringIds.accListCollapseGroup
                        )
                    }
                }
            }
        }

        private fun SectionHolder.rotateArrow(duration: Int = 0) {
            arrowView?.let {
                // A null `isExpanded` yields no animator, and the safe-call chain below then
                // starts nothing.
                when (item?.isExpanded) {
                    true -> ObjectAnimator.ofFloat(it, View.ROTATION, -90f, 0f)
                    false -> ObjectAnimator.ofFloat(it, View.ROTATION, 0f, -90f)
                    else ->
                        // Do nothing
                        null
                }?.setDuration(duration.toLong())?.start()
            }
        }

        fun animateArrow(sectionHolder: SectionHolder) {
            // Mirrors the visibility rule in `bind`: when the flag is off, the arrow is invisible
            // and never animated.
            if (FeatureFlags.isEnabled) {
                sectionHolder.rotateArrow(duration = 300)
            }
        }
    }
}

/*
 * Banner styles, each naming the colour resource configure paints as background.
 */
package net.wellavik.libraries.lib_design_system.views.gpbanner.model

import androidx.annotation.ColorRes

enum class GPBannerStyle(@ColorRes val background: Int) {
    Info(android.R.color.holo_blue_light)
}

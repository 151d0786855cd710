/*
 * Predefined toast styles built from platform colours, none of them with an icon, plus Custom for
 * resources the caller chooses.
 */
package net.wellavik.libraries.lib_design_system.views.gptoast.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Colours (resources) and icon (a drawable resource, 0 for none) of a toast.
 */
sealed class ToastStyle(@ColorRes val background: Int, @ColorRes val text: Int, @DrawableRes val icon: Int) {
    object Default : ToastStyle(android.R.color.darker_gray, android.R.color.white, 0)
    object Informative : ToastStyle(android.R.color.holo_blue_dark, android.R.color.white, 0)
    object Error : ToastStyle(android.R.color.holo_red_dark, android.R.color.white, 0)
    /**
     * Custom takes resource ids as given; pass 0 as icon for no icon.
     */
    class Custom(background: Int, text: Int, icon: Int) : ToastStyle(background, text, icon)
}

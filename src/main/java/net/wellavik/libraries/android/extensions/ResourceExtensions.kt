/*
 * Converts dp to px with a density taken from the Application passed to initialize, or from the
 * system resources before that call. It also wraps ContextCompat and looks up resources by name.
 * Every dp helper rounds to the nearest whole pixel except toPx, which keeps the fraction.
 */
package net.wellavik.libraries.android.extensions

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

/**
 * Process-wide state, set by initialize.
 */
private var application: Application? = null

/** Density conversions then follow the application's resources instead of the system's. */
fun initialize(application: Application) {
    // The full name reaches the top-level property, which the parameter of the same name hides.
    net.wellavik.libraries.android.extensions.application = application
}

/**
 * Read again on each use, not cached.
 */
private val density: Float
    get() = (application?.resources ?: Resources.getSystem()).displayMetrics.density

val Int.dp: Int
    get() = toFloat().dp

/**
 * Example: 16f at density 2.625 gives 42.0, so 42; 1f at density 1.5 rounds up to 2.
 */
val Float.dp: Int
    get() = (this * density).roundToInt()

fun Int.dpToPx(): Int = dp

fun Float.dpToPx(): Int = dp

@JvmName("dpToPxOf")
fun dpToPx(dp: Float): Int = dp.dp

/**
 * Unrounded, for sizes such as stroke widths.
 */
fun Float.toPx(): Float = this * density

object DimensionUtils {
    fun dpToPx(dp: Int): Int = dp.dp
}

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getCompatColor(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun getCompatDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawableCompat(id)

/** The id of the drawable called [name] in this app, or 0. */
fun Context.getDrawableId(name: String?): Int =
    name?.let { resources.getIdentifier(it, "drawable", packageName) } ?: 0

fun Context.getDrawableByName(name: String): Drawable? =
    getDrawableId(name).takeIf { it != 0 }?.let { getDrawableCompat(it) }

/** The drawable that the theme attribute called [name] points at. */
fun Context.drawableFromAttribute(name: String): Drawable? {
    // getIdentifier returns 0 for an unknown name, and that ends here with null.
    val attr = resources.getIdentifier(name, "attr", packageName).takeIf { it != 0 } ?: return null
    val value = TypedValue()
    // Resolving references means resourceId names the final drawable; a plain colour value or an
    // unset attribute gives null.
    return if (theme.resolveAttribute(attr, value, true) && value.resourceId != 0) getDrawableCompat(value.resourceId) else null
}

/*
 * An image view with two loading paths: one hands the URL to a shared loader with success and
 * error callbacks, the other loads it with Glide, center-cropped, only when the device is online.
 */
package net.wellavik.launcher.presentation.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import net.wellavik.libraries.android.extensions.isOnline
import net.wellavik.libraries.android.extensions.loadImageFromUrl

open class WWImageView : AppCompatImageView {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
    }

    fun loadImageWithCallbacks(imagePath: String?, callback: ((Drawable) -> Unit)?, errorCallback: ((Exception) -> Unit)?) {
        // Anything thrown while starting the load is printed and swallowed here.
        try {
            loadImageFromUrl(this, imagePath, loadBitmap = true, onSuccess =  callback, onException =  errorCallback)
        }
        catch (ex:Throwable) {
            ex.printStackTrace()
        }
    }

    fun loadImage(imagePath: String) {
        try {
            // Offline, nothing is requested and the view keeps whatever it already shows.
            if (context.isOnline) {
                Glide.with(this).load(imagePath).centerCrop().into(this)
            }
        }
        catch (ex:Throwable) {
            ex.printStackTrace()
        }
    }
}

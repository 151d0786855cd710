/*
 * Wraps Glide image loading behind a check of the context chain. All entry points except
 * loadImageFromUrl do nothing for a destroyed or finishing activity. loadImage, its aliases and
 * setBranding load straight into the view. load sends a bitmap to callbacks, and loadImageFromUrl
 * reports a drawable through a request listener, either into the view or only into the cache.
 */
package net.wellavik.libraries.android.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/** False for a destroyed or finishing activity, where Glide would throw. */
fun Context.isValidContextForGlide(): Boolean {
    var context: Context? = this
    // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
    // wrapper. An application context ends as a non-Activity and counts as valid.
    while (context is ContextWrapper && context !is Activity) context = context.baseContext
    // Example: a themed wrapper around a finishing activity resolves to that activity, so this
    // returns false.
    return (context as? Activity)?.let { !it.isDestroyed && !it.isFinishing } ?: true
}

fun Context.isValidContext(): Boolean = isValidContextForGlide()

fun ImageView.loadImage(url: String?) {
    // Glide.with(view) ties the request to the lifecycle of the view's host.
    if (context.isValidContextForGlide()) Glide.with(this).load(url).into(this)
}

fun ImageView.loadUrl(url: String?) = loadImage(url)

fun ImageView.loadImageUri(url: String?) = loadImage(url)

fun ImageView.setImageMedia(url: String?) = loadImage(url)

/** [logo] is a URL or a drawable resource id. */
fun ImageView.setBranding(logo: Any?) {
    // Taking Any lets the same call accept a URL string or an Int resource id; Glide picks a
    // loader from the runtime type.
    if (context.isValidContextForGlide()) Glide.with(this).load(logo).into(this)
}

/** Fetches the image as a bitmap and hands it to [onSuccess]; the view itself is left to the caller. */
fun ImageView.load(
    url: String?,
    onStart: (() -> Unit)? = null,
    onSuccess: ((Bitmap) -> Unit)? = null,
    onError: (() -> Unit)? = null
) {
    // Returns before any callback, so an invalid context produces no onError either.
    if (!context.isValidContextForGlide()) return
    // The target has no view, so the bitmap goes only to onSuccess. Because onLoadCleared does
    // nothing, a caller that keeps the bitmap is not told when Glide clears it.
    Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
        override fun onLoadStarted(placeholder: Drawable?) {
            onStart?.invoke()
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onSuccess?.invoke(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            onError?.invoke()
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit
    })
}

/** Loads [url] into [imageView] when [loadBitmap], otherwise only fetches it; both report through the callbacks. */
fun loadImageFromUrl(
    imageView: ImageView,
    url: String?,
    loadBitmap: Boolean,
    onSuccess: ((Drawable) -> Unit)?,
    onException: ((Exception) -> Unit)?
) {
    // There is no context check here, unlike the functions above.
    val request = Glide.with(imageView).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            // A null exception is replaced with one that names the url, so onException always gets
            // a non-null value.
            onException?.invoke(e ?: GlideException("Failed to load $url"))
            // Returning false lets Glide go on and update its target as usual after the callback.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            onSuccess?.invoke(resource)
            return false
        }
    })
    // preload() fetches the image without a view, so the callbacks still fire while imageView
    // stays unchanged.
    if (loadBitmap) request.into(imageView) else request.preload()
}

/*
 * Wraps a view that is already inflated, rather than inflating one, so its two image views can be
 * reached as typed fields. bind casts the view to FrameLayout, so any other root type fails with a
 * ClassCastException.
 */
package net.wellavik.planner.ui.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.ui.IdRes

/**
 * Bindings of the two image overlays of the wedding website card (primary image over secondary).
 */
class ImageOverlayBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val primaryImage: ImageView = rootView.findViewById(IdRes.primaryImage)
    val secondaryImage: ImageView = rootView.findViewById(IdRes.secondaryImage)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): ImageOverlayBinding = ImageOverlayBinding(view as FrameLayout)
    }
}

/**
 * Same ids and fields as ImageOverlayBinding; only the class differs, so callers pick the binding
 * that matches the layout they inflated.
 */
class ImageOverlayV2Binding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val primaryImage: ImageView = rootView.findViewById(IdRes.primaryImage)
    val secondaryImage: ImageView = rootView.findViewById(IdRes.secondaryImage)
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): ImageOverlayV2Binding = ImageOverlayV2Binding(view as FrameLayout)
    }
}

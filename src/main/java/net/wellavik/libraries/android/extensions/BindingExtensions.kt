package net.wellavik.libraries.android.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates without attaching, then attaches by hand, so the new root (not the parent) is bound. */
@Suppress("UNCHECKED_CAST")
fun <T : View> LayoutInflater.inflateBinding(layout: Int, parent: ViewGroup?, attachToParent: Boolean): T =
    inflate(layout, parent, false).also { if (attachToParent) parent!!.addView(it) } as T

/*
 * Hand-written view bindings for three home card layouts. Each class takes the root view that
 * inflateBinding returns, looks up its child views once while the object is built, and exposes
 * that root through getRoot. The private constructor leaves the static inflate as the only way to
 * get an instance.
 */
package net.wellavik.launcher.presentation.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ar.com.casamientos.launcher.R
import net.wellavik.libraries.android.extensions.inflateBinding

/**
 * View bindings of the home cards' small layouts: each field is the view of the same id.
 */

class ViewDealsCheckmarkBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * A missing id or a view of another type fails here, when the binding is built, because each
     * lookup result goes into a non-null, typed property.
     */
    val ivIcon: ImageView = rootView.findViewById(R.id.ivIcon)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvSubtitle: TextView = rootView.findViewById(R.id.tvSubtitle)
    override fun getRoot(): View = rootView

    companion object {
        /**
         * JvmStatic also puts inflate on the class itself, so Java callers write
         * ViewDealsCheckmarkBinding.inflate rather than going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewDealsCheckmarkBinding(inflater.inflateBinding(R.layout.view_deals_checkmark, parent, attachToParent))
    }
}

class ViewGuestListItemBinding private constructor(private val rootView: View) : ViewBinding {
    val imgIcon: ImageView = rootView.findViewById(R.id.imgIcon)
    val tvCounter: TextView = rootView.findViewById(R.id.tvCounter)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewGuestListItemBinding(inflater.inflateBinding(R.layout.view_guest_list_item, parent, attachToParent))
    }
}

class ViewGuestsAppEmptyBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Same pattern as the other two: inflate passes parent and attachToParent unchanged to
     * inflateBinding, and every lookup runs at construction.
     */
    val btnAction: Button = rootView.findViewById(R.id.btnAction)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvSubtitle: TextView = rootView.findViewById(R.id.tvSubtitle)
    val imageBackground: ImageView = rootView.findViewById(R.id.imageBackground)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewGuestsAppEmptyBinding(inflater.inflateBinding(R.layout.view_guests_app_empty, parent, attachToParent))
    }
}

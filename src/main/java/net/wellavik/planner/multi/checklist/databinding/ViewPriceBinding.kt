/*
 * Binds a price layout of two texts, a title and a value, found once when the binding is built.
 * The id tvTitle also appears in other bindings, but here the lookup searches only under this
 * layout's root.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of view_price.xml: a price with its title.
 */
class ViewPriceBinding private constructor(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvValue: TextView = rootView.findViewById(R.id.tvValue)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewPriceBinding =
            ViewPriceBinding(inflater.inflate(R.layout.view_price, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}

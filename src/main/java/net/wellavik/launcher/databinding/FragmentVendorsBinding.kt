/*
 * Inflates fragment_vendors and finds its app bar, collapsing toolbar, toolbar, title text and
 * recycler view by id once, when the binding is built. rootView is public here, while the
 * favourites and messages bindings keep theirs private.
 */
package net.wellavik.launcher.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ar.com.casamientos.launcher.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * The views of fragment_vendors.xml: the collapsing toolbar over the vendor list.
 */
class FragmentVendorsBinding private constructor(val rootView: ViewGroup) : ViewBinding {
    val appBar: AppBarLayout = rootView.findViewById(R.id.appBar)
    val toolbarLayout: CollapsingToolbarLayout = rootView.findViewById(R.id.toolbarLayout)
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val toolbarTitle: TextView = rootView.findViewById(R.id.toolbarTitle)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)

    override fun getRoot(): ViewGroup = rootView

    companion object {
        /**
         * Inflating with attachToRoot false still lets parent supply layout params. The view is
         * added to parent only when attachToParent is true, and a null parent skips the add. The
         * inflated root must be a ViewGroup for the cast.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentVendorsBinding =
            FragmentVendorsBinding(inflater.inflate(R.layout.fragment_vendors, parent, false).also { if (attachToParent) parent?.addView(it) } as ViewGroup)
    }
}

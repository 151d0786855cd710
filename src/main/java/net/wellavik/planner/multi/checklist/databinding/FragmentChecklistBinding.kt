/*
 * Binds the checklist tab layout: app bar, toolbar, a pull-to-refresh container, a recycler view,
 * a loading view and a connection error view. All six are looked up once in the constructor, and
 * only inflate can build one.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView

/**
 * The views of fragment_checklist.xml: the checklist tab.
 */
class FragmentChecklistBinding private constructor(private val rootView: View) : ViewBinding {
    val appBar: AppBarLayout = rootView.findViewById(R.id.appBar)
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val swipeToRefresh: SwipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh)
    /**
     * The recycler view is looked up from the root like every other field, not from inside the
     * refresh container.
     */
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val loadingView: View = rootView.findViewById(R.id.loadingView)
    val connectionError: ConnectionErrorView = rootView.findViewById(R.id.connectionError)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * When attachToParent is true and parent is set, the root is added to parent after
         * inflation. Otherwise it stays detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentChecklistBinding =
            FragmentChecklistBinding(inflater.inflate(R.layout.fragment_checklist, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}

/*
 * A vertical section built in code: a title TextView above a RecyclerView. The caller fills the
 * list by setting both an adapter and a layout manager.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A titled section of the event analytics with its list.
 */
class AnalyticsSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val list = RecyclerView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(list)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        list.adapter = adapter
    }

    /**
     * Needed as well as setAdapter, because a RecyclerView without a layout manager lays out no
     * rows.
     */
    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        list.layoutManager = layoutManager
    }
}

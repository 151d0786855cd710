/*
 * Binds a small head layout with a title text and a close image, both looked up once in the
 * private constructor that inflate calls.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of view_head_title_close.xml: a title with a close button.
 */
class ViewHeadTitleCloseBinding private constructor(private val rootView: View) : ViewBinding {
    val tvHeadTitle: TextView = rootView.findViewById(R.id.tvHeadTitle)
    val ivHeadClose: ImageView = rootView.findViewById(R.id.ivHeadClose)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With attachToParent false, the caller gets a detached root and must add getRoot itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHeadTitleCloseBinding =
            ViewHeadTitleCloseBinding(inflater.inflate(R.layout.view_head_title_close, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}

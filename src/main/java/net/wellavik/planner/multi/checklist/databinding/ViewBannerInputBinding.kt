/*
 * Binds a banner input layout made of a title text and an edit text, both found once when inflate
 * builds the binding.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of view_banner_input.xml: the input of a banner with its title.
 */
class ViewBannerInputBinding private constructor(private val rootView: View) : ViewBinding {
    val tvInputTitle: TextView = rootView.findViewById(R.id.tvInputTitle)
    val etInput: EditText = rootView.findViewById(R.id.etInput)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflating with a parent but false lets the root take parent's layout params. The add to
         * parent follows only on request.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewBannerInputBinding =
            ViewBannerInputBinding(inflater.inflate(R.layout.view_banner_input, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}

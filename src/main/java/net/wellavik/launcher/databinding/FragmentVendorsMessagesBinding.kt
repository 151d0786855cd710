/*
 * Inflates fragment_vendors_messages and finds its recycler view once at construction; the root
 * must be a ViewGroup for the cast in inflate.
 */
package net.wellavik.launcher.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ar.com.casamientos.launcher.R

/**
 * The views of fragment_vendors_messages.xml: the list of the vendors' messages tab.
 */
class FragmentVendorsMessagesBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)

    override fun getRoot(): ViewGroup = rootView

    companion object {
        /**
         * The attach rule matches the other vendor bindings: the view is inflated unattached, then
         * added to parent only if attachToParent is true and parent exists.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentVendorsMessagesBinding =
            FragmentVendorsMessagesBinding(inflater.inflate(R.layout.fragment_vendors_messages, parent, false).also { if (attachToParent) parent?.addView(it) } as ViewGroup)
    }
}

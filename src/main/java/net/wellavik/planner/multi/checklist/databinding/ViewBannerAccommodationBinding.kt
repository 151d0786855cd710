/*
 * Binds the accommodation banner layout: a title, a description, three BannerInputLayout fields
 * and a submit text. Each is looked up once in the private constructor. The class is internal, so
 * only this module can use it.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.presentation.views.BannerInputLayout

/**
 * The views of view_banner_accommodation.xml: the accommodation banner: dates, zip code and search button.
 */
internal class ViewBannerAccommodationBinding private constructor(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvDescription: TextView = rootView.findViewById(R.id.tvDescription)
    /**
     * The three inputs share one custom type and differ only by id, so first, second and third are
     * all that tell them apart here.
     */
    val firstInput: BannerInputLayout = rootView.findViewById(R.id.firstInput)
    val secondInput: BannerInputLayout = rootView.findViewById(R.id.secondInput)
    val thirdInput: BannerInputLayout = rootView.findViewById(R.id.thirdInput)
    val tvAccommodationSubmit: TextView = rootView.findViewById(R.id.tvAccommodationSubmit)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Attaching happens after inflation, and only when attachToParent is true and parent is
         * present.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewBannerAccommodationBinding =
            ViewBannerAccommodationBinding(inflater.inflate(R.layout.view_banner_accommodation, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}

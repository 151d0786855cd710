/*
 * Gives the intro pager one centred TextView per string resource. Each view is created when the
 * pager asks for its position and removed when the pager drops it. The view itself is the key
 * object the pager tracks.
 */
package net.wellavik.planner.multi.onboarding.presentation.activities.home.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import net.wellavik.planner.multi.onboarding.R

/**
 * The intro pages behind the onboarding home: one message each.
 */
class OnBoardingPagerAdapter : PagerAdapter() {
    private val pages = listOf(R.string.onboarding_intro_1, R.string.onboarding_intro_2, R.string.onboarding_intro_3)

    override fun getCount(): Int = pages.size

    /**
     * This holds because instantiateItem returns the same view it added, so key and page are one
     * object.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        TextView(container.context).apply {
            gravity = Gravity.CENTER
            setText(pages[position])
            container.addView(this)
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}

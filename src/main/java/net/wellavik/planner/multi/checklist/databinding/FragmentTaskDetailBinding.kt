/*
 * Binds the task detail layout. Top-level views are found from the root, and each section is
 * wrapped in a nested holder that looks up its children only under that section's container.
 * Building the binding runs every lookup once, top to bottom, including all section holders.
 * Because holders search only their own container, the same id can be used in two sections without
 * one holder picking up the other's view.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.presentation.views.PriceView
import net.wellavik.planner.multi.checklist.presentation.views.VendorInfoView
import net.wellavik.planner.ui.views.check.CheckView
import net.wellavik.planner.ui.views.simpleimagetext.SimpleImageTextView

/**
 * The views of fragment_task_detail.xml: the task detail. Each section is a group of its own views
 * under its container.
 */
class FragmentTaskDetailBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Top-level lookups search the whole tree, sections included, and return the first match, so a
     * repeated id would resolve to whichever view comes first.
     */
    val toolbar: MaterialToolbar = rootView.findViewById(R.id.toolbar)
    val svContent: NestedScrollView = rootView.findViewById(R.id.svContent)
    val titleContainer: View = rootView.findViewById(R.id.titleContainer)
    val cvCheck: CheckView = rootView.findViewById(R.id.cvCheck)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val vTaskContent: View = rootView.findViewById(R.id.vTaskContent)
    val clLoading: View = rootView.findViewById(R.id.clLoading)
    /**
     * Both banner slots are typed FrameLayout, a view group, so callers can add banner views into
     * them.
     */
    val flBanner: FrameLayout = rootView.findViewById(R.id.flBanner)
    val flMultileadBanner: FrameLayout = rootView.findViewById(R.id.flMultileadBanner)
    val clAddVendorCategory: View = rootView.findViewById(R.id.clAddVendorCategory)
    val clAddRelatedExpense: View = rootView.findViewById(R.id.clAddRelatedExpense)
    /**
     * This section has no children to look up, so its holder keeps only the view itself.
     */
    val vDealsEmpty = Root(rootView.findViewById(R.id.vDealsEmpty))
    /**
     * Each holder from here down receives the view with its id and searches inside it.
     */
    val taskDetailHeader = Header(rootView.findViewById(R.id.taskDetailHeader))
    val taskDetailSummary = Summary(rootView.findViewById(R.id.taskDetailSummary))
    val incVendorOnlyCategorySelected = VendorCategory(rootView.findViewById(R.id.incVendorOnlyCategorySelected))
    val incRelatedVendorHired = VendorHired(rootView.findViewById(R.id.incRelatedVendorHired))
    val incRelatedExpense = RelatedExpense(rootView.findViewById(R.id.incRelatedExpense))
    val vDeals = Deals(rootView.findViewById(R.id.vDeals))
    val vSavedVendors = SavedVendors(rootView.findViewById(R.id.vSavedVendors))
    val vRecommendedVendors = RecommendedVendors(rootView.findViewById(R.id.vRecommendedVendors))
    val vArticles = Articles(rootView.findViewById(R.id.vArticles))

    override fun getRoot(): View = rootView

    class Root(val root: View)

    /**
     * Edit and delete are held as plain View, which is enough for click listeners and visibility
     * without knowing their concrete type.
     */
    class Header(val container: View) {
        val ibEditTask: View = container.findViewById(R.id.ibEditTask)
        val ibDeleteTask: View = container.findViewById(R.id.ibDeleteTask)
        val tvMarkComplete: TextView = container.findViewById(R.id.tvMarkComplete)
    }

    /**
     * Holds four SimpleImageTextView rows plus one text view for the old title.
     */
    class Summary(val container: View) {
        val tvOldTitle: TextView = container.findViewById(R.id.tvOldTitle)
        val sitDescription: SimpleImageTextView = container.findViewById(R.id.sitDescription)
        val sitPeriod: SimpleImageTextView = container.findViewById(R.id.sitPeriod)
        val sitCategory: SimpleImageTextView = container.findViewById(R.id.sitCategory)
        val sitNote: SimpleImageTextView = container.findViewById(R.id.sitNote)
    }

    /**
     * Holds the selected vendor category card, its title and browse texts, and a separate add
     * hired vendor card.
     */
    class VendorCategory(val container: View) {
        val cvVendorCategory: View = container.findViewById(R.id.cvVendorCategory)
        val sitVendorCategory: SimpleImageTextView = container.findViewById(R.id.sitVendorCategory)
        val tvVendorCategoryTitle: TextView = container.findViewById(R.id.tvVendorCategoryTitle)
        val tvBrowseVendors: TextView = container.findViewById(R.id.tvBrowseVendors)
        val cvAddHiredVendor: View = container.findViewById(R.id.cvAddHiredVendor)
    }

    /**
     * Wraps the hired vendor card, with a VendorInfoView for the vendor and one image text row.
     */
    class VendorHired(val container: View) {
        val cvVendorHired: View = container.findViewById(R.id.cvVendorHired)
        val vVendorInfo: VendorInfoView = container.findViewById(R.id.vVendorInfo)
        val sitVendorHired: SimpleImageTextView = container.findViewById(R.id.sitVendorHired)
    }

    /**
     * The two price views are internal, so only this module can reach them, even though the holder
     * is public.
     */
    class RelatedExpense(val container: View) {
        val sitExpenseCategory: SimpleImageTextView = container.findViewById(R.id.sitExpenseCategory)
        internal val vEstimatedCost: PriceView = container.findViewById(R.id.vEstimatedCost)
        internal val vPaid: PriceView = container.findViewById(R.id.vPaid)
    }

    /**
     * This section and the saved vendors and articles sections each hold a heading, a link text
     * and a recycler view.
     */
    class Deals(val container: View) {
        val tvDealsHead: TextView = container.findViewById(R.id.tvDealsHead)
        val tvDealViewAll: TextView = container.findViewById(R.id.tvDealViewAll)
        val rvDealList: RecyclerView = container.findViewById(R.id.rvDealList)
    }

    class SavedVendors(val container: View) {
        val tvSavedVendorTitle: TextView = container.findViewById(R.id.tvSavedVendorTitle)
        /**
         * Held as TextView, so a Button in the layout also fits, because Button extends TextView.
         */
        val btSavedVendorLink: TextView = container.findViewById(R.id.btSavedVendorLink)
        val rvSavedVendors: RecyclerView = container.findViewById(R.id.rvSavedVendors)
    }

    class RecommendedVendors(val container: View) {
        val tvRecommendedVendorsHead: TextView = container.findViewById(R.id.tvRecommendedVendorsHead)
        val tvRecommendedVendorsSubtitle: TextView = container.findViewById(R.id.tvRecommendedVendorsSubtitle)
        val rvRecommendedVendors: RecyclerView = container.findViewById(R.id.rvRecommendedVendors)
        /**
         * Besides the list, this section has a separate view for a single recommended vendor.
         */
        val vSingleRecommendedVendor: View = container.findViewById(R.id.vSingleRecommendedVendor)
        val btRecommendedVendorsSearch: TextView = container.findViewById(R.id.btRecommendedVendorsSearch)
    }

    class Articles(val container: View) {
        val tvArticleHead: TextView = container.findViewById(R.id.tvArticleHead)
        val tvArticleViewAll: TextView = container.findViewById(R.id.tvArticleViewAll)
        val rvArticles: RecyclerView = container.findViewById(R.id.rvArticles)
    }

    companion object {
        /**
         * The root is inflated detached, with parent only shaping its layout params, and is added
         * to parent afterwards when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTaskDetailBinding =
            FragmentTaskDetailBinding(inflater.inflate(R.layout.fragment_task_detail, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}

/*
 * Shows a list of account menu entries passed in through the arguments. Each entry becomes an
 * adapter row with a title, an optional themed icon and a click action. The binding is made in
 * onCreateView, used in onViewCreated to attach the adapter, and cleared in onDestroyView. A row
 * click sends tracking, hands the URL to the callback given to newInstance and closes a parent
 * dialog. On every resume the title is pushed to a parent container sheet's toolbar.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuItem
import net.wellavik.libraries.android.extensions.drawableFromAttribute
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.home.databinding.FragmentMyAccountBinding
import net.wellavik.planner.multi.home.presentation.adapters.myaccount.MyAccountAdapter
import net.wellavik.planner.multi.home.presentation.adapters.myaccount.model.MyAccountRow.MyAccountItem
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment
import org.koin.android.ext.android.inject

class MyAccountFragment2 : Fragment() {

    private val tracking: TrackingBridge by inject()

    private val title: String? get() = arguments?.getString("title")
    /**
     * This is null when the bundle holds no list, as when newInstance got null; bindAdapter then
     * shows an empty list through orEmpty.
     */
    private val menuItems: List<MenuItem>? get() = arguments?.getParcelableArrayList("menuItems")
    private var onUrlItemClick: ((String) -> Unit)? = null

    companion object {
        /**
         * The title and items are kept in the arguments bundle, so a recreated instance shows
         * them; the click callback is a plain field and lives only as long as this instance.
         */
        fun newInstance(title: String?, menuItems: List<MenuItem>?, onUrlItemClick: (String) -> Unit): MyAccountFragment2 = MyAccountFragment2().apply {
            arguments = bundleOf("title" to title).apply { putParcelableArrayList("menuItems", menuItems?.let { ArrayList(it) }) }
            this.onUrlItemClick = onUrlItemClick
        }
    }

    /**
     * This is non-null only between onCreateView and onDestroyView, so code outside that span must
     * expect null.
     */
    private var binding: FragmentMyAccountBinding? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let(::setupList)
    }

    private fun bindAdapter(view: RecyclerView) {
        // Each menu item becomes one row, in the same order.
        val items: List<MyAccountItem> = menuItems.orEmpty().map { it.toAdapterItem() }
        view.adapter = MyAccountAdapter(items)
    }

    private fun setupList(binding: FragmentMyAccountBinding) {
        binding.list.let(::bindAdapter)
    }

    /**
     * A blank icon name counts as no icon; otherwise it is prefixed, so "settings" becomes the
     * attribute name "prism_ic_settings", and the icon is null when there is no context. The click
     * block tracks first, then passes the URL on, then dismisses a parent dialog, and it skips
     * each step whose value is missing.
     */
    private fun MenuItem.toAdapterItem() = MyAccountItem(
        title = this.title.orEmpty(),
        icon = (this.icon?.ifEmpty { null })?.let { icon ->
            context?.drawableFromAttribute("prism_ic_$icon")
        },
        block = {
            trackingParams?.let { tracking.trackInWebView(it.javascript) }
            url?.let { onUrlItemClick?.invoke(it) }
            if (parentFragment is DialogFragment) {
                (parentFragment as DialogFragment).dismiss()
            }
        },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = super.onCreateView(inflater, container, savedInstanceState).also {
        // The fragment's view is this binding's root, not the view returned by super.
        binding = FragmentMyAccountBinding.inflate(inflater, container, false)
    }.let { binding!!.root }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * This runs on each resume, so the sheet shows this page's title again on return; under any
     * other parent no title is set.
     */
    override fun onResume() {
        super.onResume()
        (parentFragment as? ContainerSheetFragment)?.setToolbarTitle2(title.orEmpty())
    }
}

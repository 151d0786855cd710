/*
 * Dialog that lists a titled set of SelectorCustomItem entries and reports the chosen item's index
 * before closing. create builds the fragment and its adapter, with the title inserted as a header
 * at position 0. onViewCreated attaches that adapter once the binding exists. Tapping an item or
 * the header dismisses the dialog, but only an item tap reaches itemSelectedListener.
 */
package net.wellavik.planner.ui.fragments.selectors.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import net.wellavik.planner.ui.Styles
import net.wellavik.planner.ui.databinding.FragmentSimpleSelectorBinding

class CustomSelectorFragment : DialogFragment() {

    /**
     * Held only between onCreateView and onDestroyView, and cleared afterwards so the fragment
     * does not keep the old views.
     */
    private var binding: FragmentSimpleSelectorBinding? = null

    var itemSelectedListener: ((Int) -> Unit)? = null

    private lateinit var adapter: CustomSelectorsAdapter

    /**
     * A null position means the header was tapped: the dialog closes without notifying the
     * listener.
     */
    private fun onItemSelected(position: Int? = null) {
        position?.let { itemSelectedListener?.invoke(it) }
        dismiss()
    }

    private fun FragmentSimpleSelectorBinding.setupRecyclerView() {
        rvVendorCategories.adapter = adapter
    }

    private fun populate(title: String, items: List<SelectorCustomItem>) {
        val list = mutableListOf<SelectorCustomItem>().apply {
            add(SelectorCustomItem.Header(title))
            addAll(items)
        }

        adapter = CustomSelectorsAdapter(list).apply {
            // The header takes position 0, so item indexes are shifted by one
            onItemClick = { onItemSelected(it -1) }
            onHeaderClick = { onItemSelected() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.selector_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSimpleSelectorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter exists only when the fragment was built through create; without it the list
        // stays empty.
        if (::adapter.isInitialized) binding?.setupRecyclerView()
    }

    companion object {

        fun create(
            title: String,
            items: List<SelectorCustomItem>
        ) = CustomSelectorFragment().apply {
            populate(title, items)
        }

    }
}

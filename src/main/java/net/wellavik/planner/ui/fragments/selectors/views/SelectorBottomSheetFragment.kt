/*
 * Shows a list of selectable rows in a bottom sheet dialog, with either a plain title or a
 * caller-supplied header view on top. Callers build it through Builder.create, which stores the
 * header, title, items and callbacks in plain fields and wires the injected adapter's click
 * handler before the fragment is shown. When the view is created, those fields are read once: the
 * header is bound, then the adapter is attached to the list and filled with the items. A row click
 * dismisses the sheet and forwards the item, and every dismissal reaches the optional dismiss
 * callback through onDismiss.
 */
package net.wellavik.planner.ui.fragments.selectors.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.wellavik.libraries.android.extensions.hide
import net.wellavik.libraries.android.extensions.setUpBottomSheet
import net.wellavik.libraries.android.extensions.setVisibleOrGone
import net.wellavik.libraries.android.extensions.setVisibleOrInvisible
import net.wellavik.libraries.android.extensions.show
import net.wellavik.planner.ui.Styles
import net.wellavik.planner.ui.databinding.FragmentSelectorBottomSheetBinding
import net.wellavik.planner.ui.fragments.selectors.adapter.SelectorsAdapter
import net.wellavik.planner.ui.fragments.selectors.model.SelectorItem
import org.koin.android.ext.android.inject

class SelectorBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Null means the plain title row is shown instead; see bindHeader.
     */
    private var customHeader: View? = null
    private var title: String? = null
    /**
     * Kept only until onViewCreated hands it to the adapter; null leaves the adapter's list
     * untouched.
     */
    private var items: List<SelectorItem>? = null
    private var onDismissCallback: (() -> Unit)? = null

    /**
     * Resolved lazily from Koin; create() reaches it before the fragment is shown, to set its
     * click handler.
     */
    private val adapter: SelectorsAdapter by inject()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentSelectorBottomSheetBinding? = null

    fun setCustomHeader(customHeader: View?) {
        this.customHeader = customHeader
    }

    fun setItems(items: List<SelectorItem>?) {
        this.items = items
    }

    fun setOnDismissCallback(onDismissCallback: (() -> Unit)?) {
        this.onDismissCallback = onDismissCallback
    }

    fun setTitle(title: String) {
        this.title = title
    }

    // The limit is accepted but not applied by this sheet.
    fun setSelectionLimit(selectionLimit: Int?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it is called here rather than in a
        // later callback.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, Styles.selectorBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentSelectorBottomSheetBinding.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.let {
            setUpContent(it)
        }
        // Items are pushed after setUpContent has attached the adapter to the list.
        items?.let {
            adapter.setItems(it)
        }
    }

    private fun setUpContent(binding: FragmentSelectorBottomSheetBinding) {
        // Deferred to the root's message queue, so the sheet setup runs after this view setup
        // completes.
        binding.root.post {
            // Collapsing or hiding the sheet closes the dialog.
            setUpBottomSheet(
                binding.root,
                BottomSheetBehavior.STATE_COLLAPSED,
                ViewGroup.LayoutParams.MATCH_PARENT,
                onStateHidden = { dismiss() },
                onStateCollapsed = { dismiss() },
            )
        }

        bindHeader(binding)

        binding.rvBottomSheetSelectorList.apply {
            adapter = this@SelectorBottomSheetFragment.adapter
        }
    }

    private fun bindHeader(binding: FragmentSelectorBottomSheetBinding) {
        val isWithCustomHeader = customHeader != null
        // Exactly one of the header container and the title is visible; the other takes no space.
        binding.header.setVisibleOrGone(isWithCustomHeader)
        binding.topTitle.setVisibleOrGone(!isWithCustomHeader)
        when (isWithCustomHeader) {
            true -> binding.header.addView(customHeader)
            else -> {
                binding.topTitle.text = title
                // root.parent is the view that carries the sheet behavior. This callback is added
                // only in the title case, so a custom header never gets the divider toggling
                // below.
                BottomSheetBehavior.from(binding.root.parent as View).addBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_EXPANDED -> binding.topDivider.show()
                            BottomSheetBehavior.STATE_COLLAPSED -> binding.topDivider.hide()
                            BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // The divider is visible only at offset 1f, the fully expanded position;
                        // at 0.5f it becomes invisible but keeps its space, so the title does not
                        // shift.
                        binding.topDivider.setVisibleOrInvisible(slideOffset == 1f)
                    }
                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment no longer references the destroyed view hierarchy.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including the one a row click triggers through the handler set
        // in create().
        onDismissCallback?.invoke()
    }

    companion object Builder {
        /**
         * The setters store values on a fresh, unattached fragment, and onViewCreated consumes
         * them, so they take effect only once the returned fragment is shown.
         */
        fun create(
            customHeader: View? = null,
            title: String,
            selectionLimit: Int? = null,
            items: List<SelectorItem>? = null,
            onItemClicked: ((item: SelectorItem) -> Unit)? = null,
            onDismissCallback: (() -> Unit)? = null,
        ) = SelectorBottomSheetFragment().apply {
            setCustomHeader(customHeader)
            setTitle(title)
            setSelectionLimit(selectionLimit)
            setItems(items)
            setOnDismissCallback(onDismissCallback)
            // Replaces any previous handler on the adapter; a click closes the sheet first, then
            // hands the clicked item to onItemClicked, which may be null.
            adapter.onItemClick = { callbackItem ->
                dismiss()
                onItemClicked?.invoke(callbackItem)
            }
        }
    }
}

/*
 * Shows a full-screen dialog whose content area hosts child fragments. The dialog's back press
 * pops the child back stack when it has entries and otherwise falls through to the default
 * dismiss. The toolbar navigation and the close button both route into that same back handling.
 * Every child fragment gets a slide-from-end enter transition when it attaches. After each back
 * stack change, the topmost remaining child is resumed again.
 */
package net.wellavik.planner.ui.fragments.containersheet

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.transition.Slide
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.planner.ui.databinding.FragmentContainerDialogBinding
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment

open class ContainerSheetFragment : FullScreenDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentContainerDialogBinding? = null
    /**
     * Returned by isExpanded; it starts false.
     */
    private var dismissOnBackPressed: Boolean = false
    /**
     * Read from binding once, on first access, and then kept.
     */
    private val fragmentContainer by lazy {
        binding?.contentContainer
    }
    private val appBar by lazy {
        binding?.appBarLayout
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                // The dialog's back press consumes one child back stack entry at a time, and only
                // an empty stack lets the dialog dismiss.
                if (childFragmentManager.backStackEntryCount > 0)
                    // The immediate variant finishes the pop before returning.
                    childFragmentManager.popBackStackImmediate()
                else super.onBackPressed()
            }
        }
    }

    private fun addBackStackListener(manager: FragmentManager) {
        manager.addOnBackStackChangedListener(
            ContainerSheetBackStackListener(
                manager
            )
        )
        // Setting the transition at attach time means each child added to this manager slides in
        // from the end edge.
        manager.addFragmentOnAttachListener(ContainerSheetTransitionSetter)
    }

    private fun setupBackHandler(binding: FragmentContainerDialogBinding) {
        // Calling the dialog's onBackPressed reuses the override above, so both controls pop a
        // child first.
        setupToolbar(binding.toolbar, onNavigationClick = { dialog?.onBackPressed() })
        binding.closeButton.setOnClickListener { dialog?.onBackPressed() }
    }

    fun setToolbarTitle2(title: String) {
        setToolbarTitle(title)
    }

    override fun isExpanded(): Boolean {
        return dismissOnBackPressed
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContainerDialogBinding.inflate(inflater, container, false)
        // The binding was assigned on the previous line, so the non-null assertion holds.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            setupBackHandler(it)
        }
        val childFragManager = childFragmentManager
        // Listeners are added to the child manager each time a view is created.
        addBackStackListener(childFragManager)
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return appBar
    }

    fun getContentContainer(): View? {
        return fragmentContainer
    }

    private object ContainerSheetTransitionSetter : FragmentOnAttachListener {
        override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
            // This overwrites any enterTransition the fragment set before attaching.
            fragment.enterTransition = Slide(Gravity.END)
        }
    }

    private class ContainerSheetBackStackListener(
        private val fragmentManager: FragmentManager
    ) : FragmentManager.OnBackStackChangedListener {
        /**
         * After a pop or push, this re-invokes onResume on the last fragment the manager holds.
         * Nothing happens when no child fragment remains.
         */
        override fun onBackStackChanged() {
            // Calls onResume on the last fragment in the list after each back stack change, if a
            // child fragment remains.
            fragmentManager.fragments.lastOrNull()?.onResume()
        }
    }
}

/*
 * A dialog styled as a bottom sheet shows an event's analytics: a header with attendance counts, a
 * two-column grid of guest stats, a list of groups and a two-column menu grid. Each time the view
 * is created, onViewCreated binds the layout, wires the views, observes the view model's state and
 * then asks for the analytics. A content state that holds an EventAnalyticsResponse fills every
 * section and then triggers a settings load. A later content state that holds EventFormInfo shows
 * or hides the menu section. The settings form, opened from the header, can report back through
 * the host-assigned callbacks and, when saved, reloads the analytics.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import net.wellavik.libraries.android.extensions.makeVisible
import net.wellavik.libraries.android.extensions.setVisibleIf
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libs.lib_tracking.utils.LogFormatter
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.databinding.AnalyticsBinding
import net.wellavik.planner.multi.guestlist.presentation.commons.model.EventFormInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.adapters.GroupsAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.adapters.GuestStatsAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.adapters.MenuAdapter
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.EventAnalyticsResponse
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.viewmodel.EventAnalyticsContract
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.viewmodel.EventAnalyticsViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.EventFormDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class EventAnalyticsFragment : DialogFragment(), AnalyticsContract {

    /**
     * Set only by newInstance, in the arguments, so a recreated fragment keeps it. Any other
     * construction leaves -1, which is then passed to the view model and the settings form.
     */
    private val selectedIndex: Int get() = arguments?.getInt("selectedIndex", -1) ?: -1

    /**
     * Created lazily with selectedIndex as its parameter, so the arguments bundle must already be
     * set when onViewCreated first touches it.
     */
    private val viewModel: EventAnalyticsContract by viewModel<EventAnalyticsViewModel> { parametersOf(selectedIndex) }

    private val guestStatsAdapter: GuestStatsAdapter by inject()
    private val groupsAdapter: GroupsAdapter by inject()
    private val menuAdapter: MenuAdapter by inject()

    /**
     * Non-null only between onViewCreated and onDestroyView; the null-safe calls elsewhere drop
     * any state that arrives outside that window.
     */
    private var binding: AnalyticsBinding? = null
    /**
     * Its value is read once, in setUpViews, so assigning it after the view is created does not
     * reach the header's close button.
     */
    var closeAction: (() -> Unit)? = null
    /**
     * These three are read only when the form fires its callbacks, so they can be assigned at any
     * point before then.
     */
    var formDismissAction: (() -> Unit)? = null
    var formCancelAction: (() -> Unit)? = null
    var formSavedAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.analytics, container, false)
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the old view hierarchy after its view is
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = AnalyticsBinding.bind(view)
        setUpViews()
        observeViewModel()
        viewModel.loadEventAnalytics()
    }

    private fun observeViewModel() = with(viewModel) {
        // Bound to the view lifecycle, so the observer is removed with the view and attached again
        // when the view is recreated.
        getViewState().observe(viewLifecycleOwner) { state ->
            binding?.loading?.setVisibleIf(state is ViewState.Loading)
            // Hidden on every state change; only renderError shows it again, so a retry that leads
            // to Loading or Content clears the error.
            binding?.connectionError?.hide()
            when (state) {
                is ViewState.Content<*> -> renderContent(state)
                is ViewState.Error -> renderError(state.error)
                else -> Unit
            }
        }
    }

    private fun setUpViews() {
        binding?.run {
            analyticsHeader.setOnCloseClick(closeAction)
            analyticsHeader.setOnSettingsClick(this@EventAnalyticsFragment::showSettings)
            guestStatsSection.setAdapter(guestStatsAdapter)
            guestStatsSection.setLayoutManager(GridLayoutManager(context, 2))
            groupsSection.setAdapter(groupsAdapter)
            groupsSection.setLayoutManager(LinearLayoutManager(context))
            menuSection.setAdapter(menuAdapter)
            menuSection.setLayoutManager(GridLayoutManager(context, 2))
            connectionError.setListener(viewModel, this@EventAnalyticsFragment)
        }
    }

    private fun renderContent(content: ViewState.Content<*>) {
        binding?.run {
            (content.value as? EventAnalyticsResponse)?.let {
                bindResponse(it)
                // Settings come back as a separate content state. For example, Content(response)
                // fills the sections and calls loadEventSettings, then Content(EventFormInfo) sets
                // the menu's visibility.
                viewModel.loadEventSettings()
            }

            (content.value as? EventFormInfo)?.let { updateMenuVisibility(it) }

            // Runs for every content state, so the description is rebuilt after bindResponse
            // changes the header title.
            playAccessibilityTitleForm()
        }
    }

    private fun renderError(e: Throwable) {
        // Only NoInternet offers a retry. For a NoInternet error showRetry is true and
        // formatStatus gets false; any other error gives the reverse.
        val showRetry = e is ErrorResponse.NoInternet
        val status = LogFormatter().formatStatus(!showRetry, "EventAnalyticsDialogFragment", null)
        binding?.connectionError?.showContent(showRetry, status)
    }

    private fun updateMenuVisibility(info: EventFormInfo) {
        binding?.menuSection?.setVisibleIf(info.settings.isMenuEnabled)
    }

    private fun bindResponse(response: EventAnalyticsResponse) {
        binding?.run {
            // The content area is made visible when the first response is bound, and nothing in
            // this code hides it again.
            svContent.makeVisible()
            analyticsHeader.run {
                setEventIconUrl(response.iconUrl)
                setEventTitle(response.title)
                setGuestCount(response.attendanceInfo.total)
                setAttendingGuestCount(response.attendanceInfo.attending)
                setDeclinedGuestCount(response.attendanceInfo.declined)
            }

            guestStatsSection.setTitle(response.guestStatsInfo.title)
            guestStatsAdapter.setItems(response.guestStatsInfo.itemList)

            groupsSection.setTitle(response.groupsInfo.title)
            groupsAdapter.setItems(response.groupsInfo.itemList)

            menuSection.setTitle(response.menuInfo.title)
            menuAdapter.setItems(response.menuInfo.itemList)
        }
    }

    private fun showSettings() {
        // The form gets the same index that the view model received.
        val formDialog = EventFormDialogFragment.newInstance(selectedIndex)

        formDialog.setOnListsCallback { formDismissAction?.invoke() }
        formDialog.setOnActionCallback { formCancelAction?.invoke() }

        // Saving reloads the analytics, which calls loadEventSettings again, so the menu
        // visibility follows the saved settings.
        formDialog.setOnDoneCallback {
            viewModel.loadEventAnalytics()
            formSavedAction?.invoke()
        }

        // The child fragment manager ties the form to this dialog, so the form is removed along
        // with it.
        formDialog.show(childFragmentManager, EventFormDialogFragment::class.java.name)
    }

    companion object {
        fun newInstance(selectedIndex: Int) = EventAnalyticsFragment().apply {
            // The key must match the one read by selectedIndex, or the getter falls back to -1.
            arguments = bundleOf("selectedIndex" to selectedIndex)
        }
    }
}

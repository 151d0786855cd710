/*
 * Shows a dialog listing the offers of one SpecialOffer, where the user can tick some and send
 * them or close the dialog. The factory hands in the offer and a HomeScreenViewModel2, and the
 * dialog reports closing or sending back to that model. onCreate registers observers on
 * SpecialOffersDialogViewModel's dismiss and sent events, while setupViews wires the list and the
 * send, close and select-all controls. The send button's enabled state is recomputed from the
 * offers' checked flags after each change.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.specialoffers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import net.wellavik.launcher.presentation.base.mvvm.HomeScreenViewModel
import net.wellavik.launcher.presentation.homescreen.HomeScreenViewModel2
import net.wellavik.launcher.presentation.homescreen.dialog.specialoffers.SpecialOffersDialogViewModel
import net.wellavik.launcher.presentation.homescreen.model.offer.SpecialOffer
import net.wellavik.libraries.android.extensions.onClick
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.multi.home.databinding.FragmentSpecialOffersBinding
import net.wellavik.planner.multi.home.presentation.adapters.cards.specialoffers.SpecialOffersAdapter
import net.wellavik.planner.ui.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SpecialOffersDialog : DialogFragment() {

    companion object Factory {
        /**
         * Sets both fields directly on the new instance; a dialog built any other way leaves
         * specialOffer null and hscVM uninitialised, which the observers then reach.
         */
        fun create(specialOffer: SpecialOffer, viewModel: HomeScreenViewModel2) =
            SpecialOffersDialog().also { fragment ->
                fragment.specialOffer = specialOffer
                fragment.hscVM = viewModel
            }
    }

    private val specialOffersViewModel: SpecialOffersDialogViewModel by viewModel()

    /**
     * Obtained through Koin's sharedViewModel, so it is shared with the host activity, unlike
     * specialOffersViewModel, which is scoped to this dialog.
     */
    private val baseViewModel: HomeScreenViewModel by sharedViewModel()

    /**
     * Set only between onCreateView and onDestroyView and null outside that span, which is why
     * updateButtonState checks it.
     */
    private var binding: FragmentSpecialOffersBinding? = null

    lateinit var hscVM: HomeScreenViewModel2

    private var specialOffer: SpecialOffer? = null

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
        // Observers use the fragment itself as lifecycle owner, so they are registered once per
        // fragment rather than per view.
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentSpecialOffersBinding.inflate(inflater, container, false)
            .also { viewBinding -> binding = viewBinding }
            .root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.also {
            setupViews(it)
        }
    }

    // endregion
    private fun observeViewModel() {

        specialOffersViewModel.dismissEvent().observe(this) { event ->
            event.handle {
                hscVM.onSpecialOffersClosed()
                dismiss()
            }
        }

        // The ids are converted with toInt and published through the shared model before
        // dismissing, so observers of sentOfferIds receive them.
        specialOffersViewModel.offersSentEvent().observe(this) { event ->
            event.handle { offersIds ->
                baseViewModel.sentOfferIds().value = LiveEvent(offersIds.map {
                    it.toInt()
                })

                dismiss()
                hscVM.onSpecialOffersSent()
            }
        }
    }

    private fun setupViews(binding: FragmentSpecialOffersBinding) {
        // Runs before the null check on specialOffer, so with no offer the button is still set, as
        // disabled, because any falls back to false.
        updateButtonState()

        specialOffer?.also {
            val adapter = SpecialOffersAdapter(it.offers.toMutableList())
            // Each tick in the list re-evaluates the button; for example, unticking the last
            // checked offer disables send.
            adapter.onOfferClick = {
                updateButtonState()
            }

            val linearLayoutManager = LinearLayoutManager(activity)

            with(binding.offersList) {
                setHasFixedSize(true)
                layoutManager = linearLayoutManager
                this.adapter = adapter
            }

            binding.sendButton.setSafeOnClickListener {
                // Only checked offers are passed on; with no offer an empty list is set before
                // sendOffers runs.
                specialOffersViewModel.selectedOffers().value = specialOffer?.offers?.filter { offer ->
                    offer.checked
                } ?: mutableListOf()

                specialOffersViewModel.sendOffers()
            }

            binding.close.onClick {
                specialOffersViewModel.closeDialog()
            }

            // Every offer is then checked, so the send button is enabled too.
            binding.selectAll.onClick {
                SelectAllClickListener(adapter)(it)
                updateButtonState()
            }
        }
    }

    private fun updateButtonState() {
        binding?.also { binding ->
            binding.sendButton?.apply {
                // Enabled when at least one offer is checked, and disabled when none is checked or
                // no offer is set.
                setComponentEnabled(
                    specialOffer?.offers?.any {
                        it.checked
                    } ?: false
                )
            }
        }
    }

    /**
     * Ticks every offer and then redraws the whole list, because checkAll changes every row at
     * once.
     */
    private class SelectAllClickListener(private val adapter: SpecialOffersAdapter) : (View) -> Unit {

        override fun invoke(view: View) {
            adapter.checkAll()
            adapter.notifyDataSetChanged()
        }
    }
}

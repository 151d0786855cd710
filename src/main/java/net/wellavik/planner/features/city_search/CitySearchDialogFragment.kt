/*
 * A full-screen dialog for searching the cities of one country and picking one. Each edit of the
 * input goes to CitySearchViewModel.search, and the model's state LiveData drives the progress bar
 * and, for list content, the adapter items, with a spoken notice when the list is empty. Picking a
 * city calls onCitySelected and dismisses, which hides the keyboard and calls onDismissCallback.
 * Instances must come from newInstance, which puts countryId into the arguments the view model is
 * built with.
 */
package net.wellavik.planner.features.city_search

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.wellavik.libraries.accessibility.extensions.announce
import net.wellavik.libraries.accessibility.extensions.setScreenAccessibilityTitle
import net.wellavik.libraries.android.extensions.clearFocus
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.hideKeyboardOnScroll
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libraries.android.extensions.showKeyboard
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.features.city_search.adapter.CitySearchAdapter
import net.wellavik.planner.features.city_search.databinding.CitySearchBinding
import net.wellavik.planner.features.city_search.models.City
import net.wellavik.planner.features.city_search.viewmodel.CitySearchViewModel
import net.wellavik.planner.ui.Strings
import net.wellavik.planner.ui.fragments.fullscreendialog.FullScreenDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CitySearchDialogFragment : FullScreenDialogFragment() {

    /**
     * Read from the arguments that newInstance sets, so it outlives a recreation; the view model
     * factory passes this value.
     */
    private val countryId: String get() = requireArguments().getString(KEY_COUNTRY_ID).orEmpty()
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists, and
     * every use goes through a safe call.
     */
    private var viewBinding: CitySearchBinding? = null
    private var fullScreen: Boolean = false
    override fun isExpanded() = fullScreen

    private val cityAdapterHolder: CitySearchAdapter by inject()
    /**
     * countryId is read from the arguments when the view model is first created, so the arguments
     * must be set before that happens.
     */
    private val viewModelHolder: CitySearchViewModel by viewModel { parametersOf(countryId) }

    private var onCitySelected: ((City) -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    override fun getAppBarLayout(): AppBarLayout? = appBarLayoutHolder

    private val appBarLayoutHolder by lazy { viewBinding?.appBar }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CitySearchBinding.inflate(inflater, container, false).also {
            viewBinding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * Runs on every dismissal, including the one after a city is picked, so onDismissCallback
     * fires after onCitySelected in that case.
     */
    override fun onDismiss(dialog: DialogInterface) {
        context?.hideKeyboard()
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.let { setupViews(it) }
        observeViewState()
    }

    /**
     * Content that is not a List is ignored, and items that are not City are dropped, so a list of
     * other types shows as empty.
     */
    private fun renderContent(state: ViewState.Content<*>) {
        if (state.value is List<*>) {
            val list = (state.value as List<*>).filterIsInstance<City>()
            cityAdapterHolder.setItems(list)
            viewBinding?.resultsList?.let { playAccessibilityIfEmpty(it, list.isEmpty()) }
        }
    }

    private fun playAccessibilityIfEmpty(view: RecyclerView, isEmpty: Boolean) {
        // Launched on the lifecycle scope, so it is cancelled if the fragment is destroyed within
        // the half-second wait; the wait gives the list time to update before the notice is
        // spoken.
        if (isEmpty) lifecycle.coroutineScope.launch(Dispatchers.Main) {
            delay(500L)
            view.announce(getString(Strings.city_search_empty_results))
        }
    }

    private fun setupViews(viewBinding: CitySearchBinding) {
        setupToolbar(
            viewBinding.toolbar,
            title = getString(Strings.city_search_title),
            onNavigationClick = { dismiss() },
            scrollTarget = viewBinding.resultsList
        )
        context?.showKeyboard(viewBinding.searchInput)
        context?.clearFocus(viewBinding.root)
        viewBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires on every edit, including when the field is cleared, so search also
                // receives an empty string.
                viewModelHolder.search(s.toString())
            }
        })
        cityAdapterHolder.setOnCityClickListener {
            // The selection is passed on before dismiss, so the caller has the city before
            // onDismissCallback runs.
            onCitySelected?.invoke(it)
            dismiss()
        }
        viewBinding.resultsList.adapter = cityAdapterHolder
        viewBinding.resultsList.hideKeyboardOnScroll(viewBinding.searchInput)
        setScreenAccessibilityTitle(getString(Strings.gp_acc_city_search_form))
    }

    private fun observeViewState() {
        // Tied to the view lifecycle, so updates stop once the view is destroyed and start again
        // on a new view.
        viewModelHolder.state.observe(viewLifecycleOwner) {
            // The progress bar shows only while the state is Loading; any other state hides it,
            // and only Content changes the list.
            viewBinding?.progressBar?.setVisible(it is ViewState.Loading)
            if (it is ViewState.Content<*>) renderContent(it)
        }
    }

    companion object {
        /**
         * The class name is part of the key, so this value does not share a key with other entries
         * in the arguments bundle.
         */
        private const val KEY_COUNTRY_ID = "CitySearchDialogFragment\$CountryId"

        /**
         * The only place countryId and both callbacks are set. countryId goes into the fragment
         * arguments; the callbacks are held in fields, so a recreated dialog has none.
         */
        fun newInstance(
            countryId: String,
            onCitySelected: ((City) -> Unit)? = null,
            onDismissCallback: (() -> Unit)? = null,
        ) = CitySearchDialogFragment().apply {
            arguments = Bundle().apply { putString(KEY_COUNTRY_ID, countryId) }
            this.onCitySelected = onCitySelected
            this.onDismissCallback = onDismissCallback
        }
    }
}

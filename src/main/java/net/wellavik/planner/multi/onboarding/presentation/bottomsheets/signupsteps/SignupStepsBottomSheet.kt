/*
 * A paged bottom-sheet dialog collects signup answers into one shared SignupForm, then validates
 * and registers the user through HomeViewModel. The page list starts from the initial screen and
 * is rebuilt in place when the role page picks a path. Pressing finish on the last page requests
 * validation. When the view model reports RegistrationValidated, the sheet optionally downloads
 * the social profile picture and then registers. On LoggedIn it saves the credentials, reports
 * tracking, tells the navigator, starts the destination activity and finishes the host activity.
 */
package net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRoleType
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.classes.DialogButton
import net.wellavik.libraries.android.classes.getLocale
import net.wellavik.libraries.android.extensions.alertDialogBuilder
import net.wellavik.libraries.android.extensions.downloadFile
import net.wellavik.libraries.android.extensions.getWebSetId
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.setSafeOnClickListener
import net.wellavik.libraries.android.extensions.setVisibleOrGone
import net.wellavik.libraries.android.extensions.setupBottomSheet
import net.wellavik.libraries.android.extensions.setupKeyboardHandling
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.formatDate
import net.wellavik.libraries.base.extensions.toInt
import net.wellavik.libraries.constants.TrackingEvents
import net.wellavik.libs.lib_oauth.extensions.toProfilePhotoUrl
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.databinding.BottomSheetSignupStepsBinding
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.HomeError
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.HomeState
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnboardingNavigator
import net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel.HomeViewModel
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.adapter.SignupStepsAdapter
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.adapter.SignupStepsAdapter.Step
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.model.SignupForm
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.io.File

/**
 * Build it through newInstance so that the initial screen and both callbacks are set before the
 * fragment is created.
 */
class SignupStepsBottomSheet : BottomSheetDialogFragment() {
    private val destinationActivity by inject<Class<out Activity>>(
        named("onboardingDestinationActivity")
    )
    private val navigator by inject<OnboardingNavigator>()
    /**
     * The view model receives both auth managers, and they resolve with requireActivity, so they
     * can only be touched once the fragment is attached.
     */
    private val viewModel by viewModel<HomeViewModel> { parametersOf(facebookManager, googleManager) }
    private val facebookManager by inject<FacebookAuthManager> {
        parametersOf(requireActivity())
    }
    private val googleManager by inject<GoogleAuthManager> {
        parametersOf(requireActivity())
    }

    private val trackingManager: TrackingBridge by inject()

    /**
     * Resolved when the fragment is constructed, so Koin must already be started. Config names map
     * to pages in config order, and any name not listed here is dropped rather than failing.
     */
    private val configuredSteps: List<Step> = get<FeatureConfig>().getSignupStepOrder().mapNotNull {
        when (it) {
            "coupleAndLocation" -> Step.YOU_AND_PARTNER
            "weddingDate" -> Step.WEDDING_DATE
            "budgetAndGuest" -> Step.DETAILS
            "emailAndPassword" -> Step.CREDENTIALS
            else -> null
        }
    }

    /**
     * Reads initialScreen on first access and caches the result, so it must not be touched before
     * onCreate has restored initialScreen; a null screen yields no pages.
     */
    private val stepsLazy: List<Step> by lazy {
        when (initialScreen) {
            InitialScreen.ROLE_SELECTOR -> {
                listOf(Step.ROLE)
            }
            InitialScreen.GETTING_MARRIED -> {
                configuredSteps
            }
            InitialScreen.GUEST -> {
                listOf(
                    Step.GUEST_FORM
                )
            }
            else -> emptyList()
        }
    }
    /**
     * Handed to the adapter and only rewritten in place by updateSteps, so the adapter sees
     * changes without a new instance.
     */
    private val steps = ArrayList<Step>()

    private var binding: BottomSheetSignupStepsBinding? = null

    /**
     * Changed only in onPageSelected; back navigation, the finish check and tracking indexes all
     * read it.
     */
    private var currentPage = 0

    private var initialScreen: InitialScreen? = null
    private val signupForm = SignupForm()

    enum class InitialScreen {
        ROLE_SELECTOR, GETTING_MARRIED, GUEST
    }

    private var onDismissCallback: (() -> Unit)? = null
    private var showLoginCallback: (() -> Unit)? = null

    companion object {

        private const val KEY_INITIAL_SCREEN = "initialScreen"

        /**
         * Sets fields directly instead of fragment arguments.
         */
        fun newInstance(
            initialScreen: InitialScreen,
            onDismiss: () -> Unit,
            showLogin: () -> Unit
        ): SignupStepsBottomSheet =
            SignupStepsBottomSheet().apply {
                this.initialScreen = initialScreen
                this.onDismissCallback = onDismiss
                this.showLoginCallback = showLogin
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_App_BottomSheetDialog)
        // Restoring before steps.addAll matters: stepsLazy reads initialScreen, which is null on a
        // system-recreated instance until this line sets it.
        savedInstanceState?.run {
            initialScreen = getSerializable(KEY_INITIAL_SCREEN) as? InitialScreen
        }
        steps.addAll(stepsLazy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return BottomSheetSignupStepsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.setupView()
        observeViewModel(viewModel)
    }

    override fun onDestroyView() {
        // Dropping the binding here lets every later binding?. call become a no-op once the view
        // is gone.
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(KEY_INITIAL_SCREEN, initialScreen)
    }

    private fun BottomSheetSignupStepsBinding.setupView() {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        this@SignupStepsBottomSheet.setupBottomSheet(
            root, isFullScreen = false, isDraggable = false,
            dismissClickListener = { dismiss() },
            closeClickListener = { dismiss() }
        )
        // The on-screen back arrow is routed through the dialog's onBackPressed so it shares the
        // step-by-step back logic and tracking below.
        back.setSafeOnClickListener {
            context?.hideKeyboard(binding?.viewPager)
            dialog?.onBackPressed()
        }
        // updateStepper reads steps[0], so steps must be non-empty by this point.
        updateStepper(0)
        setupPager(viewPager)
        context?.setupKeyboardHandling(root)
    }

    // Back moves to the previous step while there is one, unless a request is running
    override fun onCreateDialog(savedInstanceState: Bundle?) =
        object : Dialog(requireContext(), theme) {
            // The guest form reports the constant 5 instead of its computed pageIndex.
            override fun onBackPressed() {
                trackingManager.trackInWebView(
                    TrackingEvents.ob5PersonalDetailsRegisterBack(
                        pageIndex().takeIf { steps[currentPage] != Step.GUEST_FORM } ?: 5
                    )
                )
                // While a request is loading, back is ignored entirely. Otherwise, on page 2 it
                // animates to page 1, and only on page 0 does the dialog's default back run and
                // close the sheet.
                if (viewModel.isLoading().not()) {
                    if (currentPage > 0) {
                        binding?.viewPager?.setCurrentItem(currentPage - 1, true)
                    } else {
                        super.onBackPressed()
                    }
                }
            }
        }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller's callback runs before the framework handles the dismissal.
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    private fun observeViewModel(viewModel: HomeViewModel) {
        // Only the first of several errors is shown. Content whose value is not a HomeState and
        // any other view state are ignored.
        viewModel.getViewState().observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.Error -> handleError(it.error)
                is ViewState.MultipleErrors -> {
                    val error = it.errors.firstOrNull()
                    if (error != null) {
                        handleError(error)
                    }
                }
                is ViewState.Content<*> -> {
                    (it.value as? HomeState)?.run {
                        handleState(this)
                    }
                }
                else -> Unit
            }
        }
    }

    private fun handleState(state: HomeState) {
        // Registration happens in two phases. Validation success leads on to the avatar download
        // and the register call, and its result comes back here as LoggedIn.
        if (state is HomeState.RegistrationValidated) {
            downloadAvatar()
        } else if (state is HomeState.LoggedIn) {
            viewModel.onUserLoggedIn()
            // Missing email or password values are saved as empty strings.
            viewModel.saveCredentials(signupForm.email.value ?: "", signupForm.password.value ?: "")

            trackingManager.trackInWebView(
                TrackingEvents.LogIn.ob7LogInInit(viewModel.registrationOrigin().key())
            )
            navigator.onLoginSuccess(state.loginResult)

            startActivity(Intent(context, destinationActivity).apply {
                // The register-success extras are added only after a fresh registration, not after
                // a plain login.
                if (state is HomeState.LoggedIn.AfterRegister) {
                    putExtra("ONBOARDING_EVENT_REGISTER_SUCCESS", true)
                    putExtra("ONBOARDING_EVENT_REGISTER_USER_NAME", signupForm.userName.value)
                }
            })
            // Finishes the host activity so that back from the destination does not return to
            // onboarding.
            activity?.finish()
        }
    }

    private fun handleError(error: Throwable) {
        // Only these error types show a dialog; any other error is ignored here.
        when (error) {
            is HomeError.Generic,
            is HomeError.Unknown,
            is ErrorResponse.Unexpected -> {
                context?.alertDialogBuilder(
                    message = R.string.generic_error,
                    positiveButtonText = DialogButton(R.string.accept)
                )?.show()
            }
        }
    }

    internal fun downloadAvatar() {
        // With a profile picture URL, registration waits for the download and runs on the UI
        // thread with the file. With no URL it registers at once without a file.
        viewModel.profilePictureUrl()?.let {
            downloadFile(
                url = it.toProfilePhotoUrl(),
                context = context,
                onFileDownloaded = { file -> activity?.runOnUiThread { registerUser(file) } })
        } ?: registerUser()
    }

    private fun updateStepper(index: Int) {
        // On the guest form the stepper and its counter are hidden, but their values are still
        // updated.
        val isStepper = steps[index] != Step.GUEST_FORM
        val stepIndex = stepIndexFor(index)
        binding?.run {
            stepper.setVisibleOrGone(isStepper)
            stepper.setCurrentStepIndex(stepIndex)
            tvStepper.setVisibleOrGone(isStepper)
            // The counter shows the one-based step index out of the stepper's numSteps.
            tvStepper.text =
                getString(R.string.signup_steps_counter, stepIndex + 1, stepper.numSteps)
        }
    }

    private fun updateSteps(stepsToAdd: Collection<Step>) {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list.
        steps.clear()
        steps.addAll(stepsToAdd)
        binding?.viewPager?.adapter?.notifyDataSetChanged()
    }

    private fun setupPager(pager: ViewPager) {
        // Sized from the step count at setup; updateSteps does not change it later.
        pager.offscreenPageLimit = steps.size
        // Hands control to the login callback and closes this sheet.
        val onNextPressed = {
            showLoginCallback?.invoke()
            dismiss()
        }
        // Rebuilds from stepsLazy instead of appending, so going back to the role page and
        // choosing again replaces the tail. For example, [ROLE] plus four configured pages gives
        // five pages, and the pager then advances to page 1.
        val onGettingMarriedSelected = {
            trackingManager.trackInWebView(
                TrackingEvents.RoleSelection.ob4PersonalDetailsRegisterGettingMarried(
                    pageIndex()
                )
            )
            val newList = stepsLazy.toMutableList()
            newList.addAll(configuredSteps)
            updateSteps(newList)

            pager.setCurrentItem(currentPage + 1, true)
        }
        // Same rebuild for guests: [ROLE] becomes [ROLE, GUEST_FORM].
        val onGuestViewSelected = {
            trackingManager.trackInWebView(
                TrackingEvents.RoleSelection.ob5PersonalDetailsRegisterGuests(
                    pageIndex()
                )
            )
            val newList = stepsLazy.toMutableList()
            newList.add(Step.GUEST_FORM)
            updateSteps(newList)
            pager.setCurrentItem(currentPage + 1, true)
        }
        val onFinishPressed = {
            if (currentPage == steps.lastIndex) {
                finishOnboarding()
            } else {
                trackingManager.trackInWebView(TrackingEvents.ob4PersonalDetailsRegisterContinue(pageIndex()))
                pager.setCurrentItem(currentPage + 1, true)
            }
        }
        // The adapter shares signupForm with this sheet, so values typed on each page are the ones
        // read by finishOnboarding and registerUser.
        pager.adapter = SignupStepsAdapter(
            childFragmentManager, steps, signupForm,
            pager.context.getString(R.string.next),
            pager.context.getString(R.string.signup_steps_create_account),
            onNextPressed, onGettingMarriedSelected,
            onGuestViewSelected, { pageIndex() }, onFinishPressed
        )
        pager.currentItem = 0
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Tag text for debug logging.
                timber.log.Timber.d("onPageSelected: $position")
                pager.context?.hideKeyboard(binding?.viewPager)
                // This is the only place currentPage is updated, so any code that reads it sees
                // the last page selected here.
                currentPage = position
                binding?.takeIf { it.stepper != null }?.run {
                    updateStepper(position)
                }
            }
        })
    }

    /**
     * Shifts a page index by the toInt value of whether the sheet opened on GETTING_MARRIED, so
     * the stepper and tracking count from the same base.
     */
    private fun stepIndexFor(index: Int): Int =
        index + (initialScreen == InitialScreen.GETTING_MARRIED).toInt()

    // Step index of the current page as sent to tracking
    private fun pageIndex(): Int {
        // Uses currentPage + 1, so page 0 is reported as stepIndexFor(1).
        return stepIndexFor(currentPage + 1)
    }

    private fun finishOnboarding(){
        // The role comes from the last page: a trailing GUEST_FORM means guest, anything else
        // means bride. steps.last() throws if the list is empty.
        val role = if (steps.last() == Step.GUEST_FORM) {
            UserRoleType.GUESTS
        } else {
            UserRoleType.BRIDE
        }
        // Missing form values are sent as empty strings, the birth date is formatted as
        // dd/MM/yyyy, and terms count as agreed only when explicitly true. The result arrives
        // asynchronously through the observer.
        signupForm.run {
            viewModel.validateRegistration(
                ValidateUserRegistrationInput(
                    userName = userName.value ?: "",
                    email = email.value ?: "",
                    password = password.value ?: "",
                    birthdate = birthDate.value?.formatDate("dd/MM/yyyy") ?: "",
                    country = country.value?.id ?: "",
                    cityId = city.value?.id ?: "",
                    cityName = city.value?.region ?: "",
                    roleId = role.value,
                    profileImageUrl = viewModel.profilePictureUrl() ?: "",
                    termsAndPrivacy = hasAgreedToTerms.value == true,
                    webSetId = context?.let { WebView(it).getWebSetId() } ?: "",
                )
            )
        }
    }

    /**
     * Builds the full registration input from the same form as validation, adding partner name,
     * counts, locale, device data, origin and the optional avatar file.
     */
    private fun registerUser(file: File? = null) {
        val role = if (steps.last() == Step.GUEST_FORM) {
            UserRoleType.GUESTS
        } else {
            UserRoleType.BRIDE
        }
        signupForm.run {
            // Adult and child counts are sent only when the selection is a Count; any other
            // selection sends null. A fresh WebView supplies webSetId, which is empty when there
            // is no context.
            viewModel.register(
                RegisterUserInput(
                    userName = userName.value ?: "",
                    partnersName = partnersName.value ?: "",
                    email = email.value ?: "",
                    password = password.value ?: "",
                    birthdate = birthDate.value?.formatDate("dd/MM/yyyy") ?: "",
                    country = country.value?.id ?: "",
                    cityId = city.value?.id ?: "",
                    cityName = city.value?.region ?: "",
                    adults = (adults.value as? SignupForm.Selection.Count<*>)?.value as Int?,
                    children = (adultsChildren.value as? SignupForm.Selection.Count<*>)?.value as Int?,
                    roleId = role.value,
                    profileImageUrl = viewModel.profilePictureUrl() ?: "",
                    webSetId = context?.let { WebView(it).getWebSetId() } ?: "",
                    termsAndPrivacy = hasAgreedToTerms.value == true,
                    language = context?.getLocale() ?: "",
                    ipAddress = viewModel.ipAddress(),
                    operatingSystem = viewModel.operatingSystem(),
                    origin = viewModel.registrationOrigin().key(),
                    profileImageFile = file,
                )
            )
        }
    }
}

/*
 * Runs the whole onboarding flow in one activity: a home screen or a multistep signup home, plus
 * login, reset password and a two-step registration form. All of these views are inflated together
 * and slid in and out with animations. A stack of FormState values records which form is on top;
 * showing a form pushes onto it, and back pops it and animates that form away. A busy flag in the
 * view model gates clicks through runIfNotBlocked, and an animation end callback, an error or a
 * rendered state clears it again. The view model's LiveData drives loading indicators, errors and
 * transitions, and an Authenticated state saves the session and then either returns it to an
 * AuthContract caller or opens the destination activity.
 */
package net.wellavik.planner.multi.onboarding.presentation.activities.home

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import java.io.File
import java.util.Stack
import kotlin.math.abs
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRoleType
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.classes.getLocale
import net.wellavik.libraries.android.classes.DialogButton
import net.wellavik.libraries.android.extensions.buildAlertDialog
import net.wellavik.libraries.android.extensions.downloadToFile
import net.wellavik.libraries.android.extensions.getWebSetId
import net.wellavik.libraries.android.extensions.gone
import net.wellavik.libraries.android.extensions.hideKeyboard
import net.wellavik.libraries.android.extensions.screenHeight
import net.wellavik.libraries.android.extensions.screenWidth
import net.wellavik.libraries.android.extensions.setLocale
import net.wellavik.libraries.android.extensions.setSafeOnClickListener
import net.wellavik.libraries.android.extensions.setupKeyboardHiding
import net.wellavik.libraries.android.extensions.visible
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.libraries.android.extensions.visibleOrInvisible
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.extensions.toFormattedString
import net.wellavik.libraries.lib_design_system.views.gpdropdown.PickerMode
import net.wellavik.libraries.lib_design_system.views.gpdropdown.model.GPDropDownItem
import net.wellavik.libs.lib_oauth.extensions.toProfilePhotoUrl
import net.wellavik.libs.lib_oauth.managers.callback.OAuthCallbackManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.utils.KeyboardManager
import net.wellavik.planner.features.city_search.CitySearchDialogFragment
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.libs.lib_debug_settings.DebugSettingsHolder
import net.wellavik.planner.multi.auth.activities.auth.contract.AuthContract
import net.wellavik.planner.multi.auth.activities.auth.model.AuthInput
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.databinding.ActivityOnboardingBinding
import net.wellavik.planner.multi.onboarding.presentation.activities.home.adapter.OnBoardingPagerAdapter
import net.wellavik.planner.multi.onboarding.presentation.activities.home.animations.AnimationDirection
import net.wellavik.planner.multi.onboarding.presentation.activities.home.animations.animateIn
import net.wellavik.planner.multi.onboarding.presentation.activities.home.animations.animateOut
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.AuthMethod
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Country
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.FormState
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingError
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.OnBoardingState
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.SessionHandler
import net.wellavik.planner.multi.onboarding.presentation.activities.home.viewmodel.OnBoardingViewModel
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.SignupStepsBottomSheet
import net.wellavik.planner.multi.onboarding.presentation.views.HomeView
import net.wellavik.planner.multi.onboarding.presentation.views.LoginView
import net.wellavik.planner.multi.onboarding.presentation.views.RegisterStep1View
import net.wellavik.planner.multi.onboarding.presentation.views.RegisterStep2View
import net.wellavik.planner.multi.onboarding.presentation.views.ResetPasswordView
import net.wellavik.planner.multi.onboarding.presentation.views.signupsteps.SignupStepsHomeView
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Also serves as the OnBoardingView, so accessibility helpers such as onPauseAccessibility and
 * onResumeAccessibility can read and change accessibilityFocused.
 */
class OnBoardingActivity : AppCompatActivity(), OnBoardingView {

    /**
     * Assigned in onCreate before any other member reads it; every handler and observer works
     * through this binding.
     */
    lateinit var viewBinding: ActivityOnboardingBinding
    override var accessibilityFocused: Boolean = false
    private val oauthCallbackManager: OAuthCallbackManager by inject()
    /**
     * Both social auth managers are built with this activity as a parameter, and the view model
     * below receives those same instances, so login results flow back through them.
     */
    private val facebookAuthManager: FacebookAuthManager by inject { parametersOf(this@OnBoardingActivity) }
    private val googleAuthManager: GoogleAuthManager by inject { parametersOf(this@OnBoardingActivity) }
    private val viewModel: OnBoardingViewModel by inject { parametersOf(facebookAuthManager, googleAuthManager) }
    /**
     * The activity opened once onboarding ends without an AuthContract caller, either by skipping
     * or after authentication.
     */
    private val destinationActivity: Class<out Activity> by inject(named("onboardingDestinationActivity"))
    private val legalTermsIntent: Intent by inject(named("legalTermsIntent"))
    private val privacyPolicyIntent: Intent by inject(named("privacyPolicyIntent"))
    private val trackingBridge: TrackingBridge by inject()
    private val consentManager: ConsentManager by inject()
    private val featureConfig: FeatureConfig by inject()
    private val sessionHandler: SessionHandler by inject()
    private val keyboardManager: KeyboardManager by inject()
    private val debugSettings: DebugSettingsHolder by inject()
    /**
     * The top of the stack is the form currently shown over the home screen. An empty stack means
     * only the home or signup-steps view is visible, and then the ghost back button is hidden.
     */
    private val viewStack = Stack<FormState>()

    /** Set when the sign-in was asked for through AuthContract. */
    private val authInput by lazy { intent.getSerializableExtra(AuthContract.EXTRA_INPUT) as? AuthInput }

    /**
     * Order matters here: the binding must exist before observing state, and setupHomeView queues
     * the per-form setup posts before the optional forced sign-up post, so that post runs after
     * the form is configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        observeViewState()
        setupHomeView(viewBinding)
        // A caller that sets forceSignUp skips the home screen, and the first registration step
        // slides in once its view has run the setup posted by setupHomeView.
        if (authInput?.forceSignUp == true) {
            viewBinding.registerStep1.post { showRegisterStep1(viewBinding.registerStep1) }
        }
        trackingBridge.trackInWebView("ga_trackPageviewAll('app-onboarding.php', '', '/mobile_app/tutorial');")
        if (featureConfig.isConsentEnabled && consentManager.shouldShowBanner()) {
            consentManager.showBanner(this)
        }

        // One Tap starts enabled here, and opening the login form or the form-based register step
        // 1 turns it off.
        viewModel.setOneTapEnabled(true)
        // Any dialog fragment already held by the fragment manager, such as one restored after
        // recreation, is dismissed, so the activity starts with no sheet or picker open.
        supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>()
            .forEach { fragment -> fragment.dismissAllowingStateLoss() }
    }

    override fun onPause() {
        // Accessibility state and the debug settings listener are paused before super, mirroring
        // onResume, which restores them after super.
        onPauseAccessibility()
        debugSettings.stopListening()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The view stack is passed in so the accessibility setup can match the form currently on
        // top.
        viewBinding.onResumeAccessibility(viewStack)
        debugSettings.startListening()
    }

    /**
     * Back is gated by the busy flag but does not set it (setLoading = false), so a back press
     * during a running action or animation is ignored completely, including the system back.
     */
    override fun onBackPressed() {
        runIfNotBlocked(setLoading = false) {
            with(viewBinding) {
                // Pops the top form and animates it away; with an empty stack the popped value is
                // null, the else branch runs and the default back handling closes the activity.
                when (viewStack.takeIf { !it.empty() }?.pop()) {
                    FormState.LOGIN_VIEW -> {
                        login.clear()
                        // Leaving login restores the top skip button, which was hidden while the
                        // form was open (only when skip is on top).
                        setBackVisible(visible = true)
                        setupAnimatedView(login)
                        setupHomeViewAccessibility()
                    }
                    FormState.REGISTER_VIEW_STEP_1 -> {
                        // Closing register step 1 also discards what the view model collected for
                        // registration and the chosen role, so reopening the form starts empty.
                        trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+o-step1+i-close+native', 0, 1);")
                        viewModel.clearRegistrationData()
                        viewModel.setSelectedRoleIndex(null)
                        setBackVisible(visible = true)
                        registerStep1.clearErrors()
                        registerStep1.clear()
                        setupAnimatedView(registerStep1)
                        setupHomeViewAccessibility()
                    }
                    FormState.REGISTER_VIEW_STEP_2 -> {
                        // setupRegisterStep2Accessibility clears step 2 and animates it out,
                        // releasing the busy flag when the animation ends; step 1 stays visible
                        // below it.
                        setupRegisterStep2Accessibility()
                        setupRegisterStep1ViewAccessibility()
                    }
                    FormState.RESET_PASSWORD_VIEW_STEP_1 -> {
                        // Step 1 of the reset form is cleared and slid down, uncovering the login
                        // form that is still on the stack.
                        showResetPasswordBack()
                        setupLoginViewAccessibility()
                    }
                    FormState.RESET_PASSWORD_VIEW_STEP_2 -> {
                        // Step 2 of the reset replaced step 1 in the stack (see setFormStep with
                        // replace), so popping it hides the same resetPassword view.
                        setupAnimatedView(resetPassword)
                        setupLoginViewAccessibility()
                    }
                    else -> super.onBackPressed()
                }

                // Runs after every branch, so the ghost back button disappears once the last form
                // has been popped.
                ghostBack.visibleOrGone(viewStack.isNotEmpty())
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the OAuth callback manager, which relays them to the social login
        // flows.
        oauthCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Applies the locale from the app's locale_language and locale_country resources to the base
     * context before super, so resources in this activity resolve in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val language = newBase.getString(R.string.locale_language)
        val country = newBase.getString(R.string.locale_country)
        newBase.setLocale(language, country)
        super.attachBaseContext(newBase)
    }

    private fun observeViewState() {
        // The spinner shows for a generic Loading or for any of the three OnBoardingState loading
        // variants; any other state hides it.
        viewModel.getViewState().observe(this, Observer { state ->
            viewBinding.loading.visibleOrGone(
                state is ViewState.Loading ||
                    (state as? ViewState.Content<*>)?.value is OnBoardingState.Loading ||
                    (state as? ViewState.Content<*>)?.value is OnBoardingState.RegisterStep1Loading ||
                    (state as? ViewState.Content<*>)?.value is OnBoardingState.RegisterStep2Loading
            )
            when (state) {
                is ViewState.Error -> showError(state.error)
                is ViewState.MultipleErrors -> {
                    // Only entries that are Throwables are shown; anything else in the list is
                    // dropped. The login form's own spinner is stopped whatever the errors were.
                    state.errors.forEach { error ->
                        (error as? Throwable)?.let { showError(it) }
                    }
                    viewBinding.login.stopLoading()
                }
                is ViewState.Content<*> -> (state.value as? OnBoardingState)?.let { renderContent(it) }
                else -> {
                    // Any other ViewState kind counts as idle: busy is released and the social
                    // button spinners are cleared.
                    viewModel.setBusy(false)
                    setLoadingState(loading = null)
                }
            }
        })
    }

    /**
     * Configures the shared chrome (pager, back, skip, insets) and then schedules each form's
     * setup on its own view queue.
     */
    private fun setupHomeView(binding: ActivityOnboardingBinding) = with(binding) {
        viewPager.adapter = OnBoardingPagerAdapter()
        // Pages fade with their distance from centre: position 0 gives alpha 1, position -0.5 or
        // 0.5 gives 0.5, and 1 or beyond is clamped to 0.
        viewPager.setPageTransformer(false) { page, position ->
            page.alpha = (1f - abs(position)).coerceIn(0f, 1f)
        }
        // The ghost back button acts exactly like a back press, then closes the keyboard.
        ghostBack.setSafeOnClickListener {
            onBackPressed()
            hideKeyboard(root)
        }
        // The logo and skip button sit below the status bar: for example a 48 px margin resource
        // plus a 63 px top inset gives a 111 px top margin.
        root.setOnApplyWindowInsetsListener { _, insets ->
            val top = resources.getDimensionPixelOffset(R.dimen.onboarding_logo_margin_top) + insets.systemWindowInsetTop
            (logo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = top
            (skip.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = top

            // Without the logo the forms sit directly under the status bar as well
            val insetViews = mutableListOf<View>(registerStep2)
            // registerStep2 always gets the status bar inset; login, reset password and register
            // step 1 get it only when the logo is gone.
            insetViews.takeIf { viewBinding.logo.visibility == View.GONE }
                ?.addAll(listOf(login, resetPassword, registerStep1))
            insetViews.forEach { view ->
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = insets.systemWindowInsetTop
            }
            // The insets are consumed here, so child views do not apply the status bar inset a
            // second time.
            insets.consumeSystemWindowInsets()
        }
        // Invisible rather than gone keeps the top bar's layout stable when skip is configured at
        // the bottom instead.
        skip.visibleOrInvisible(featureConfig.isSkipOnTop())
        skip.setSafeOnClickListener {
            leaveForDestination()
        }
        // Each form is set up in a post on its own view, so the work runs after onCreate returns;
        // every setup for login, reset password and both register steps begins by animating its
        // form off screen.
        home.post {
            showHomeView(home)
        }
        signupSteps.post {
            showSignupStepsHome(signupSteps)
        }
        login.post {
            setupLoginView(login)
        }
        resetPassword.post {
            setupResetPasswordStep1View(resetPassword)
        }
        registerStep1.post {
            setupRegisterStep1View(registerStep1)
        }
        registerStep2.post {
            setupRegisterStep2View(registerStep2)
        }
        setupKeyboardHiding(viewBinding.root)
    }

    /**
     * Wires the classic home screen. Social buttons start a login through the view model, while
     * email and login slide their forms in; busy is released at the end of each form's entry
     * animation.
     */
    private fun showHomeView(view: HomeView) {
        viewBinding.setupHomeViewAccessibility()
        view.setOnFacebookClick {
            runIfNotBlocked {
                viewModel.loginWithFacebook()
                trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-fb+native', 0, 1);")
            }
        }
        view.setOnGoogleClick {
            runIfNotBlocked {
                viewModel.loginWithGoogle()
                trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-google+native', 0, 1);")
            }
        }
        view.setOnEmailClick {
            runIfNotBlocked {
                // Opening a form hides the skip button on top, and popping back to home shows it
                // again.
                setBackVisible(visible = false)
                viewBinding.setupRegisterStep1ViewAccessibility()
                showRegisterStep1(
                    view = viewBinding.registerStep1,
                    endAction = { viewModel.setBusy(false) }
                )
                trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-signup+native', 0, 1);")
                // A second event is sent, and which of the two strings is used depends on
                // isRegisterV1.
                trackingBridge.trackInWebView(
                    "ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-signup-v1+native', 0, 1);"
                        .takeIf { featureConfig.isRegisterV1() }
                        ?: "ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-signup-cv+native', 0, 1);"
                )
            }
        }
        view.setOnLoginClick {
            runIfNotBlocked {
                setBackVisible(visible = false)
                viewBinding.setupLoginViewAccessibility()
                showLoginView(
                    view = viewBinding.login,
                    endAction = { viewModel.setBusy(false) }
                )
                trackingBridge.trackInWebView("ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-login+native', 0, 1);")
            }
        }
        view.setShowBottomSkip(!featureConfig.isSkipOnTop())
        view.setOnSkipClick {
            leaveForDestination()
        }
        // The classic home and the signup-steps home are mutually exclusive: this one shows only
        // when multistep signup is off, while showSignupStepsHome shows its view only when it is
        // on.
        view.visibleOrGone(!featureConfig.isMultistepSignupEnabled())
    }

    /**
     * Wires the multistep signup home. Both role buttons open the bottom sheet on the matching
     * initial screen, and since showing a sheet has no animation end callback, busy is released
     * right after the sheet is shown.
     */
    private fun showSignupStepsHome(view: SignupStepsHomeView) {
        view.onGettingMarriedClicked = {
            runIfNotBlocked {
                trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile-app+s-form+o-main+i-next_couple+native', 0, 1);")
                showSignupStepsBottomSheet(
                    parent = SignupStepsBottomSheet,
                    view = SignupStepsBottomSheet.InitialScreen.GETTING_MARRIED
                )
                viewModel.setBusy(false)
            }
        }
        view.onImGuestClicked = {
            runIfNotBlocked {
                trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile-app+s-form+o-main+i-next_guest+native', 0, 1);")
                showSignupStepsBottomSheet(
                    parent = SignupStepsBottomSheet,
                    view = SignupStepsBottomSheet.InitialScreen.GUEST
                )
                viewModel.setBusy(false)
            }
        }
        // Unlike the other buttons, login here is not gated by runIfNotBlocked; it still releases
        // busy when the login form finishes sliding in.
        view.onLoginClicked = {
            with(viewBinding) {
                skip.gone()
                setupLoginViewAccessibility()
                showLoginView(
                    view = login,
                    endAction = { viewModel.setBusy(false) }
                )
            }
            trackingBridge.trackInWebView("ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-login+native', 0, 1);")
        }
        view.visibleOrGone(featureConfig.isMultistepSignupEnabled())
    }

    /**
     * The first callback passed to the sheet hides the keyboard when it is open, and the second
     * slides in the login form with the skip button removed. The sheet is tagged with the
     * companion's simple class name.
     */
    private fun showSignupStepsBottomSheet(parent: SignupStepsBottomSheet.Companion, view: SignupStepsBottomSheet.InitialScreen) {
        parent.newInstance(
            view,
            {
                setupSignupSheetContent(viewBinding)
            },
            {
                with(viewBinding) {
                    skip.gone()
                    showLoginView(
                        view = login,
                        endAction = {
                            viewModel.setBusy(false)
                            trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+o-step1+i-login+native', 0, 1);")
                        }
                    )
                }
            }
        )
            .show(supportFragmentManager, SignupStepsBottomSheet.Companion::class.java.simpleName)
    }

    private fun setupSignupSheetContent(binding: ActivityOnboardingBinding) {
        val root = binding.root
        // The keyboard is hidden only when the keyboard manager reports it visible on the root
        // view.
        if (keyboardManager.isKeyboardVisible(root)) {
            binding.root.context?.hideKeyboard(root)
        }
    }

    /**
     * Prepares the login form off screen and wires its buttons. Social and submit actions set
     * busy, and the view model's resulting state or error clears it.
     */
    private fun setupLoginView(view: LoginView) {
        setupAnimatedView(view, reverse = false)
        view.setOnFacebookClick {
            runIfNotBlocked {
                viewModel.loginWithFacebook()
                trackingBridge.trackInWebView("ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-fb+native', 0, 1);")
            }
        }
        view.setOnGoogleClick {
            runIfNotBlocked {
                viewModel.loginWithGoogle()
                trackingBridge.trackInWebView("ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-google+native', 0, 1);")
            }
        }
        view.setOnSubmitClick {
            runIfNotBlocked {
                viewModel.login(view.getEmail(), view.getPassword())
            }
        }
        view.setOnResetPasswordClick {
            runIfNotBlocked {
                showResetPassword(
                    view = viewBinding.resetPassword,
                    endAction = {
                        viewModel.setBusy(false)
                    }
                )
                trackingBridge.trackInWebView("ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-forgotpass+native', 0, 1);")
            }
        }
        // Back is pressed first so the login form pops off the stack (back never sets busy), and
        // only then is the register path checked against the busy flag.
        view.setOnRegisterClick {
            onBackPressed()
            runIfNotBlocked {
                // With multistep signup the bottom sheet opens on the role selector; otherwise the
                // classic register step 1 slides in.
                if (featureConfig.isMultistepSignupEnabled()) {
                    showSignupStepsBottomSheet(
                        parent = SignupStepsBottomSheet,
                        view = SignupStepsBottomSheet.InitialScreen.ROLE_SELECTOR
                    )
                    viewModel.setBusy(false)
                } else {
                    setBackVisible(visible = false)
                    with(viewBinding) {
                        setupRegisterStep1ViewAccessibility()
                        showRegisterStep1(
                            view = registerStep1,
                            endAction = {
                                viewModel.setBusy(false)
                            }
                        )
                    }
                }
                trackingBridge.trackInWebView("ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-signup+native', 0, 1);")
            }
        }
        view.setOnCancelClick {
            onBackPressed()
        }
    }

    /**
     * Prepares register step 1 off screen with role hints, the role dropdown and its buttons; Next
     * sends the e-mail for validation, and RegisterStep1Validated or an error follows.
     */
    private fun setupRegisterStep1View(view: RegisterStep1View) {
        setupAnimatedView(view, reverse = false)
        // With bride as the default role the form shows the selector hint and its optional
        // variant; otherwise both hint slots use the same role hint.
        view.setRoleHint(
            Pair(
                getString(R.string.onboarding_form_role_selector_hint.takeIf { featureConfig.isBrideRoleDefault() } ?: R.string.onboarding_form_role_hint),
                getString(R.string.onboarding_form_role_selector_optional_hint.takeIf { featureConfig.isBrideRoleDefault() } ?: R.string.onboarding_form_role_hint)
            )
        )
        // The BRIDE role id is preselected only when that default is configured and the role
        // exists; otherwise the dropdown starts with no selection. Role ids are turned into Ints,
        // so they must be numeric strings, or toInt throws.
        val defaultRoleId = viewModel.getUserRoles()
            .takeIf { featureConfig.isBrideRoleDefault() }
            ?.firstOrNull { it.id == UserRoleType.BRIDE.value }
            ?.id?.toInt()
        val roleItems = viewModel.getUserRoles().map { userRole ->
            GPDropDownItem(userRole.id.toInt(), userRole.description)
        }
        view.setRoleDropDown(
            PickerMode.ItemPicker(defaultRoleId, roleItems) { role ->
                view.setSelectedRoleId(role.id.toString())
                // A picked item with id 3 stores "3" on the view and the index of the role whose
                // id is "3" in the view model; a missing id gives index -1.
                viewModel.setSelectedRoleIndex(viewModel.getUserRoles().indexOfFirst { it.id == role.id.toString() })
            }
        )
        view.setOnNextClicked {
            runIfNotBlocked {
                viewModel.validateEmail(view.getEmail())
            }
        }
        view.setOnCancelClicked {
            onBackPressed()
        }
        view.setOnLoginClicked {
            goBackToLogin()
            viewBinding.setupLoginViewAccessibility()
        }
    }

    /**
     * Prepares register step 2 off screen. Hints, optional date, legal check and newsletter
     * visibility come from the feature config, and Register starts validation through
     * onRegisterStep2Next.
     */
    private fun setupRegisterStep2View(view: RegisterStep2View) {
        setupAnimatedView(view, reverse = false)
        view.setLocationHint(
            Pair(
                getString(R.string.onboarding_form_location_hint.takeIf { featureConfig.isAlternativeLocationHintEnabled() } ?: R.string.onboarding_form_town_hint),
                getString(R.string.onboarding_form_location_optional_hint.takeIf { featureConfig.isAlternativeLocationHintEnabled() } ?: R.string.onboarding_form_town_hint)
            )
        )
        view.setDateOptional(featureConfig.isOptionalDateOnboardingEnabled())
        // The legal check shows only when neither the alternative location hint nor the hidden
        // legal check option is enabled.
        view.setCheckLegalVisible(
            !featureConfig.isAlternativeLocationHintEnabled() && !featureConfig.isLegalCheckHidden()
        )
        view.setNewsLetterVisible(featureConfig.isNewsletterEnabled())
        view.setOnLegalTermsClicked {
            startActivity(legalTermsIntent)
            trackingBridge.trackInWebView("ga_trackPageviewAll('app-onboardingCondiciones.php', '', '/mobile_app/common/legal');")
        }
        view.setOnPrivacyPolicyClicked {
            startActivity(privacyPolicyIntent)
            trackingBridge.trackInWebView("ga_trackPageviewAll('app-onboardingPolitica.php', '', '/mobile_app/common/privacy');")
        }
        view.setOnCountryClicked {
            runIfNotBlocked {
                // Passes false, unlike the call in showRegisterStep1; the silent flag on the
                // resulting CountriesLoaded state decides whether the country picker opens.
                viewModel.loadCountries(false)
                viewModel.setBusy(false)
            }
        }
        view.setOnTownClicked {
            runIfNotBlocked {
                // The city picker opens only when a country index is selected and resolves to a
                // country with an id; otherwise nothing opens, and busy is released in both cases.
                viewModel.getSelectedCountryIndex()?.let { index ->
                    viewModel.getCountry(index)
                }?.id?.let { countryId ->
                    showCityPicker(countryId)
                }
                viewModel.setBusy(false)
            }
        }
        view.setOnRegisterClicked {
            runIfNotBlocked {
                onRegisterStep2Next()
            }
        }
        view.setOnBackClicked {
            onBackPressed()
            trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+o-step2+i-goback+native', 0, 1);")
        }
    }

    /**
     * Prepares the reset form off screen from the bottom; submitting sends the e-mail to the view
     * model, which answers with PasswordResetSent or an error.
     */
    private fun setupResetPasswordStep1View(view: ResetPasswordView) {
        setupAnimatedView(view, AnimationDirection.BOTTOM, reverse = false)
        view.setOnResetPasswordClicked { email ->
            runIfNotBlocked {
                viewModel.resetPassword(email)
            }
        }
        view.setOnCancelClicked {
            onBackPressed()
        }
        view.setOnBackClicked {
            onBackPressed()
        }
    }

    /**
     * Pushes LOGIN_VIEW, disables One Tap and slides the login form in. endAction is the usual
     * place where callers release busy once the animation completes.
     */
    private fun showLoginView(
        view: LoginView,
        startAction: (() -> Unit)? = null,
        endAction: (() -> Unit)? = null,
        delay: Long? = null
    ) {
        setFormStep(FormState.LOGIN_VIEW)
        view.visible()
        viewModel.setOneTapEnabled(false)
        // Animates viewBinding.login, which every caller passes as the view anyway.
        viewBinding.login.animateIn(screenWidth(), screenHeight(), startAction, endAction, delay)
        trackingBridge.trackInWebView("ga_trackPageviewAll('app-onboardingSimpleLogin.php', '', '/mobile_app/groups/user_access');")
    }

    private fun showRegisterStep1(
        view: RegisterStep1View,
        startAction: (() -> Unit)? = null,
        endAction: (() -> Unit)? = null,
        delay: Long? = null
    ) {
        // Pushes the step and loads countries early with true, so a default country can be chosen
        // before step 2 is reached.
        setFormStep(FormState.REGISTER_VIEW_STEP_1)
        view.visible()
        viewModel.loadCountries(true)
        val userRoles = viewModel.getUserRoles()
        // With bride as default, the bride role is set on the view and stored as the selected
        // index; when bride is not among the roles, takeIf turns -1 into null and the selection is
        // cleared.
        if (featureConfig.isBrideRoleDefault()) {
            viewModel.setSelectedRoleIndex(
                userRoles.indexOfFirst { it.id == UserRoleType.BRIDE.value }
                    .takeIf { it != -1 }
                    ?.also { index ->
                        view.setSelectedRoleId(userRoles[index].id)
                        viewModel.setSelectedRoleIndex(index)
                    }
            )
        }
        // One Tap is turned off only when the current auth method is the plain form, so a social
        // sign-up that lands here keeps it.
        if (viewModel.getAuthMethod() is AuthMethod.Form) {
            viewModel.setOneTapEnabled(false)
        }
        view.animateIn(screenWidth(), screenHeight(), startAction, endAction, delay)
        trackingBridge.trackInWebView("ga_trackPageviewAll('app-onboardingSignupFull.php', '', '/mobile_app/groups/user_singup');")
    }

    private fun showRegisterStep2(
        view: RegisterStep2View,
        startAction: (() -> Unit)? = null,
        endAction: (() -> Unit)? = null,
        delay: Long? = null
    ) {
        setFormStep(FormState.REGISTER_VIEW_STEP_2)
        view.visible()
        view.animateIn(screenWidth(), screenHeight(), startAction, endAction, delay)
    }

    /**
     * Marks step 1 of the reset flow, resets the reset view to step 1 and fills in whatever e-mail
     * the login form holds before sliding it in.
     */
    private fun showResetPassword(
        view: ResetPasswordView,
        startAction: (() -> Unit)? = null,
        endAction: (() -> Unit)? = null,
        delay: Long? = null
    ) {
        viewBinding.setupResetPasswordStep1ViewAccessibility()
        setFormStep(FormState.RESET_PASSWORD_VIEW_STEP_1)
        view.visible()
        val resetPasswordView = viewBinding.resetPassword
        resetPasswordView.resetToStep1()
        resetPasswordView.setEmail(viewBinding.login.getEmail())
        resetPasswordView.animateIn(screenWidth(), screenHeight(), startAction, endAction, delay)
        trackingBridge.trackInWebView("ga_trackPageviewAll('app-onboardingRecuperaPassword.php', '', '/mobile_app/groups/user_remember');")
    }

    /**
     * With replace the current top is swapped instead of stacked, for example [LOGIN_VIEW,
     * RESET_PASSWORD_VIEW_STEP_1] becomes [LOGIN_VIEW, RESET_PASSWORD_VIEW_STEP_2]. replace needs
     * a non-empty stack, because Stack.pop throws EmptyStackException when empty.
     */
    private fun setFormStep(formState: FormState, replace: Boolean = false) {
        viewStack.takeIf { replace }?.pop()
        viewStack.push(formState)
        viewBinding.ghostBack.visibleOrGone(viewStack.isNotEmpty())
    }

    /**
     * Runs the action only while the view model is not busy. By default it also marks busy first,
     * so the action or a later callback such as an animation end, showError or renderContent must
     * clear it, or every gated control stays blocked.
     */
    private fun runIfNotBlocked(setLoading: Boolean = true, action: () -> Unit) {
        if (!viewModel.isBusy()) {
            if (setLoading) {
                viewModel.setBusy(true)
            }
            action()
        }
    }

    /**
     * Only acts when skip is configured on top; otherwise the bottom skip lives on the home view
     * and is left alone.
     */
    private fun setBackVisible(visible: Boolean) {
        if (featureConfig.isSkipOnTop()) {
            viewBinding.skip.visibleOrInvisible(visible)
        }
    }

    /**
     * Passing null clears the social spinners on both the home and login views; an AuthMethod
     * shows the spinner for that method.
     */
    private fun setLoadingState(loading: AuthMethod?) {
        viewBinding.home.setLoading(loading)
        viewBinding.login.setLoading(loading)
    }

    /**
     * Despite its name this only animates the view out; reverse defaults to true here, while the
     * setup functions pass false.
     */
    private fun setupAnimatedView(
        view: View,
        direction: AnimationDirection = AnimationDirection.BOTTOM,
        reverse: Boolean = true,
        onEndAction: (() -> Unit)? = null
    ) {
        animateViewOut(view, direction, reverse, onEndAction)
    }

    private fun animateViewOut(
        view: View,
        direction: AnimationDirection,
        reverse: Boolean,
        onEndAction: (() -> Unit)?
    ) {
        view.animateOut(screenWidth(), screenHeight(), direction, reverse, onEndAction)
    }

    /**
     * Pops the current form first, usually register step 1, and then shows login; because back
     * does not set busy, the following gated block still runs.
     */
    private fun goBackToLogin() {
        onBackPressed()
        runIfNotBlocked {
            setBackVisible(visible = false)
            showLoginView(
                view = viewBinding.login,
                endAction = {
                    viewModel.setBusy(false)
                    trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+o-step1+i-login+native', 0, 1);")
                }
            )
        }
    }

    private fun setupRegisterStep2Accessibility() {
        viewBinding.registerStep2.clear()
        setupAnimatedView(
            viewBinding.registerStep2,
            onEndAction = {
                viewModel.setBusy(false)
            }
        )
    }

    private fun showResetPasswordBack() {
        viewBinding.resetPassword.clear()
        setupAnimatedView(
            viewBinding.resetPassword,
            AnimationDirection.BOTTOM,
            onEndAction = {
                viewModel.setBusy(false)
            }
        )
    }

    /**
     * Marks onboarding finished, opens the destination and finishes this activity, so back from
     * there does not return here.
     */
    private fun leaveForDestination() {
        runIfNotBlocked {
            trackingBridge.track("onboarding register later")
            trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-hide', 'd-mobile_app+s-onboarding+i-hide+native', 0, 1);")
            viewModel.setOnboardingFinished()
            startActivity(Intent(this, destinationActivity))
            finish()
        }
    }

    private fun showCityPicker(countryId: String) {
        // The chosen city fills both the visible town text and the selected city that registration
        // later reads its id and region from.
        CitySearchDialogFragment.newInstance(countryId, { city ->
            viewBinding.registerStep2.setTown(city.desc)
            viewBinding.registerStep2.setSelectedCity(city)
        }).show(supportFragmentManager, "javaClass")
    }

    /**
     * Selects the first country whose id equals the country_id resource; when none matches nothing
     * is selected and step 2 keeps its current values.
     */
    private fun selectCountryById(countries: List<Country>) {
        val defaultCountryId = getString(R.string.country_id)
        for (index in 0 until countries.size) {
            if (countries[index].id == defaultCountryId) {
                selectCountry(index)
                break
            }
        }
    }

    /**
     * Changing country resets the town text and selected city, since a city picked for the
     * previous country no longer applies; when getCountry yields null nothing changes.
     */
    private fun selectCountry(index: Int) {
        viewModel.getCountry(index)?.let { country ->
            with(viewBinding.registerStep2) {
                setCountry(country.desc)
                setSelectedCountryId(country.id)
                setTown("")
                setSelectedCity(null)
            }
            viewModel.setSelectedCountryIndex(index)
        }
    }

    /**
     * A single-choice dialog that reports the tapped index and closes itself; a default index of
     * -1 opens it with no item checked.
     */
    private fun showPicker(hints: Array<String>, defaultSelectedIndex: Int, onSelect: ((Int) -> Unit)?) {
        val builder = AlertDialog.Builder(this)
        title = null
        builder.setSingleChoiceItems(hints, defaultSelectedIndex) { dialog, which ->
            onSelect?.invoke(which)
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * Reached from ReadyToRegister. With a social photo URL the image is downloaded first and
     * registration is sent with the file on the UI thread; without one it is sent right away.
     */
    private fun showDateOrTerms() {
        val photoUrl = viewModel.getSocialPhotoUrl()
        if (photoUrl != null) {
            // The social profile picture is downloaded first so it can be sent with the registration
            photoUrl.toProfilePhotoUrl().downloadToFile(this) { file ->
                runOnUiThread {
                    sendRegistration(file)
                }
            }
        } else {
            sendRegistration()
        }
    }

    private fun sendRegistration(photo: File? = null) {
        with(viewBinding) {
            // Builds the request from both form steps: the date is formatted dd/MM/yyyy, and a
            // missing date, country, city, role or photo becomes an empty string. Terms acceptance
            // is always sent as true.
            viewModel.registerUser(
                RegisterUserInput(
                    userName = registerStep1.getName(),
                    partnersName = "",
                    email = registerStep1.getEmail(),
                    password = registerStep1.getPassword(),
                    birthdate = registerStep2.getDateSelected()?.time?.toFormattedString("dd/MM/yyyy") ?: "",
                    country = registerStep2.getSelectedCountryId() ?: "",
                    cityId = registerStep2.getSelectedCity()?.id ?: "",
                    cityName = registerStep2.getSelectedCity()?.region ?: "",
                    adults = null,
                    children = null,
                    roleId = registerStep1.getSelectedRoleId() ?: "",
                    profileImageUrl = viewModel.getSocialPhotoUrl() ?: "",
                    webSetId = WebView(this@OnBoardingActivity).getWebSetId(),
                    termsAndPrivacy = true,
                    language = getLocale(),
                    ipAddress = "",
                    operatingSystem = "Android",
                    origin = viewModel.getAuthMethod().type,
                    profileImageFile = photo
                )
            )
        }
    }

    /**
     * Collects the same values that sendRegistration later sends and asks the view model to
     * validate them; success arrives as ReadyToRegister. The arguments are positional, so their
     * order must follow ValidateUserRegistrationInput's constructor.
     */
    private fun onRegisterStep2Next() = with(viewBinding) {
        val name = registerStep1.getName()
        val email = registerStep1.getEmail()
        val password = registerStep1.getPassword()
        val date = registerStep2.getDateSelected()?.time?.toFormattedString("dd/MM/yyyy") ?: ""
        val countryId = registerStep2.getSelectedCountryId() ?: ""
        val cityId = registerStep2.getSelectedCity()?.id ?: ""
        val region = registerStep2.getSelectedCity()?.region ?: ""
        val roleId = registerStep1.getSelectedRoleId() ?: ""
        val photoUrl = viewModel.getSocialPhotoUrl() ?: ""
        val webSetId = WebView(this@OnBoardingActivity).getWebSetId()
        viewModel.validateRegistration(
            ValidateUserRegistrationInput(
                name,
                email,
                password,
                date,
                countryId,
                cityId,
                region,
                roleId,
                photoUrl,
                true,
                webSetId
            )
        )
    }

    /**
     * Every error first releases busy and stops all loading indicators, so the user can act again;
     * then the error type picks a field message or a dialog. Types not listed get only that reset.
     */
    private fun showError(error: Throwable) {
        viewModel.setBusy(false)
        setLoadingState(loading = null)
        viewBinding.registerStep1.stopLoading()
        viewBinding.registerStep2.stopLoading()
        when (error) {
            is OnBoardingError.LoginEmailError ->
                viewBinding.login.setEmailError(getString(R.string.onboarding_error_login_email))
            is OnBoardingError.LoginPasswordError ->
                viewBinding.login.setPasswordError(getString(R.string.onboarding_error_login_password))
            is OnBoardingError.FacebookError ->
                buildAlertDialog(message = R.string.onboarding_error_facebook, positiveButton = DialogButton(R.string.ok)).show()
            is OnBoardingError.GoogleError ->
                buildAlertDialog(message = R.string.onboarding_error_google, positiveButton = DialogButton(R.string.ok)).show()
            is OnBoardingError.ResetPasswordError ->
                buildAlertDialog(message = R.string.onboarding_error_generic, positiveButton = DialogButton(R.string.ok)).show()
            // On the form shown: the reset password's e-mail or the registration's.
            is OnBoardingError.InvalidEmail -> if (viewStack.lastOrNull() == FormState.RESET_PASSWORD_VIEW_STEP_1)
                viewBinding.resetPassword.setEmailError(getString(R.string.onboarding_error_email_invalid))
            else viewBinding.registerStep1.setEmailError(getString(R.string.onboarding_error_email_invalid))
            is OnBoardingError.EmailAlreadyRegistered ->
                buildAlertDialog(
                    message = R.string.onboarding_error_email_registered,
                    negativeButton = DialogButton(R.string.ok),
                    positiveButton = DialogButton(
                        R.string.onboarding_login,
                        DialogInterface.OnClickListener { _, _ -> goBackToLogin() }
                    )
                ).show()
            is OnBoardingError.RegisterError ->
                buildAlertDialog(message = R.string.onboarding_error_generic, positiveButton = DialogButton(R.string.ok)).show()
            is OnBoardingError.OneTapError -> (error as? OnBoardingError.OneTapError.Cancelled)?.let { cancelled ->
                trackingBridge.trackInWebView(
                    "ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+i-close-onetap+native', 0, 1);"
                        .takeIf { cancelled.isLogin }
                        ?: "ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+i-close-onetap+native', 0, 1);"
                )
            }
            is OnBoardingError.ValidationError ->
                buildAlertDialog(message = R.string.onboarding_error_generic, positiveButton = DialogButton(R.string.ok)).show()
            is ErrorResponse.NoInternet ->
                buildAlertDialog(message = R.string.onboarding_error_no_internet, positiveButton = DialogButton(R.string.ok)).show()
            is ErrorResponse.Unexpected ->
                buildAlertDialog(message = R.string.onboarding_error_generic, positiveButton = DialogButton(R.string.ok)).show()
        }
    }

    /**
     * Turns each OnBoardingState into UI. Spinners are cleared first, so only a Loading state
     * turns one back on, for its own auth method.
     */
    private fun renderContent(viewState: OnBoardingState) {
        setLoadingState(loading = null)
        when (viewState) {
            is OnBoardingState.Loading -> setLoadingState(loading = viewState.authMethod)
            is OnBoardingState.SocialDataLoaded -> {
                (viewState.authMethod as? AuthMethod.Google.OneTap)?.let { oneTap ->
                    trackingBridge.trackInWebView(
                        "ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-google-onetap+native', 0, 1);"
                            .takeIf { oneTap.isLogin }
                            ?: "ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-google-onetap+native', 0, 1);"
                    )
                }
                with(viewBinding.registerStep1) {
                    setName(viewState.user.name ?: "")
                    setEmail(viewState.user.email ?: "")
                    // When social data arrives while login is on top, busy is briefly cleared so
                    // the gated back press can pop login, then set again so the step 1 animation
                    // end is what finally releases it.
                    if (viewStack.takeIf { !it.empty() }?.peek() == FormState.LOGIN_VIEW) {
                        viewModel.setBusy(false)
                        onBackPressed()
                        viewModel.setBusy(true)
                    }
                    setBackVisible(visible = false)
                    // Social sign-up goes through register step 1 with the name and e-mail already
                    // filled in from the social profile.
                    showRegisterStep1(this, endAction = { viewModel.setBusy(false) })
                }
            }
            is OnBoardingState.PasswordResetSent -> {
                viewBinding.login.setEmail(viewState.email)
                // The stack switch to reset step 2 and the busy release happen only after the
                // reset view finishes showing its success step.
                viewBinding.resetPassword.showSuccess {
                    viewBinding.setupResetPasswordStep2ViewAccessibility()
                    setFormStep(FormState.RESET_PASSWORD_VIEW_STEP_2, replace = true)
                    viewModel.setBusy(false)
                }
                trackingBridge.trackInWebView("ga_trackEventAll('LoginTracking', 'a-submit', 'd-mobile_app+s-onboarding+dt-forgotpass+native', 0, 1);")
            }
            is OnBoardingState.RegisterStep1Validated -> {
                // AutofillManager exists from API 26; committing ends the autofill session, so the
                // entered credentials can be offered for saving.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getSystemService(AutofillManager::class.java).commit()
                }
                with(viewBinding) {
                    viewModel.saveCredentials(registerStep1.getEmail(), registerStep1.getPassword())
                    registerStep1.stopLoading()
                    showRegisterStep2(
                        view = registerStep2,
                        endAction = {
                            setupRegisterStep2ViewAccessibility()
                            viewModel.setBusy(false)
                        }
                    )
                }
                trackingBridge.trackInWebView("ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+o-step1+i-next+native', 0, 1);")
                trackingBridge.trackInWebView(
                    "ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+o-step1-v1+i-next+native', 0, 1);"
                        .takeIf { featureConfig.isRegisterV1() }
                        ?: "ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+o-step1-cv+i-next+native', 0, 1);"
                )
            }
            is OnBoardingState.CountriesLoaded -> {
                // A default country is chosen only when none is selected yet, and the picker opens
                // unless the state is silent.
                if (!viewState.hasSelectedCountry) {
                    selectCountryById(viewState.countries)
                }
                if (!viewState.silent) {
                    showPicker(
                        hints = viewState.countries.map { it.desc }.toTypedArray(),
                        defaultSelectedIndex = viewModel.getSelectedCountryIndex() ?: -1,
                        onSelect = { index ->
                            if (index >= 0 && viewState.countries.size > index) {
                                selectCountry(index)
                            }
                        }
                    )
                }
            }
            is OnBoardingState.ReadyToRegister -> showDateOrTerms()
            is OnBoardingState.Authenticated -> {
                // Releases busy, clears the spinners and marks onboarding finished before any
                // navigation happens.
                viewModel.setBusy(false)
                setLoadingState(loading = null)
                viewBinding.registerStep2.stopLoading()
                viewModel.setOnboardingFinished()
                trackingBridge.trackInWebView(
                    when (viewState) {
                        is OnBoardingState.Authenticated.LoggedIn ->
                            "ga_trackEventAll('LoginTracking', 'a-submit', 'd-mobile_app+s-onboarding+dt-login+native', 0, 1);"
                        is OnBoardingState.Authenticated.Registered ->
                            "ga_trackEventAll('SignUpTracking', 'a-submit', 'd-mobile_app+s-onboarding+o-step2+i-signup+native', 0, 1);"
                    }
                )
                // Only registrations produce this event, chosen by auth method; for a login the
                // when yields null and nothing is sent.
                when ((viewState as? OnBoardingState.Authenticated.Registered)?.authMethod) {
                    is AuthMethod.Facebook -> "ga_trackEventAll('SignUpTracking', 'a-run', 'd-mobile_app_native+s-onboarding_fb', 0, 1);"
                    is AuthMethod.Google -> "ga_trackEventAll('SignUpTracking', 'a-run', 'd-mobile_app_native+s-onboarding_google', 0, 1);"
                    is AuthMethod.Form -> "ga_trackEventAll('SignUpTracking', 'a-run', 'd-mobile_app_native+s-onboarding', 0, 1);"
                    else -> null
                }?.let { trackingBridge.trackInWebView(it) }
                ((viewState as? OnBoardingState.Authenticated.LoggedIn)?.authMethod as? AuthMethod.Google.OneTap)?.let { oneTap ->
                    trackingBridge.trackInWebView(
                        "ga_trackEventAll('LoginTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-google-onetap+native', 0, 1);"
                            .takeIf { oneTap.isLogin }
                            ?: "ga_trackEventAll('SignUpTracking', 'a-click', 'd-mobile_app+s-onboarding+dt-google-onetap+native', 0, 1);"
                    )
                }
                // Both whens cover every subtype, so eventLabel always holds one label; a
                // registration also sends two extra events first.
                val eventLabel = when (viewState) {
                    is OnBoardingState.Authenticated.LoggedIn -> when (viewState.authMethod) {
                        is AuthMethod.Facebook -> "login facebook"
                        is AuthMethod.Google -> "login google"
                        is AuthMethod.Form -> "login form"
                    }
                    is OnBoardingState.Authenticated.Registered -> {
                        trackingBridge.track("registro")
                        trackingBridge.track("onboarding_register_success")
                        when (viewState.authMethod) {
                            is AuthMethod.Facebook -> "registro facebook"
                            is AuthMethod.Google -> "registro google"
                            is AuthMethod.Form -> "registro form"
                        }
                    }
                }
                trackingBridge.track(eventLabel)

                // The session is saved before either exit path, so it is stored whether it is
                // returned to a caller or not.
                sessionHandler.save(viewState.session)

                // Launched through AuthContract, the caller gets the session back instead.
                authInput?.let { input ->
                    setResult(RESULT_OK, AuthContract.resultIntent(input, viewState.session))
                    finish()
                    // The return skips the destination launch below, since the AuthContract caller
                    // receives the session in the result instead.
                    return
                }

                val intent = Intent(this, destinationActivity)
                if (viewState is OnBoardingState.Authenticated.Registered) {
                    // After a registration the destination receives a success flag and the name
                    // from register step 1; a login sends neither extra.
                    intent.putExtra("ONBOARDING_EVENT_REGISTER_SUCCESS", true)
                    intent.putExtra("ONBOARDING_EVENT_REGISTER_USER_NAME", viewBinding.registerStep1.getName())
                }

                startActivity(intent)
                finish()
            }
            is OnBoardingState.RegisterStep1Loading -> viewBinding.registerStep1.startLoading()
            is OnBoardingState.RegisterStep2Loading -> viewBinding.registerStep2.startLoading()
        }
    }

}

/*
 * Builds one page of the sign-up pager in code as a vertical LinearLayout, with widgets chosen by
 * the Step stored in its arguments. Everything the page reads or writes comes through the adapter
 * field, which SignupStepsAdapter.getItem sets: the shared SignupForm, the role callbacks, the
 * page counter and onFinish. Each input step ends with a next button. Its check marks failing
 * fields with an error, writes to the form only when all checks pass, and then calls onFinish.
 * ROLE gets no next button, only three buttons that call the adapter's callbacks.
 */
package net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.adapter

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import java.text.DateFormat
import java.util.Calendar
import net.wellavik.libraries.base.extensions.isValidEmail
import net.wellavik.planner.multi.onboarding.R
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Country
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.adapter.SignupStepsAdapter.Step
import net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.model.SignupForm

/**
 * One sign-up step. Its button checks the step's fields, writes them to the form and goes on; a
 * page restored without its adapter stays empty.
 */
class SignupStepFragment : Fragment() {
    /**
     * The adapter is not stored in the arguments Bundle, so it is null in a fragment the system
     * recreates, and onCreateView then returns an empty page.
     */
    internal var adapter: SignupStepsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val adapter = adapter ?: return page
        // newInstance always sets both arguments; a fragment created any other way throws here
        // from requireArguments.
        val step = requireArguments().getSerializable(KEY_STEP) as Step
        // pageIndex() is read once, when the view is made, so this text does not follow later page
        // changes.
        page.contentDescription = getString(R.string.signup_steps_counter, adapter.pageIndex(), adapter.count)
        // with makes the form's LiveData fields reachable by bare name in the lambdas below, which
        // run on click, not now.
        with(adapter.form) {
            when (step) {
                Step.ROLE -> {
                    page.button(R.string.signup_steps_getting_married) { adapter.onGettingMarried() }
                    page.button(R.string.signup_steps_guest) { adapter.onGuest() }
                    page.button(R.string.onboarding_btn_login) { adapter.onLogin() }
                    // Returns early so ROLE gets no next button; its three buttons move on through
                    // the adapter callbacks instead.
                    return page
                }
                Step.YOU_AND_PARTNER -> {
                    val name = page.input(R.string.onboarding_name_hint)
                    val partner = page.input(R.string.signup_steps_partner_hint)
                    page.next {
                        // Only the name is required; an empty partner field is stored as an empty
                        // string, since value() trims.
                        required(name).also { valid ->
                            if (valid) {
                                userName.value = name.value()
                                partnersName.value = partner.value()
                                // Keeps a country already chosen; otherwise stores a default built
                                // from the country_id resource with an empty second field.
                                country.value = country.value ?: Country(getString(R.string.country_id), "")
                            }
                        }
                    }
                }
                Step.WEDDING_DATE -> {
                    // Created with an empty action, which the next line replaces, because the
                    // listener needs the button itself to show the picked date.
                    val date = page.button(R.string.onboarding_form_date_hint) {}
                    date.setOnClickListener {
                        // The picker opens on today's date each time, not on an earlier pick.
                        val calendar = Calendar.getInstance()
                        // The listener's month is zero-based, like Calendar.MONTH, so it passes
                        // straight into set, which gives local midnight of that day.
                        DatePickerDialog(requireContext(), { _, year, month, day ->
                            birthDate.value = Calendar.getInstance().apply { set(year, month, day, 0, 0, 0) }.time
                            date.text = DateFormat.getDateInstance().format(birthDate.value!!)
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
                    }
                    // Passes whenever the shared form holds a date, including one stored earlier;
                    // otherwise the error shows on the date button.
                    page.next { (birthDate.value != null).also { if (!it) date.error = getString(R.string.onboarding_error_required) } }
                }
                Step.DETAILS -> {
                    val adultCount = page.input(R.string.signup_steps_adults_hint, InputType.TYPE_CLASS_NUMBER)
                    val childCount = page.input(R.string.signup_steps_children_hint, InputType.TYPE_CLASS_NUMBER)
                    page.next {
                        // Always valid: text that is not an Int, empty or too long included,
                        // stores null, while "2" stores Count(2).
                        adults.value = adultCount.value().toIntOrNull()?.let { SignupForm.Selection.Count(it) }
                        adultsChildren.value = childCount.value().toIntOrNull()?.let { SignupForm.Selection.Count(it) }
                        true
                    }
                }
                Step.CREDENTIALS, Step.GUEST_FORM -> {
                    // Only GUEST_FORM asks for a name; for CREDENTIALS name is null, which counts
                    // as valid.
                    val name = if (step == Step.GUEST_FORM) page.input(R.string.onboarding_name_hint) else null
                    val mail = page.input(R.string.onboarding_email_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    val pass = page.input(R.string.onboarding_password_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    val terms = CheckBox(context).apply { setText(R.string.onboarding_legal_check) }.also { page.addView(it) }
                    page.next {
                        // listOf evaluates every check before all runs, so each failing field gets
                        // its error at once instead of stopping at the first.
                        val valid = listOf(
                            name?.let { required(it) } ?: true,
                            check(mail, mail.value().isValidEmail(), R.string.onboarding_error_email_invalid),
                            check(pass, pass.value().length >= MIN_PASSWORD_LENGTH, R.string.signup_steps_password_error),
                            terms.isChecked.also { if (!it) terms.error = getString(R.string.onboarding_error_required) }
                        ).all { it }
                        valid.also {
                            if (it) {
                                // CREDENTIALS leaves userName as YOU_AND_PARTNER stored it.
                                name?.let { userName.value = it.value() }
                                email.value = mail.value()
                                password.value = pass.value()
                                hasAgreedToTerms.value = true
                            }
                        }
                    }
                }
            }
        }
        return page
    }

    /**
     * Each call appends to the page, so call order is the top-to-bottom order on screen.
     */
    private fun LinearLayout.input(@StringRes hint: Int, type: Int = InputType.TYPE_CLASS_TEXT) =
        EditText(context).apply {
            setHint(hint)
            inputType = type
        }.also { addView(it) }

    private fun LinearLayout.button(@StringRes label: Int, onClick: () -> Unit) =
        Button(context).apply {
            setText(label)
            setOnClickListener { onClick() }
        }.also { addView(it) }

    /** The page's button: goes on when [valid] passes. */
    private fun LinearLayout.next(valid: () -> Boolean) =
        Button(context).apply {
            // Label from newInstance: the adapter passes its create text for the last page and its
            // next text for the others.
            text = requireArguments().getString(KEY_BUTTON)
            // The adapter is read at click time; when it is null, a passing check does nothing.
            setOnClickListener { if (valid()) adapter?.onFinish?.invoke() }
        }.also { addView(it) }

    private fun EditText.value() = text.toString().trim()

    private fun required(input: EditText) = check(input, input.value().isNotEmpty(), R.string.onboarding_error_required)

    /**
     * Sets or clears the field's error in one place and returns valid, so callers can combine
     * results.
     */
    private fun check(input: EditText, valid: Boolean, @StringRes error: Int) =
        valid.also { input.error = if (it) null else getString(error) }

    companion object {
        private const val KEY_STEP = "step"
        private const val KEY_BUTTON = "button"
        /**
         * Counted after trimming, so "  abc12 " has 5 characters and fails; the stored password is
         * trimmed too.
         */
        private const val MIN_PASSWORD_LENGTH = 6

        /**
         * The returned fragment still needs its adapter set; getItem does that.
         */
        fun newInstance(step: Step, buttonText: String) = SignupStepFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_STEP, step)
                putString(KEY_BUTTON, buttonText)
            }
        }
    }
}

/*
 * Shows the second registration page, built in code: a date button that opens a picker, country
 * and town buttons whose values the host supplies, the legal checkbox with its links, a newsletter
 * checkbox and navigation. The date is picked inside the view and kept in dateSelected. The
 * country id and city are only stored through setters and getters for the host. The register
 * button checks the date and the visible legal box before it runs its action.
 */
package net.wellavik.planner.multi.onboarding.presentation.views

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import net.wellavik.libraries.android.extensions.visibleOrGone
import net.wellavik.planner.features.city_search.models.City
import net.wellavik.planner.multi.onboarding.R

/**
 * Registration step 2: wedding date, country, town, the legal terms and the newsletter.
 */
class RegisterStep2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val date = addButton(R.string.onboarding_form_date_hint)
    private val country = addButton(R.string.onboarding_form_country_hint)
    private val town = addButton(R.string.onboarding_form_town_hint)
    private val legal = CheckBox(context).apply { setText(R.string.onboarding_legal_check) }.also { addView(it) }
    private val legalTerms = addButton(R.string.onboarding_legal_terms)
    private val privacyPolicy = addButton(R.string.onboarding_privacy_policy)
    private val newsletter = CheckBox(context).apply { setText(R.string.onboarding_newsletter) }.also { addView(it) }
    private val register = addButton(R.string.onboarding_register)
    private val back = addButton(R.string.onboarding_back)
    /**
     * Empty until setLocationHint runs; setTown falls back to it for an empty name.
     */
    private var townHint = ""
    private var dateSelected: Date? = null
    /**
     * False by default, so the date is required until the host turns that off.
     */
    private var dateOptional = false
    private var selectedCountryId: String? = null
    private var selectedCity: City? = null

    init {
        orientation = VERTICAL
        date.setOnClickListener {
            // Opens on the last picked date, or on today when none is picked.
            val calendar = Calendar.getInstance().apply { dateSelected?.let { time = it } }
            // The picker's month is zero-based like Calendar.MONTH, and set gives local midnight
            // of the chosen day.
            DatePickerDialog(context, { _, year, month, day ->
                dateSelected = Calendar.getInstance().apply { set(year, month, day, 0, 0, 0) }.time
                // Formatted in the default date style of the device locale.
                date.text = DateFormat.getDateInstance().format(dateSelected!!)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /** first is the town field's label, second what accessibility services read for it. */
    fun setLocationHint(hint: Pair<String, String>) {
        townHint = hint.first
        town.text = hint.first
        town.contentDescription = hint.second
    }

    fun setDateOptional(optional: Boolean) {
        dateOptional = optional
    }

    fun setCheckLegalVisible(visible: Boolean) = legal.visibleOrGone(visible)

    fun setNewsLetterVisible(visible: Boolean) = newsletter.visibleOrGone(visible)

    fun setCountry(name: String) {
        country.text = name
    }

    fun setSelectedCountryId(id: String?) {
        selectedCountryId = id
    }

    fun getSelectedCountryId(): String? = selectedCountryId

    fun setTown(name: String) {
        // An empty name brings back the hint label, so a cleared town shows the placeholder again.
        town.text = name.ifEmpty { townHint }
    }

    fun setSelectedCity(city: City?) {
        selectedCity = city
    }

    fun getSelectedCity(): City? = selectedCity

    fun getDateSelected(): Date? = dateSelected

    fun getNewsLetterChecked(): Boolean = newsletter.isChecked

    /**
     * Only the date and both checkboxes reset. Country, town, their ids and dateOptional are kept,
     * and errors on the date button and legal box stay until the next register click.
     */
    fun clear() {
        dateSelected = null
        date.setText(R.string.onboarding_form_date_hint)
        legal.isChecked = false
        newsletter.isChecked = false
    }

    /**
     * Only register is disabled; back and the picker buttons stay clickable while loading.
     */
    fun startLoading() {
        register.isEnabled = false
    }

    fun stopLoading() {
        register.isEnabled = true
    }

    fun setOnLegalTermsClicked(action: () -> Unit) = legalTerms.setOnClickListener { action() }

    fun setOnPrivacyPolicyClicked(action: () -> Unit) = privacyPolicy.setOnClickListener { action() }

    fun setOnCountryClicked(action: () -> Unit) = country.setOnClickListener { action() }

    fun setOnTownClicked(action: () -> Unit) = town.setOnClickListener { action() }

    /**
     * Registering needs the date (unless optional) and, when shown, the legal check; a missing one
     * is marked instead.
     */
    fun setOnRegisterClicked(action: () -> Unit) = register.setOnClickListener {
        val required = context.getString(R.string.onboarding_error_required)
        // takeIf yields null when the check passes, so each error is set or cleared on every
        // click.
        date.error = required.takeIf { !dateOptional && dateSelected == null }
        // The box is required only while its visibility is VISIBLE; hidden through
        // setCheckLegalVisible it never blocks registering.
        legal.error = required.takeIf { legal.visibility == VISIBLE && !legal.isChecked }
        // Both errors are set before this test, so two missing fields show at the same time.
        if (date.error == null && legal.error == null) action()
    }

    fun setOnBackClicked(action: () -> Unit) = back.setOnClickListener { action() }
}

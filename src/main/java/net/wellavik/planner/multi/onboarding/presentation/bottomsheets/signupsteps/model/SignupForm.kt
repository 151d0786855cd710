package net.wellavik.planner.multi.onboarding.presentation.bottomsheets.signupsteps.model

import androidx.lifecycle.MutableLiveData
import java.util.Date
import net.wellavik.planner.features.city_search.models.City
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Country

/**
 * What the sign-up steps collect, one field each, shared by every step page.
 */
class SignupForm {
    val userName = MutableLiveData<String>()
    val partnersName = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val birthDate = MutableLiveData<Date>()
    val country = MutableLiveData<Country>()
    val city = MutableLiveData<City>()
    val adults = MutableLiveData<Selection>()
    val adultsChildren = MutableLiveData<Selection>()
    val hasAgreedToTerms = MutableLiveData<Boolean>()

    /** A value picked from a list; a count of people, say. */
    sealed class Selection {
        data class Count<T>(val value: T) : Selection()
    }
}

/*
 * The one failure a country list load reports other than having no connection.
 */
package net.wellavik.core.core_domain_locations.usecases.getcountrylist

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class GetCountryListError(cause: Throwable? = null) : ErrorResponse(cause) {
    class CountriesError(cause: Throwable? = null) : GetCountryListError(cause)
}

/*
 * Decides when to prompt for location, fetches a network fix and pushes it into a web page, and
 * keeps location choices in PreferencesStore. Prompts go through startLocationActivity, which is
 * gated by a stored prompt date. Fetches go through updateLocationFromNetwork, which sets the
 * hasDoneUpdateLocation flag and, on a fix, keeps it in lastLocation and calls the page's
 * geolocation function. Coordinates of exactly 0.0 count as no location throughout.
 */
package net.wellavik.launcher.presentation.screens.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.functions.Consumer
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.core.navigation.LauncherNavigator
import net.wellavik.launcher.presentation.screens.providers.ProvidersTabView
import net.wellavik.launcher.presentation.screens.providers.commons.model.Provider
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.navigation_structure.interfaces.NavigationScreen
import ru.solodovnikov.rx2locationmanager.IgnoreErrorTransformer
import ru.solodovnikov.rx2locationmanager.LocationRequestBuilder
import ru.solodovnikov.rx2locationmanager.LocationTime

class WebViewLocationHelper(
    private val appContext: Context,
    private val navigator: LauncherNavigator,
    private val vendorsTabHomeUrl: String,
    private val flagSystemManager: FeatureConfig,
    private val preferencesProvider: PreferencesStore,
) {

    /**
     * Set only by a successful fix in updateLocationFromNetwork and cleared by clearLastLocation.
     * hasLocation and the text getters read it.
     */
    private var lastLocation: Location? = null

    /**
     * The city chosen in the expanded filters, handed once to the next vendor list opened.
     */
    var selectedCity: Provider.City? = null

    fun hasFineLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun isLocationProviderEnabled(): Boolean {
        val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // True when either provider is on, so a GPS-only true does not mean the network provider
        // used for fetching is available.
        return gpsEnabled || networkEnabled
    }

    /**
     * False when no fix is held or when either coordinate is exactly 0.0, matching the filter used
     * on incoming fixes.
     */
    fun hasLocation(): Boolean = lastLocation?.let {
        it.latitude != 0.0 && it.longitude != 0.0
    } == true

    fun hasPermissionPromptDate(): Boolean =
        preferencesProvider.getLong(key = "permissionActivityDateAppearance", defaultValue = -1L) != -1L

    // The permission prompt may be shown again after three days.
    fun isLocationPromptExpired(): Boolean =
        abs(preferencesProvider.getLong(key = "permissionActivityDateAppearance", defaultValue = -1L) - Date().time) >
            /**
             * Compares milliseconds from Date.time. With no saved date the stored -1 gives a huge
             * difference, so it reports expired. Example: saved 1,000,000 and now 260,200,001
             * gives 259,200,001, just over the limit.
             */
            259200000L

    fun hasDoneUpdateLocation(): Boolean =
        preferencesProvider.getBoolean(key = "hasDoneUpdateLocation", defaultValue = false)

    fun getLastSelectedCity(): Provider.City? {
        val regionId = preferencesProvider.getString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_REGION_ID")
        val townId = preferencesProvider.getString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_TOWN_ID")
        val geozoneId = preferencesProvider.getString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_GEOZONE_ID")
        val regionName = preferencesProvider.getString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_REGION_NAME")
        val townName = preferencesProvider.getString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_TOWN_NAME")

        val city = Provider.City(
            townId = townId,
            townName = townName,
            regionId = regionId,
            regionName = regionName,
            geozoneId = geozoneId,
        )

        // The home flag is read only when the feature is on. Otherwise it is left as Provider.City
        // creates it.
        if (flagSystemManager.isHomeCityEnabled) {
            city.home = preferencesProvider.getBoolean(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_IS_HOME")
        }

        // A city with all five id and name fields null counts as nothing saved and yields null.
        // Any one field present returns the city.
        return if (
            city.regionId != null ||
            city.townId != null ||
            city.geozoneId != null ||
            city.regionName != null ||
            city.townName != null
        ) {
            city
        } else {
            null
        }
    }

    fun clearSelectedCity() {
        saveLastSelectedCity(null)
    }

    fun getGeoPreferencesId(): String =
        preferencesProvider.getString(key = "PREFERENCE_KEY_GEO_PREFERENCES_ID", defaultValue = "") ?: ""

    /**
     * Null without a usable fix. Otherwise it uses Double.toString, so -34.6 becomes -34.6 as
     * text.
     */
    fun getLatitudeText(): String? = lastLocation?.takeIf {
        it.latitude != 0.0 && it.longitude != 0.0
    }?.latitude?.toString()

    fun getLongitudeText(): String? = lastLocation?.takeIf {
        it.latitude != 0.0 && it.longitude != 0.0
    }?.longitude?.toString()

    /**
     * Needs both the navigation type equal to 1 and the URL starting with the vendors tab home URL
     * given to the constructor.
     */
    fun isVendorsTabUrl(url: String, navigationType: Int): Boolean =
        navigationType == 1 &&
            url.startsWith(vendorsTabHomeUrl)

    fun handleUrlLocationRequest(
        context: Context,
        urlString: String,
        requestCode: Int,
        navigationType: Int,
    ) {
        // Only a vendors tab URL without permission can prompt, and startLocationActivity may
        // still skip it by date.
        if (isVendorsTabUrl(urlString, navigationType) && !hasFineLocationPermission()) {
            startLocationActivity(context, requestCode)
        }
    }

    fun requestLocationIfNeeded(view: WebViewNavigator) {
        // Fetches at most once while the flag stays set, since updateLocationFromNetwork sets it
        // before starting.
        if (hasFineLocationPermission() && !hasDoneUpdateLocation()) {
            updateLocationFromNetwork(view)
        }
    }

    fun openLocationSettingsIfDenied(context: Context) {
        if (!hasFineLocationPermission()) {
            startLocationActivity(context, -1)
        }
    }

    fun requestFineLocationPermission(activity: Activity?) {
        activity?.let {
            // A null activity means no request. The result arrives in the activity's
            // onRequestPermissionsResult with request code 2.
            ActivityCompat.requestPermissions(
                it,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                2,
            )
        }
    }

    fun updateLocationForScreen(screen: WebViewNavigator) {
        // Unlike requestLocationIfNeeded, this fetches whenever permission is held and ignores
        // hasDoneUpdateLocation.
        if (hasFineLocationPermission()) {
            updateLocationFromNetwork(screen)
        } else {
            requestFineLocationPermission(screen.getHostActivity())
        }
    }

    /** The screen's web view is rebuilt without a location, so the next request sends it again. */
    fun remove(screen: WebViewNavigator) = preferencesProvider.putBoolean(key = "hasDoneUpdateLocation", value = false)

    fun clearLastLocation() {
        lastLocation = null
    }

    fun savePermissionPromptDate() {
        preferencesProvider.putLong(key = "permissionActivityDateAppearance", value = Date().time)
    }

    fun markLocationUpdated() {
        preferencesProvider.putBoolean(key = "hasDoneUpdateLocation", value = true)
    }

    /**
     * Null or empty ids are ignored, so a stored id stays until clearGeoPreferencesId removes it.
     */
    fun saveGeoPreferencesId(geoPreferencesId: String?) {
        if (!geoPreferencesId.isNullOrEmpty()) {
            preferencesProvider.putString(key = "PREFERENCE_KEY_GEO_PREFERENCES_ID", value = geoPreferencesId)
        }
    }

    fun saveLastSelectedCity(city: Provider.City?) {
        preferencesProvider.putString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_REGION_ID", value = city?.regionId)
        preferencesProvider.putString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_TOWN_ID", value = city?.townId)
        preferencesProvider.putString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_GEOZONE_ID", value = city?.geozoneId)
        preferencesProvider.putString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_REGION_NAME", value = city?.regionName)
        preferencesProvider.putString(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_TOWN_NAME", value = city?.townName)
        preferencesProvider.putBoolean(key = "PREFERENCE_KEY_LAST_CITY_SELECTED_IS_HOME", value = city?.home ?: false)
    }

    private fun startLocationActivity(context: Context, requestCode: Int) {
        // Opens when no date was ever saved or the saved one is past the limit. This method does
        // not save a new date; savePermissionPromptDate does.
        val canShowPrompt = !hasPermissionPromptDate() || isLocationPromptExpired()
        if (canShowPrompt) {
            try {
                // Only IllegalStateException is swallowed. Other exceptions from the navigator
                // still propagate.
                navigator.navigateToLocationPermission(context, requestCode)
            } catch (ignored: IllegalStateException) {
                // The permission screen could not be opened; nothing else to do.
            }
        }
    }

    // Fetches a network location and passes it to the web page of the given screen.
    fun updateLocationFromNetwork(screen: NavigationScreen) {
        // Set before the request starts, so a fetch that yields no fix still counts as done until
        // remove resets the flag.
        this.markLocationUpdated()
        // Tries a network fix no older than two hours, then a new network request capped at five
        // seconds, ignoring errors from both. The default Location has 0.0 coordinates.
        LocationRequestBuilder(appContext)
            .addLastLocation(
                LocationManager.NETWORK_PROVIDER,
                LocationTime(2L, TimeUnit.HOURS),
                IgnoreErrorTransformer(),
            )
            .addRequestLocation(
                LocationManager.NETWORK_PROVIDER,
                LocationTime(5L, TimeUnit.SECONDS),
                IgnoreErrorTransformer(),
            )
            .setDefaultLocation(Location(LocationManager.NETWORK_PROVIDER))
            .create()
            .subscribe(object : Consumer<Location?> {
                override fun accept(location: Location?) {
                    runCatching {
                        // The zero check also drops the default Location, so nothing is stored or
                        // sent when no real fix arrived.
                        if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                            // The fix is kept for the getters. Only a WebViewHost gets the script,
                            // which calls the page's mobile_common_geoLocation and, if that throws
                            // in the page, asks androidAppUsersProxy to remove the geolocation
                            // permission.
                            this@WebViewLocationHelper.lastLocation = location
                            (screen as? WebViewHost)?.webView?.loadJavascript(
                                "try {" +
                                    "mobile_common_geoLocation({ coords: " +
                                    "{latitude: ${location.latitude}, " +
                                    "longitude: ${location.longitude}}, " +
                                    "timestamp: Date.now() }) } catch(err) " +
                                    "{ androidAppUsersProxy.appRemoveGeolocationPermission(); }",
                            )
                            (screen as? ProvidersTabView)?.scrollToTop()
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    fun clearGeoPreferencesId() {
        preferencesProvider.remove(null, "PREFERENCE_KEY_GEO_PREFERENCES_ID")
    }
}

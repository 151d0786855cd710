// Stand-in for rx2locationmanager (ru.solodovnikov, RxLocationManager for RxJava 2), which no
// served registry has: builds one location request over the platform LocationManager.
package ru.solodovnikov.rx2locationmanager

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * A time span: how old a last location may be, or how long to wait for a new one.
 */
class LocationTime(val time: Long, val timeUnit: TimeUnit)

/**
 * Ignores the errors of a request so the builder goes on to the next one; no classes means all.
 */
class IgnoreErrorTransformer(vararg val errorsToIgnore: Class<out Throwable>)

/**
 * Tries each added request in order and emits the first location found, else the default one.
 */
@SuppressLint("MissingPermission")
class LocationRequestBuilder(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var result = Observable.empty<Location>()
    private var defaultLocation: Location? = null

    fun addLastLocation(provider: String, howOldCanBe: LocationTime? = null, vararg behaviors: IgnoreErrorTransformer) = also {
        result = result.concatWith(Maybe.fromCallable<Location> {
            locationManager.getLastKnownLocation(provider)?.takeIf {
                howOldCanBe == null || System.currentTimeMillis() - it.time <= howOldCanBe.timeUnit.toMillis(howOldCanBe.time)
            }
        }.ignoring(behaviors).toObservable())
    }

    fun addRequestLocation(provider: String, timeOut: LocationTime? = null, vararg behaviors: IgnoreErrorTransformer) = also {
        val request = Observable.create<Location> { emitter ->
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    emitter.onNext(location)
                    emitter.onComplete()
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) = emitter.onComplete()
            }
            if (!locationManager.isProviderEnabled(provider)) {
                emitter.onComplete()
            } else {
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
                emitter.setCancellable { locationManager.removeUpdates(listener) }
            }
        }.let { if (timeOut != null) it.timeout(timeOut.time, timeOut.timeUnit, Observable.empty()) else it }
        result = result.concatWith(request.firstElement().ignoring(behaviors).toObservable())
    }

    fun setDefaultLocation(defaultLocation: Location?) = also { this.defaultLocation = defaultLocation }

    fun create(): Maybe<Location> =
        result.firstElement().let { first -> defaultLocation?.let { first.defaultIfEmpty(it) } ?: first }

    private fun Maybe<Location>.ignoring(behaviors: Array<out IgnoreErrorTransformer>) =
        onErrorResumeNext(Function { error: Throwable ->
            val ignored = behaviors.any { it.errorsToIgnore.isEmpty() || it.errorsToIgnore.any { type -> type.isInstance(error) } }
            if (ignored) Maybe.empty() else Maybe.error(error)
        })
}

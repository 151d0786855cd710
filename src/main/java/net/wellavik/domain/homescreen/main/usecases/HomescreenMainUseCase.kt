/*
 * Merges the caller's query into the defaults held by MainParams and sends the request on the io
 * scheduler.
 */
package net.wellavik.domain.homescreen.main.usecases

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import net.wellavik.data.network.models.homescreen.MainResponse
import net.wellavik.data.network.service.homescreen.MainService
import net.wellavik.domain.homescreen.main.MainParams

/**
 * Loads the home screen's main data off the main thread.
 */
class HomescreenMainUseCase(private val service: MainService, private val params: MainParams) {
    /**
     * Caller keys override the defaults: defaults {a=1} with query {a=2, b=3} send {a=2, b=3}.
     */
    fun getMain(query: Map<String, String>): Single<MainResponse> =
        service.getMain(params.with(query)).subscribeOn(Schedulers.io())
}

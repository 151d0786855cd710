/*
 * Wraps toSummary as an RxJava Function so stream operators such as map can use it.
 */
package net.wellavik.domain.homescreen.dresses.usecase

import io.reactivex.functions.Function

import net.wellavik.data.network.models.homescreen.DressesData
import net.wellavik.domain.homescreen.dresses.DressSummary
import net.wellavik.domain.homescreen.dresses.toSummary

class DressesMapper private constructor(): Function<DressesData,DressSummary> {
    override fun apply(it: DressesData): DressSummary = it.toSummary()

    companion object {
        // Only way to get a mapper, since the constructor is private.
        val instance = DressesMapper()
    }
}

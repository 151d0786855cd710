/*
 * Exposes GuestsData.toEntity as an RxJava Function, reachable only through the shared instance
 * because the constructor is private.
 */
package net.wellavik.domain.homescreen.guest.usecase

import io.reactivex.functions.Function

import net.wellavik.data.network.models.homescreen.GuestsData
import net.wellavik.domain.homescreen.guest.GuestsAppEntity
import net.wellavik.domain.homescreen.guest.toEntity

class GuestsMapper private constructor(): Function<GuestsData,GuestsAppEntity> {
    override fun apply(t: GuestsData): GuestsAppEntity = t.toEntity()
    companion object {
        val instance = GuestsMapper()
    }

}

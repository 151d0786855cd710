/*
 * Contract for loading the my-dresses card; DressesUseCase implements it.
 */
package net.wellavik.domain.homescreen.dresses.usecase

import io.reactivex.Single
import net.wellavik.domain.homescreen.dresses.DressSummary

interface DressesFetchUseCase {
    fun execute(): Single<DressSummary>
}

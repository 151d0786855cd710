/*
 * Builds the deals Koin module against the given API address.
 */
package net.wellavik.core.core_domain_deal.di

import org.koin.core.module.Module

object DealModule {
    fun getDealModule(apiUrl: String): Module = createDealsModule(apiUrl)
}

/*
 * Builds the links Koin module against the tools API address.
 */
package net.wellavik.core.core_domain_linkslayer.di

import org.koin.core.module.Module

object LinksLayerModule {
    fun getLinksLayerModule(toolsApiUrl: String): Module = createLinksModule(toolsApiUrl)
}

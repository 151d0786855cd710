package net.wellavik.planner.multi.auth.di

import org.koin.core.module.Module

object MultiAuthModule {
    /**
     * webSetId is the web view set that sign-ins and sign-ups are sent from.
     */
    fun getMultiAuthModule(webSetId: String): Module = authModule(webSetId)
}

package net.wellavik.core.core_domain_auth.data.datasources.remoteauth

import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository

/**
 * The onboarding server's account calls, with the same shape the repository offers.
 */
interface RemoteAuthDataSource : AuthRepository

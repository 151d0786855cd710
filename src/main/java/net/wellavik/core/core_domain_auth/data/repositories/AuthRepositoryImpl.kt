package net.wellavik.core.core_domain_auth.data.repositories

import net.wellavik.core.core_domain_auth.data.datasources.remoteauth.RemoteAuthDataSource
import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository

/**
 * Every call goes to the server as it is; nothing is cached.
 */
class AuthRepositoryImpl(
    private val remoteAuthDataSource: RemoteAuthDataSource
) : AuthRepository by remoteAuthDataSource

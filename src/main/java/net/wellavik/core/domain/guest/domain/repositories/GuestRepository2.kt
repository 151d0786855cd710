package net.wellavik.core.domain.guest.domain.repositories

/**
 * The name GuestRepositoryImpl implements; one type with GuestPreferencesRepository, which
 * GuestModules binds it as.
 */
typealias GuestRepository2 = GuestPreferencesRepository

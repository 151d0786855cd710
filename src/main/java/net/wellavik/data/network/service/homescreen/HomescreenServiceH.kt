package net.wellavik.data.network.service.homescreen

/**
 * A home-screen service that HomescreenServiceProviderH builds; no call of it is made yet.
 */
interface HomescreenServiceH

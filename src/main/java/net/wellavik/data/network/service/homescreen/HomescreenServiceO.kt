package net.wellavik.data.network.service.homescreen

/**
 * A home-screen service that HomescreenServiceProviderO builds; no call of it is made yet.
 */
interface HomescreenServiceO

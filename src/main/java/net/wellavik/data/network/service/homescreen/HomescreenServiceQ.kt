package net.wellavik.data.network.service.homescreen

/**
 * A home-screen service that HomescreenServiceProviderQ builds; no call of it is made yet.
 */
interface HomescreenServiceQ

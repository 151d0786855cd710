package net.wellavik.data.network.service.vendors

/**
 * The vendors API as the home module builds it; no call of it is made yet.
 */
interface VendorService

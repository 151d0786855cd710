package net.wellavik.core.framework.network

/**
 * Base interface for network configuration classes
 */
interface NetworkMarker

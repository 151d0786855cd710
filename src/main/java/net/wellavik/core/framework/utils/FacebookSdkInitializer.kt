package net.wellavik.core.framework.utils

/**
 * The name MainActivity injects; the same binding as [FacebookInitializer].
 */
typealias FacebookSdkInitializer = FacebookInitializer

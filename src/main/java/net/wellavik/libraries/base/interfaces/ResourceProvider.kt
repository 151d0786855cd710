package net.wellavik.libraries.base.interfaces

/**
 * Hands the app's resources to classes that hold no Context.
 */
interface ResourceProvider

/*
 * Timber tree that discards every log call, so planting it silences logging.
 */
package net.wellavik.core.framework.utils

import timber.log.Timber

/**
 * No-operation logging implementation
 */
class NoOpLogTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) = Unit
}

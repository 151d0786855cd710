/*
 * Single-method contract for a startup step, implemented by FacebookInitializer.
 */
package net.wellavik.core.framework.utils

interface Initializer {
    fun initialize()
}

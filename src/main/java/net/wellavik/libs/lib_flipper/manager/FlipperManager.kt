/*
 * Exposes a single suspend query for whether an experiment serves control.
 */
package net.wellavik.libs.lib_flipper.manager

interface FlipperManager {
    suspend fun isControlVariant(experimentName: String): Boolean
}

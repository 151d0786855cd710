/*
 * Reports whether native authentication is currently switched on.
 */
package net.wellavik.core.framework.webview

interface NativeAuthFlag {
    fun isEnabled(): Boolean
}

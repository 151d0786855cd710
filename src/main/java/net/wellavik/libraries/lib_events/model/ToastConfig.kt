/*
 * Describes one toast's look and text; runAction calls the optional callback and does nothing when
 * none was set.
 */
package net.wellavik.libraries.lib_events.model

data class ToastConfig(
    val type: ToastType,
    val backgroundColor: Int,
    val contentColor: Int,
    val iconResId: Int,
    val message: String,
    val action: (() -> Unit)? = null
) {
    fun runAction() {
        action?.invoke()
    }
}

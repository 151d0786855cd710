package net.wellavik.libs.lib_oauth.managers.callback

import android.content.Intent

/**
 * The activities hand their results here; each goes to the login waiting for its request code,
 * once. A result that no login waits for is ignored.
 */
class OAuthCallbackManager {
    private val pending = mutableMapOf<Int, (resultCode: Int, data: Intent?) -> Unit>()

    fun register(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit) {
        pending[requestCode] = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pending.remove(requestCode)?.invoke(resultCode, data)
    }
}

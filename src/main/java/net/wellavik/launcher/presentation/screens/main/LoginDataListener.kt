/*
 * Wraps a String callback so each login data value is forwarded to it unchanged.
 */
package net.wellavik.launcher.presentation.screens.main

class LoginDataListener(val listener: (String) -> Unit) : Function1<String, Unit> {
    override fun invoke(loginData: String) = listener.invoke(loginData)
}

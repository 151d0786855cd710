package net.wellavik.libraries.base.interfaces

import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

/**
 * The state of the device's connection.
 */
interface NetworkManager {
    fun getNetworkType(): String
    fun isConnected(): Boolean
    fun isNetworkException(throwable: Throwable): Boolean

    fun isOnline(): Boolean = isConnected()
    fun isNetworkAvailable(): Boolean = isConnected()
    fun getConnectionType(): String = getNetworkType()
    fun connectionType(): String = getNetworkType()

    /**
     * Whether an error tells that the device is offline.
     */
    fun isNoInternetError(throwable: Throwable?): Boolean =
        throwable is ErrorResponse.NoInternet || throwable is NoInternet

    /**
     * Whether an error comes from the connection (offline, or a transport failure) rather than
     * from the server's answer.
     */
    fun isConnectionError(throwable: Throwable?): Boolean =
        isNoInternetError(throwable) || (throwable != null && isNetworkException(throwable))

    /**
     * Whether an error is worth telling the user: a connection error they can act on.
     */
    fun shouldShowError(throwable: Throwable?): Boolean = isConnectionError(throwable)
}

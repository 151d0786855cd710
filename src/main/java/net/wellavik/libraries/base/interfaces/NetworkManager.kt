package net.wellavik.libraries.base.interfaces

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
}

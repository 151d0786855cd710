package net.wellavik.libraries.base.classes

/**
 * The envelope of the API's answers: the payload under "response".
 */
data class PojoResponse<T>(val response: T)

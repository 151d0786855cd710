package net.wellavik.libraries.base.interfaces

import com.google.gson.Gson
import kotlin.reflect.KClass

/**
 * Mixin of the classes that read a model from a raw JSON string.
 */
interface Converter {
    fun <T : Any> String.convertFromJsonRaw(clazz: KClass<T>): T = Gson().fromJson(this, clazz.java)
}

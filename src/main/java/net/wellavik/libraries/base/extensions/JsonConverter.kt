/*
 * Wraps one shared Gson instance to read models from JSON text or trees and to write any value as
 * JSON. The top-level and receiver functions all forward to the object, so every reading path
 * gives null rather than throwing when parsing fails.
 */
package net.wellavik.libraries.base.extensions

import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlin.reflect.KClass

/**
 * Reads models from JSON; a text that doesn't parse gives null.
 */
object JsonConverter {
    private val gson = Gson()

    /**
     * runCatching turns Gson's exception on malformed text into null; text that parses but lacks
     * fields still gives an object with those fields unset.
     */
    fun <T : Any> fromJson(json: String, clazz: KClass<T>): T? =
        runCatching { gson.fromJson(json, clazz.java) }.getOrNull()

    fun <T : Any> fromJson(json: JsonElement, clazz: KClass<T>): T? =
        runCatching { gson.fromJson(json, clazz.java) }.getOrNull()

    fun toJson(value: Any?): String = gson.toJson(value)
}

fun <T : Any> fromJson(json: String, clazz: KClass<T>): T? = JsonConverter.fromJson(json, clazz)

fun <T : Any> fromJson(json: JsonElement, clazz: KClass<T>): T? = JsonConverter.fromJson(json, clazz)

/**
 * The JvmName avoids a JVM clash with the top-level overload above, which has the same parameter
 * types once the receiver becomes the first argument.
 */
@JvmName("elementFromJson")
fun <T : Any> JsonElement.fromJson(clazz: KClass<T>): T? = JsonConverter.fromJson(this, clazz)

@JvmName("stringFromJson")
fun <T : Any> String.fromJson(clazz: KClass<T>): T? = JsonConverter.fromJson(this, clazz)

fun Boolean.toJson(): String = JsonConverter.toJson(this)

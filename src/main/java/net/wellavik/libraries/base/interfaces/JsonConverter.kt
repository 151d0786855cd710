/*
 * Mixin conversions that share one file-level Gson: model to model, model to a JSON request body,
 * and JSON text to a model. Unlike the extensions' JsonConverter object, these let Gson's
 * exceptions escape.
 */
package net.wellavik.libraries.base.interfaces

import com.google.gson.Gson
import kotlin.reflect.KClass
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private val gson = Gson()

/**
 * Mixin of the classes that map one model onto another through its JSON form.
 */
interface JsonConverter {

    // Only fields whose JSON names match carry over; an object with "id" and "name" mapped to a
    // class with just "id" keeps the id.
    fun <T : Any> Any.convert(clazz: KClass<T>): T = gson.fromJson(gson.toJson(this), clazz.java)

    fun Any.convertToJsonRaw(): RequestBody = gson.toJson(this).toRequestBody("application/json; charset=utf-8".toMediaType())

    fun <T : Any> convertFromJson(json: String, clazz: KClass<T>): T? = gson.fromJson(json, clazz.java)

    fun <T : Any> String.jsonTo(clazz: KClass<T>): T? = convertFromJson(this, clazz)
}

package net.wellavik.launcher.utils

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import io.reactivex.Observable
import net.wellavik.launcher.environment.providers.UrlProvider
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the phone's contacts for the guest-list importer of the web pages. The page hands the two
 * links it returns to, and gets the contacts posted back as a JSON array.
 */
class ContactsManager(
    private val context: Context,
    private val urlProvider: UrlProvider
) {

    class EmptyContactsException : Exception("No contacts to import")

    class ImportContactsException(cause: Throwable) : Exception(cause)

    var authLink: String? = null
        private set

    var unauthLink: String? = null
        private set

    fun setImportParams(authLink: String?, unauthLink: String?) {
        this.authLink = authLink
        this.unauthLink = unauthLink
    }

    /**
     * The web URL at the given path, with the import type as its query.
     */
    fun buildUrl(type: String?, path: String): String =
        Uri.parse(urlProvider.webUrl).buildUpon().path(path).apply {
            if (!type.isNullOrEmpty()) appendQueryParameter("type", type)
        }.build().toString()

    /**
     * One object per contact with its name and, where present, its first phone and email. Emits
     * EmptyContactsException when there is none, ImportContactsException when they can't be read.
     */
    fun importContacts(): Observable<JSONArray> = Observable.fromCallable {
        val contacts = LinkedHashMap<Long, JSONObject>()
        try {
            readData(contacts, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER, "phone")
            readData(contacts, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS, "email")
        } catch (e: Exception) {
            throw ImportContactsException(e)
        }
        if (contacts.isEmpty()) throw EmptyContactsException()
        JSONArray(contacts.values)
    }

    private fun readData(contacts: MutableMap<Long, JSONObject>, uri: Uri, column: String, key: String) {
        val projection = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            column
        )
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val contact = contacts.getOrPut(cursor.getLong(0)) {
                    JSONObject().put("name", cursor.getString(1).orEmpty())
                }
                if (!contact.has(key)) cursor.getString(2)?.let { contact.put(key, it) }
            }
        }
    }
}

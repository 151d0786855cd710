/*
 * Checks PreferencesStore: values written to a named file or to the default file are read back
 * only from that file, remove clears a key, and an empty key is neither stored nor read.
 */
package net.wellavik.libs.lib_preferences

import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesStoreTest {

    private lateinit var store: PreferencesStore

    @Before
    fun setUp() {
        store = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(PreferencesModule.instance)
        }.koin.get()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun valuesWrittenAreReadBackFromTheirOwnFile() {
        store.putString(key = "token", value = "abc")
        // Written to the "session" file, not the default one.
        store.putLong("session", "count", 3L)
        store.putBoolean(key = "first", value = true)

        assertEquals("abc", store.getString(key = "token"))
        assertEquals(3L, store.getLong("session", "count"))
        // The same key read from the default file gives 0, so the files are kept apart.
        assertEquals(0L, store.getLong(key = "count"))
        assertEquals(true, store.getBoolean(key = "first"))

        // A null file name targets the default file, where "token" was written.
        store.remove(null, "token")
        assertNull(store.getString(key = "token"))
    }

    @Test
    fun anEmptyKeyIsNeitherWrittenNorRead() {
        store.putInt(key = "", value = 5)
        // The empty key was not written, so contains reports false.
        assertFalse(store.contains(key = ""))
        // Reading an empty key gives back the supplied default.
        assertEquals(7, store.getInt(key = "", defaultValue = 7))
    }
}

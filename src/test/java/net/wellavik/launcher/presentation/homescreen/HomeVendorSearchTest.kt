/*
 * Checks that saving a venue through VendorSearchDialog reaches the backend profile. The vendor
 * module and a NetworkManager backed by NetworkStatusChecker are added to the home Koin graph. The
 * first save answers true and an identical second save answers false. GetEditProfileUseCase then
 * reads back the venue's id, name and listed flag.
 */
package net.wellavik.launcher.presentation.homescreen

import android.app.Application
import android.net.ConnectivityManager
import net.wellavik.core.core_domain_vendor.di.VendorModule
import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.domain.homescreen.vendorsearch.model.VendorSearchItemEntity
import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeVendorSearchTest {

    private val stub = BackendStub.start()
    private val koin = startHomeKoin(
        stub, RecordingTracking(), VendorModule.getVendorModule(stub.url, stub.url, lazy { "" }),
        module { single<NetworkManager> { NetworkStatusChecker(get<Application>().getSystemService(ConnectivityManager::class.java), null) } },
    )

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    @Test
    fun venuePickedIsSavedAsTheCouplesVenue() {
        // The final true is what the test later expects back as saved.listed.
        val venue = VendorSearchItemEntity("501", "Salón Las Flores", "", true)
        assertEquals(true, koin.get<VendorSearchDialog>().saveVenue(venue).blockingGet())
        // The dialog is resolved from Koin again for the repeat save.
        assertEquals(false, koin.get<VendorSearchDialog>().saveVenue(venue).blockingGet())
        val saved = koin.get<GetEditProfileUseCase>().execute().blockingGet().venue!!
        assertEquals("501" to "Salón Las Flores", saved.id to saved.name)
        assertEquals(true, saved.listed)
    }
}

/*
 * Drives the profile use cases against a BackendStub through the startHomeKoin graph, blocking on
 * each Single so that uploads and edits finish before the profile is read back. The upload test
 * expects GetEditProfileUseCase to return the URLs that the uploads produced. It also expects the
 * date and time fields to come from the backend's profile. The edit test expects
 * UpdateProfileUseCase to answer true when something changes and false when a second call changes
 * nothing.
 */
package net.wellavik.launcher.presentation.homescreen

import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetProfileSettingsUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetProfileStatusUseCase
import net.wellavik.domain.homescreen.profile.usecases.UpdateProfileUseCase
import net.wellavik.stubs.backend.BackendStub
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeProfileTest {

    private val stub = BackendStub.start()
    private val koin = startHomeKoin(stub, RecordingTracking())

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /**
     * Builds a multipart part named image with a two-byte JPEG-typed body, which is enough to send
     * to both upload endpoints.
     */
    private fun image() = MultipartBody.Part.createFormData("image", "a.jpg", byteArrayOf(1, 2).toRequestBody("image/jpeg".toMediaType()))

    @Test
    fun avatarAndCoverUploadedShowInTheProfile() {
        // Uploading with the partner field set fills only the partner avatar, which is why the
        // owner's photo URL is still expected to be null below.
        val partnerUrl = koin.get<GetProfileSettingsUseCase>().upload(image(), "partner".toRequestBody()).blockingGet().imageUrl
        val coverUrl = koin.get<GetProfileStatusUseCase>().upload(image()).blockingGet().imageUrl

        val profile = koin.get<GetEditProfileUseCase>().execute().blockingGet()
        assertEquals(partnerUrl, profile.avatarPhotoPartner!!.urlPhoto)
        assertEquals(null, profile.avatarPhotoOwner!!.urlPhoto)
        assertEquals(coverUrl, profile.backgroundPhoto)
        // The year and minute are not set by these uploads, so they are read from the stub's
        // profile.
        assertEquals(2027, profile.weddingDate!!.get(Calendar.YEAR))
        assertEquals(30, profile.weddingStartTime!!.get(Calendar.MINUTE))
    }

    @Test
    fun profileEditedIsReadBackAndAnUnchangedOneReportsNoUpdate() {
        val update = koin.get<UpdateProfileUseCase>()
        // The date is sent as yyyy/MM/dd, and 2027/04/02 is what the April assertion at the end
        // reads back.
        assertEquals(true, update.execute("Ana", "bride", "Pau", null, "2027/04/02", null, null, null, null, null).blockingGet())
        // The same names with the other fields null leave the profile as it was, so the use case
        // reports false.
        assertEquals(false, update.execute("Ana", null, "Pau", null, null, null, null, null, null, null).blockingGet())
        val profile = koin.get<GetEditProfileUseCase>().execute().blockingGet()
        assertEquals("Pau", profile.partnerName)
        assertEquals(Calendar.APRIL, profile.weddingDate!!.get(Calendar.MONTH))
    }
}

/*
 * Unit checks for the UrlUtilsImpl query helpers, for UrlCheckerImpl built on them, and for
 * DeepLinkChecker's detection of open links.
 */
package net.wellavik.launcher.utils

import net.wellavik.launcher.domain.managers.DeepLinkChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlHelpersTest {

    private val urlUtils = UrlUtilsImpl()
    /**
     * The checker gets the same UrlUtilsImpl instance that the direct helper checks use.
     */
    private val checker = UrlCheckerImpl(urlUtils)

    @Test
    fun authSolicAndUserRequestUrlsAreRecognised() {
        val web = "https://www.casamientos.com.ar"
        assertTrue(checker.isUserRequestUrl("$web/emp-authsolic/ureq.php?authsolic=a1"))
        // A ureq.php URL with no authsolic parameter is not a user request.
        assertFalse(checker.isUserRequestUrl("$web/ureq.php"))
        assertTrue(checker.isSameAuthSolicUrl("$web/a.php?authsolic=a1", "$web/b.php?authsolic=a1&x=2"))
        // Matching needs the authsolic query parameter. The word appearing only in the path does
        // not count, but extra parameters and different pages do not stop a match.
        assertFalse(checker.isSameAuthSolicUrl("$web/authsolic/a.php", "$web/authsolic/b.php"))
        assertEquals("7", urlUtils.getQueryParam("$web/x?id=7", "id"))
        assertTrue(urlUtils.isPasswordChange("$web/x?changePass=1"))
        // Only the value "1" counts as a password change; "true" does not.
        assertFalse(urlUtils.isPasswordChange("$web/x?changePass=true"))
    }

    @Test
    fun openLinksAreRecognisedInAnyScheme() {
        assertTrue(DeepLinkChecker().isOpenUrl("casamientos://open?url=https%3A%2F%2Fwww.casamientos.com.ar"))
        assertTrue(DeepLinkChecker().isOpenUrl("https://open/x"))
        // An "open" host counts under any scheme, but "open" as a path segment under another host
        // does not.
        assertFalse(DeepLinkChecker().isOpenUrl("https://www.casamientos.com.ar/open"))
    }
}

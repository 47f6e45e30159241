/*
 * Drives DesktopLicenseManager over the test preferences store. Where a server is needed, a local
 * HTTP server is used, its address passed through the license.api.url system property. Each test
 * starts from empty preferences, seeds what it needs (a tier and expiry, or a token), and only
 * then builds a manager. Trial counts outlive the manager that spent them: a second manager built
 * later in the same test still reports the first one's spent use.
 */
package com.belsaria.classmanager.license

import com.belsaria.classmanager.util.getPreferencesManager
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import stubs.startLicenseServerStub

/** The licence manager on the preferences node under target/test-home, emptied before each test. */
class DesktopLicenseManagerTest {
    private val prefs = getPreferencesManager()

    /**
     * Clearing before each test means no test sees counts or a token left by an earlier one.
     */
    @BeforeEach
    fun emptyPrefs() = runBlocking { prefs.clear() }

    /**
     * Sets the URL only for the block. The server is stopped and the property cleared even when an
     * assertion throws, so later tests don't inherit them.
     */
    private fun <T> withServer(server: HttpServer, block: () -> T): T {
        System.setProperty("license.api.url", "http://localhost:${server.address.port}/")
        try { return block() } finally { server.stop(0); System.clearProperty("license.api.url") }
    }

    /**
     * All three checks refuse every feature, yet BONAFIDE_CERT still has its 10 uses afterwards,
     * so refusals caused by the licence state spend nothing.
     */
    private fun assertRefusesEverything(lm: DesktopLicenseManager) {
        for (f in ProFeature.entries) {
            assertFalse(lm.canUseFeature(f)); assertFalse(lm.isFeatureAvailable(f)); assertFalse(lm.useFeature(f))
        }
        assertEquals(10, lm.getRemainingTrialCount(ProFeature.BONAFIDE_CERT))
    }

    @Test
    fun `a feature is refused once its trial count is used up`() {
        val lm = DesktopLicenseManager()
        assertEquals(LicenseState.FREE, lm.licenseState.value)
        // TIMETABLE_PDF_EXPORT allows one use: the first call spends it, then both the second call
        // and canUseFeature refuse.
        assertTrue(lm.useFeature(ProFeature.TIMETABLE_PDF_EXPORT))
        assertFalse(lm.useFeature(ProFeature.TIMETABLE_PDF_EXPORT))
        assertFalse(lm.canUseFeature(ProFeature.TIMETABLE_PDF_EXPORT))
        // more than what remains is refused whole and spends nothing
        assertFalse(lm.useFeature(ProFeature.STUDENT_LIST_EXCEL, 4))
        assertEquals(3, lm.getRemainingTrialCount(ProFeature.STUDENT_LIST_EXCEL))
        // EXCEL_IMPORT is refused on its very first use.
        assertFalse(lm.useFeature(ProFeature.EXCEL_IMPORT))
        assertEquals(0, DesktopLicenseManager().getRemainingTrialCount(ProFeature.TIMETABLE_PDF_EXPORT))
    }

    @Test
    fun `an expired licence refuses everything`() {
        // Six days in the past, cut to whole seconds. The replace turns an instant ending in
        // ":05Z" into ":05.000Z", the form with milliseconds written to the stored expiry.
        val expired = Instant.now().minus(6, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS)
        runBlocking {
            prefs.putString("license_tier", "yearly")
            prefs.putString("expiry_date_iso", expired.toString().replace("Z", ".000Z"))
        }
        val lm = DesktopLicenseManager()
        assertEquals(LicenseState.EXPIRED, lm.licenseState.value)
        assertRefusesEverything(lm)
    }

    @Test
    fun `a licence the server reports suspended refuses everything`() {
        // Port 0 on loopback lets the system choose a free port, which withServer reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/api/license/verify") { ex ->
            val body = """{"active":false,"tier":"pro","reason":"LICENSE_SUSPENDED","message":"m"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        withServer(server) {
            // The token is stored before the manager is built, so the manager starts with a
            // session for verifyLicenseOnline to check.
            runBlocking { prefs.putString("jwt_token", "t") }
            val lm = DesktopLicenseManager()
            runBlocking { lm.verifyLicenseOnline() }
            assertEquals(LicenseState.SUSPENDED, lm.licenseState.value)
            assertEquals("free", lm.getLicenseTier())
            assertRefusesEverything(lm)
        }
    }

    @Test
    fun `the stand-in server's refusals leave the licence as it was`() = withServer(startLicenseServerStub()) {
        val lm = DesktopLicenseManager()
        lm.useFeature(ProFeature.ID_CARD, 2)
        val counts = lm.trialCounts.value
        runBlocking {
            assertContains(lm.login("a@b.c", "pw").exceptionOrNull()?.message.orEmpty(), "Sign-in is not available")
            assertContains(lm.register("a@b.c", "pw", "A", null).exceptionOrNull()?.message.orEmpty(), "Registration is not available")
            assertNull(lm.verifyLicenseOnline())
        }
        assertEquals(LicenseState.FREE, lm.licenseState.value)
        assertEquals(counts, lm.trialCounts.value)
        assertFalse(lm.isLoggedIn())
        // a session left from before still ends, though the server refuses to revoke the device
        runBlocking { prefs.putString("jwt_token", "t"); lm.logout() }
        assertFalse(lm.isLoggedIn())
    }
}

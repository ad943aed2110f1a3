/*
 * Runs one set of guest-management tests against a server started on a random port from
 * ControllerStandIn. The client comes from whichever EAPControllerClientFactory auto-configuration
 * builds for the app.eapctlr.type that a subclass sets. Before each test a fresh client logs in as
 * admin/secret, matching the stub.user and stub.password properties the server checks. The server
 * keeps every guest made while its context lives, so each test uses its own client MAC to keep
 * searches and lookups from matching other tests' guests.
 */
package com.renlelia.eapcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;

import standin.ControllerStandIn;

/**
 * The jobs of one dialect, run against the controller stand-in, with the client factory that the
 * auto-configuration brings for the app.eapctlr.type a subclass sets.
 */
@SpringBootTest(classes = ControllerStandIn.class, webEnvironment = WebEnvironment.RANDOM_PORT,
    properties = {"stub.user=admin", "stub.password=secret", "logging.level.com.renlelia=warn"})
abstract class ClientJobsTest {

    // The form that normalizeMac must give for aa:bb:cc:dd:ee:ff in the subclass's dialect.
    private final String normalizedMac;

    @LocalServerPort
    private int port;

    @Autowired
    private EAPControllerClientFactory factory;

    private EAPControllerClient client;

    ClientJobsTest(String normalizedMac) {
        this.normalizedMac = normalizedMac;
    }

    @BeforeEach
    void login() throws EAPControllerException {
        // Runs before every test, so each test starts with its own newly logged-in client.
        client = factory.create("http://localhost:" + port);
        client.login("admin", "secret");
    }

    private String authenticate(String clientMac, String ssid) throws EAPControllerException {
        // Fixes site default, AP MAC, radio id 1 and time 3600, so tests vary only client MAC and
        // SSID; returns the guest id the controller assigned.
        return client.authenticate("default", clientMac, "11:22:33:44:55:66", ssid, 1, 3600);
    }

    private Guest find(String guestId) throws EAPControllerException {
        // Scans the unfiltered guest list for the id and gives null when no guest has it, which
        // the delete test relies on.
        return client.guestList().stream().filter(guest -> guest.getId().equals(guestId)).findFirst().orElse(null);
    }

    @Test
    void loginAndLogout() {
        assertTrue(client.isLoggedIn());
        client.logout();
        assertFalse(client.isLoggedIn());
    }

    @Test
    void anotherClientsLogoutLeavesThisSession() throws EAPControllerException {
        EAPControllerClient other = factory.create("http://localhost:" + port);
        other.login("admin", "secret");
        other.logout();
        // This would throw if the other client's logout had ended this client's session as well.
        client.disconnect(authenticate("aa:bb:cc:00:00:07", "Guests"));
    }

    @Test
    void authenticateGivesGuestId() throws EAPControllerException {
        Guest guest = find(authenticate("aa:bb:cc:00:00:01", "Guests"));
        assertEquals("default", guest.getSite());
        // Compared with the client's own normalized form rather than the input, since the two
        // dialects store different spellings.
        assertEquals(client.normalizeMac("aa:bb:cc:00:00:01"), guest.getClientMac());
        assertEquals(1, guest.getRadioId());
        assertTrue(guest.isValid());
    }

    @Test
    void guestListFindsGuestByMac() throws EAPControllerException {
        String guestId = authenticate("aa:bb:cc:00:00:02", "Guests");
        // The upper-case search checks that the filter is normalized too; the MAC is unique to
        // this test, so exactly one guest must match.
        List<Guest> found = client.guestList("AA:BB:CC:00:00:02");
        assertEquals(1, found.size());
        assertEquals(guestId, found.get(0).getId());
    }

    @Test
    void disconnect() throws EAPControllerException {
        String guestId = authenticate("aa:bb:cc:00:00:03", "Guests");
        client.disconnect(guestId);
        // A disconnected guest is still listed, only with isValid false, unlike the deleted one
        // below.
        assertFalse(find(guestId).isValid());
    }

    @Test
    void unauthorize() throws EAPControllerException {
        String guestId = authenticate("aa:bb:cc:00:00:04", "Guests");
        client.unauthorize(guestId);
        assertFalse(find(guestId).isValid());
    }

    @Test
    void delete() throws EAPControllerException {
        String guestId = authenticate("aa:bb:cc:00:00:05", "Guests");
        client.delete(guestId);
        assertNull(find(guestId));
    }

    @Test
    void normalizeMac() {
        assertEquals(normalizedMac, client.normalizeMac("aa:bb:cc:dd:ee:ff"));
    }

    @Test
    void wrongPasswordIsRefused() {
        EAPControllerClient other = factory.create("http://localhost:" + port);
        assertThrows(EAPControllerException.class, () -> other.login("admin", "wrong"));
        assertFalse(other.isLoggedIn());
    }

    @Test
    void guestListsLongerThanOnePageComeBackWhole() throws EAPControllerException {
        for (int i = 0; i < 1001; i++) {
            // Every i from 0 to 1000 gives a distinct MAC: i = 300 gives 02:00:00:00:01:2c (300 /
            // 256 = 1, 300 % 256 = 44 = 0x2c); the SSID Paging keeps these guests apart from the
            // other tests' guests.
            authenticate(String.format("02:00:00:00:%02x:%02x", i / 256, i % 256), "Paging");
        }
        // Counting distinct ids checks that no page is lost or repeated.
        assertEquals(1001, client.guestList("Paging").stream().map(Guest::getId).distinct().count());
    }

    @Test
    void errorRepliesAndCallsAfterLogoutAreExceptions() throws EAPControllerException {
        // The extra path makes the login request go where the server has no endpoint, and that
        // error reply must surface as an EAPControllerException.
        EAPControllerClient missing = factory.create("http://localhost:" + port + "/missing");
        assertThrows(EAPControllerException.class, () -> missing.login("admin", "secret"));
        String guestId = authenticate("aa:bb:cc:00:00:06", "Guests");
        client.logout();
        // The guest exists, so this exception comes from the ended session.
        assertThrows(EAPControllerException.class, () -> client.disconnect(guestId));
    }

}

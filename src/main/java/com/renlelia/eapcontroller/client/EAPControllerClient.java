/*
 * Contract for a session-based client of a wireless controller: log in first, then authorize
 * client MACs on a site and list, disconnect, unauthorize or delete guests by id, and close when
 * done. Failures are reported as EAPControllerException.
 */
package com.renlelia.eapcontroller.client;

import java.io.Closeable;
import java.util.List;

import javax.validation.constraints.NotNull;

public interface EAPControllerClient extends Closeable {

    void login(@NotNull String username, @NotNull String password) throws EAPControllerException;

    void logout();

    boolean isLoggedIn();

    @NotNull
    @SuppressWarnings("SameParameterValue")
    String authenticate(@NotNull String siteName, @NotNull String clientMac, @NotNull String apMac,
                        @NotNull String ssid, int rid, int timeout) throws EAPControllerException;

    void disconnect(@NotNull String guestId) throws EAPControllerException;

    void delete(@NotNull String guestId) throws EAPControllerException;

    void unauthorize(@NotNull String guestId) throws EAPControllerException;

    @NotNull List<Guest> guestList(String filter) throws EAPControllerException;

    /**
     * Passes null as the filter, which the Omada implementation treats as "no search key", so
     * every guest is returned.
     */
    default @NotNull List<Guest> guestList() throws EAPControllerException {
        return guestList(null);
    }

    /**
     * By default the MAC is returned unchanged; implementations override this to give callers the
     * same MAC form they send to the controller.
     */
    default String normalizeMac(String mac) {
        return mac;
    }

}

/*
 * Talks to an Omada controller over HTTP, holding a session token obtained by login that every
 * later call appends to its URL. Most operations build a ControllerMethodCall, send it as JSON
 * through postJSON, and treat a non-zero error code in the reply as an EAPControllerException.
 * authenticate instead posts a form to the site's external-portal endpoint and reads the guest id
 * from the reply. guestList loops over appendGuests one page at a time until a short or empty page
 * arrives. MACs and filters pass through OmadaArgNormalizer before being sent. The token is the
 * only mutable state, and nothing guards it against concurrent use.
 */
package com.renlelia.eapcontroller.client.tplink;

import com.renlelia.eapcontroller.client.EAPControllerClient;
import com.renlelia.eapcontroller.client.EAPControllerException;
import com.renlelia.eapcontroller.client.Guest;
import com.renlelia.spring.client.RestTemplateWithCookies;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

class OmadaController3Client implements EAPControllerClient {

    private static final Logger LOG = LoggerFactory.getLogger(OmadaController3Client.class);

    private final String baseUrl;
    private final RestTemplate restTemplate;
    private final ArgNormalizer argNormalizer = new OmadaArgNormalizer();
    /**
     * Null means not logged in; login sets it, and a successful logout clears it.
     */
    private String token = null;

    OmadaController3Client(final String baseURL) {
        this.baseUrl = baseURL;

        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        // Streams request bodies instead of buffering them in memory first.
        requestFactory.setBufferRequestBody(false);
        restTemplate = new RestTemplateWithCookies(requestFactory);
        // Non-2xx responses raise RestTemplate exceptions, which postJSON then wraps.
        restTemplate.setErrorHandler(new ControllerErrorHandler());
        // Replaces RestTemplate's default converters, so only JSON bodies (ControllerMethodResult
        // and Map replies) and form bodies (authenticate's parameters) can be written or read.
        final List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        messageConverters.add(new FormHttpMessageConverter());
        restTemplate.setMessageConverters(messageConverters);
    }

    @Override
    public void close() throws IOException {
        // nothing to release
    }

    /**
     * Posts the call as UTF-8 JSON to baseUrl plus the given path and maps the reply to
     * ControllerMethodResult. Any transport, HTTP-status or conversion failure is rethrown as
     * EAPControllerException. Callers read getErrorCode, getMsg and getResult from the returned
     * body.
     */
    private ControllerMethodResult postJSON(String url, ControllerMethodCall methodCall) throws EAPControllerException {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        //noinspection unchecked
        HttpEntity<ControllerMethodCall> request = new HttpEntity(methodCall, headers);
        final ResponseEntity<ControllerMethodResult> response;
        try {
            response = restTemplate.postForEntity(baseUrl + url, request, ControllerMethodResult.class);
        } catch (Exception e) {
            throw new EAPControllerException(e);
        }
        return response.getBody();
    }

    @Override
    public void login(String username, String password) throws EAPControllerException {
        LOG.debug("login user={}", username);
        // Repeated calls while a token is held do nothing, so the controller session is never
        // replaced.
        if (token != null) {
            LOG.warn("already logged in");
            return;
        }
        final ControllerMethodCall methodCall = ControllerMethodCall.create("login")
            .addParam("name", username)
            .addParam("password", password);
        try {
            // The login path takes no token, since none exists yet.
            final ControllerMethodResult response = postJSON("/api/user/login?ajax", methodCall);
            if (response.getErrorCode() != 0) {
                throw new EAPControllerException("login failed: " + response.getMsg());
            }
            //noinspection unchecked
            final Map<String, Object> result = (Map<String, Object>) response.getResult();
            if (result == null) {
                throw new EAPControllerException("login result is null");
            }
            // A present but non-String token throws ClassCastException here; token stays null, so
            // the cleanup in the finally block still runs.
            token = (String) result.get("token");
            if (token == null) {
                throw new EAPControllerException("login returned null token");
            }
            LOG.debug("user {} logged in", username);
        } finally {
            // Runs on every exit path, so a non-zero error code, a null result, a missing token or
            // an exception all trigger a logout post. Its errors are swallowed so that the
            // original exception is the one that propagates.
            if (token == null) {
                // on login failure still try to log out, ignoring any error
                //noinspection EmptyCatchBlock
                try {
                    postJSON("/web/v1/controller/?ajax", ControllerMethodCall.create("logout"));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Never throws: failures are only logged, and the token is kept, so isLoggedIn stays true
     * after a failed logout.
     */
    @Override
    public void logout() {
        LOG.debug("logout");
        final ControllerMethodCall methodCall = ControllerMethodCall.create("logout");
        try {
            final ControllerMethodResult response = postJSON("/web/v1/controller?ajax&token=" + token, methodCall);
            if (response.getErrorCode() != 0) {
                LOG.error("logout failed: {}", response.getMsg());
            } else {
                token = null;
            }
        } catch (Exception e) {
            LOG.error("logout failed", e);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return token != null;
    }

    /**
     * Posts a form-encoded authorization for one client to /extportal/<siteName>/auth using the
     * session token, and returns the "value" field of the JSON reply as the guest id. Unlike the
     * postJSON-based methods, RestTemplate exceptions here propagate unwrapped.
     */
    @Override
    public String authenticate(String siteName, String clientMac, String apMac, String ssid, int rid, int timeout) throws EAPControllerException {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        // Both MACs are normalized, so colon-form input is sent as uppercase dash-form.
        params.set("cid", argNormalizer.normalizeMac(clientMac));
        params.set("ap", argNormalizer.normalizeMac(apMac));
        params.set("ssid", ssid);
        params.set("rid", String.valueOf(rid));
        // The current epoch time in whole seconds; for example 12345678 milliseconds gives
        // "12345".
        params.set("t", String.valueOf((int) (System.currentTimeMillis() / 1000)));
        // The caller's timeout is passed through unchanged as the "time" field.
        params.set("time", String.valueOf(timeout));
        if (LOG.isDebugEnabled()) {
            LOG.debug("authenticating: {}", params.toString());
        }
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        final HttpEntity<MultiValueMap<String, String>> httpEntity = new HttpEntity<>(params, headers);
        //noinspection unchecked
        final Map<String, Object> response = (Map<String, Object>) restTemplate.postForEntity(
            baseUrl + "/extportal/" + siteName + "/auth?token=" + token,
            httpEntity, Map.class
        ).getBody();
        final String guestId = (String) response.get("value");
        LOG.info("client mac {} authenticated at site {} ssid {} with guestId {}", clientMac, siteName, ssid, guestId);
        return guestId;
    }

    @Override
    public void disconnect(String guestId) throws EAPControllerException {
        LOG.info("disconneting guestId {}", guestId);
        final ControllerMethodCall methodCall = ControllerMethodCall.create("disconnectHotSpotGuest")
            .addParam("guestId", guestId);
        // Disconnect and delete go to the hotspot endpoint, while unauthorize goes to the
        // controller endpoint.
        final ControllerMethodResult response = postJSON("/web/v1/hotspot?ajax&token=" + token, methodCall);
        if (response.getErrorCode() != 0) {
            throw new EAPControllerException("disconnect failed: " + response.getMsg());
        }
    }

    @Override
    public void delete(String guestId) throws EAPControllerException {
        LOG.info("deleting guestId {}", guestId);
        final ControllerMethodCall methodCall = ControllerMethodCall.create("deleteGuest")
            .addParam("guestId", guestId);
        final ControllerMethodResult response = postJSON("/web/v1/hotspot?ajax&token=" + token, methodCall);
        if (response.getErrorCode() != 0) {
            throw new EAPControllerException("delete failed: " + response.getMsg());
        }
    }

    @Override
    public void unauthorize(String guestId) throws EAPControllerException {
        LOG.info("unauthorizing guestId {}", guestId);
        // The guest id is sent under the parameter name "clientId", not "guestId".
        final ControllerMethodCall methodCall = ControllerMethodCall.create("unauthorize")
            .addParam("clientId", guestId);
        final ControllerMethodResult response = postJSON("/web/v1/controller?ajax&token=" + token, methodCall);
        if (response.getErrorCode() != 0) {
            throw new EAPControllerException("unauthorize failed: " + response.getMsg());
        }
    }

    /**
     * Fetches pages of 1000, starting at page 1, until appendGuests reports that no further page
     * is needed. For example, 2500 matching guests take three requests (1000, 1000, 500), and
     * exactly 1000 take two, the second returning no rows.
     */
    @Override
    public List<Guest> guestList(String filter) throws EAPControllerException {
        LOG.info("requesting guest list with filter {}", filter);
        final List<Guest> list = new ArrayList<>();
        int page = 1;
        final int pageSize = 1000;

        // A colon-form MAC inside the filter is converted so that it matches the controller's
        // stored form.
        filter = argNormalizer.normalizeFilter(filter);
        while (appendGuests(list, filter, page, pageSize)) {
            page++;
        }
        return list;
    }

    /**
     * Appends one page of guests, sorted by start time descending, to the list. It returns true
     * only when the page was full, that is, when it held at least pageSize rows. Null or empty
     * data ends paging without error.
     */
    private boolean appendGuests(List<Guest> list, String filter, int page, int pageSize) throws EAPControllerException {
        final ControllerMethodCall methodCall = ControllerMethodCall.create("getGridGuestList")
            .addParam("sortName", "start")
            .addParam("sortOrder", "desc")
            .addParam("currentPage", page)
            .addParam("currentPageSize", pageSize)
            .addParam("filters", Collections.EMPTY_MAP);
        // With a null filter no searchKey is sent, so the page is not narrowed.
        if (filter != null) {
            methodCall.addParam("searchKey", filter);
        }
        final ControllerMethodResult response = postJSON("/web/v1/hotspot?ajax&token=" + token, methodCall);
        if (response.getErrorCode() != 0) {
            throw new EAPControllerException("guestList failed: " + response.getMsg());
        }
        //noinspection unchecked
        final Map<String, Object> result = (Map<String, Object>) response.getResult();
        if (result == null) {
            throw new EAPControllerException("guestList result is null");
        }
        //noinspection unchecked
        final List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
        if (data == null) {
            return false;
        }
        if (data.isEmpty()) {
            return false;
        }
        for (Map<String, Object> row : data) {
            // Each row goes through Guest.fromMap, so missing string keys become null fields.
            list.add(Guest.fromMap(row));
        }
        return data.size() >= pageSize;
    }

    /**
     * Exposes the same MAC normalization that authenticate applies, so callers can compare MACs
     * with the controller's form.
     */
    @Override
    public String normalizeMac(String mac) {
        return argNormalizer.normalizeMac(mac);
    }

}

/*
 * Talks to an EAP controller over HTTP, sending every call through postRequest, which form-encodes
 * alternating name/value arguments, posts them to baseURL plus a path and parses the 200 reply as
 * a JSON object. One cookie store bound to httpContext carries the session cookies from login into
 * every later request of this instance, so login has to come before the guest operations. Unless a
 * call opts out, a reply whose "success" is false becomes an EAPControllerException carrying the
 * server's "message". guestList pulls all guests by requesting pages of 1000 until a short or
 * empty page arrives.
 */
package com.renlelia.eapcontroller.client.tplink;

import com.renlelia.eapcontroller.client.EAPControllerClient;
import com.renlelia.eapcontroller.client.EAPControllerException;
import com.renlelia.eapcontroller.client.Guest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TPLinkController2Client implements EAPControllerClient {
  private final static Logger LOG = LoggerFactory.getLogger(TPLinkController2Client.class);

  private final String baseURL;
  private final CloseableHttpClient httpClient;
  private final CookieStore cookieStore;
  /**
   * Holds cookieStore, and is passed to every execute call so cookies set by the login reply are
   * sent with later requests.
   */
  private final HttpContext httpContext;
  private final ArgNormalizer argNormalizer = new TPLinkArgNormalizer();

  private boolean loggedIn = false;

  TPLinkController2Client(CloseableHttpClient httpClient, String baseURL) {
    this.httpClient = httpClient;
    this.baseURL = baseURL;
    this.cookieStore = new BasicCookieStore();
    this.httpContext = new BasicHttpContext();
    httpContext.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
  }


  /**
   * Does nothing; the shared httpClient is closed by the factory when its bean is destroyed.
   */
  @Override
  public void close() throws IOException {
  }

  @Override
  public void login(String username, String password)
      throws EAPControllerException {
    // A reply with success false throws here, so loggedIn keeps its earlier value.
    JSONObject jsonResponse = postRequest("/login", false,
        "name", username,
        "password", password);
    loggedIn = jsonResponse != null;
  }

  @Override
  public void logout() {
    // On failure the error is only logged and loggedIn stays true.
    if (!loggedIn)
      return;
    try {
      postRequest("/logout", true);
      loggedIn = false;
    } catch (EAPControllerException e) {
      LOG.error("logout failed", e);
    }
  }

  @Override
  public boolean isLoggedIn() {
    return loggedIn;
  }

  @Override
  public String authenticate(String siteName, String clientMac, String apMac, String ssid, int rid, int timeout) throws EAPControllerException {
    // Only apMac goes through the normalizer; clientMac is sent as given, and "t" is the current
    // Unix time in whole seconds.
    JSONObject jsonResponse = postRequest("/extportal/" + siteName + "/auth", false,
        "cid", clientMac,
        "ap", argNormalizer.normalizeMac(apMac),
        "ssid", ssid,
        "rid", String.valueOf(rid),
        "t", String.valueOf((int) (System.currentTimeMillis() / 1000)),
        "time", String.valueOf(timeout)
    );
    // org.json's getString throws if the reply has no "value" key.
    return jsonResponse.getString("value");
  }

  @Override
  public void disconnect(String guestId) throws EAPControllerException {
    postRequest("/hotspot/guest/disconnect", false, "guestId", guestId);
  }

  @Override
  public void delete(String guestId) throws EAPControllerException {
    postRequest("/hotspot/guest/delete", false, "guestId", guestId);
  }

  @Override
  public void unauthorize(String guestId) throws EAPControllerException {
    disconnect(guestId);
  }

  @Override
  public List<Guest> guestList(String filter) throws EAPControllerException {
    List<Guest> list = new ArrayList<>();
    filter = argNormalizer.normalizeFilter(filter);
    // The loop body is empty: appendGuests both adds a page's guests to list and says whether to
    // request the next page.
    for (int page = 1; appendGuests(list, filter, page, 1000); page++) ;
    return list;
  }

  private boolean appendGuests(List<Guest> list, String filter, int page, int pageSize) throws EAPControllerException {
    if (filter == null)
      filter = "";
    // ignoreSuccess is true, so an unsuccessful reply without a "data" array ends paging instead
    // of throwing.
    JSONObject jsonResponse = postRequest("/hotspot/guest/guestList", true,
        "sortOrder", "desc",
        "currentPage", String.valueOf(page),
        "currentPageSize", String.valueOf(pageSize),
        "sortName", "",
        "searchKey", filter
    );
    if (jsonResponse == null)
      return false;
    JSONArray data = jsonResponse.optJSONArray("data");
    if (data == null)
      return false;
    int size = data.length();
    if (size == 0)
      return false;
    for (int i = 0; i < size; i++)
      list.add(Guest.fromJSON(data.getJSONObject(i)));
    // A full page may have more behind it: 1000 rows requests page 2, 999 stops; an exact multiple
    // of 1000 costs one extra request that comes back empty.
    return size >= pageSize;
  }

  @NotNull
  private JSONObject postRequest(String uriSuffix, boolean ignoreSuccess, String... param) throws EAPControllerException {
    HttpPost request = new HttpPost(baseURL + uriSuffix);
    int nParams = param.length;
    if (nParams > 0) {
      List<NameValuePair> params = new ArrayList<>(nParams / 2);
      for (int i = 0; i < nParams; i += 2)
        params.add(new BasicNameValuePair(param[i], param[i + 1]));
      try {
        request.setEntity(new UrlEncodedFormEntity(params));
      } catch (UnsupportedEncodingException e) {
        throw new EAPControllerException(e);
      }
    }
    JSONObject response = getJsonResponse(request);
    // A reply without a "success" key makes getBoolean throw an unchecked JSONException.
    if (!ignoreSuccess && !response.getBoolean("success"))
      throw new EAPControllerException(response.getString("message"));
    return response;
  }

  @NotNull
  private JSONObject getJsonResponse(HttpPost request) throws EAPControllerException {
    // try-with-resources closes the response after the body is read, releasing its connection.
    try (CloseableHttpResponse response = httpClient.execute(request, httpContext)) {
      int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode != HttpStatus.SC_OK)
        throw new EAPControllerException("request failed with status code " + statusCode);
      String body = EntityUtils.toString(response.getEntity());
      // A body that is not a JSON object throws an unchecked JSONException, which the IOException
      // catch does not wrap.
      return new JSONObject(body);
    } catch (IOException e) {
      throw new EAPControllerException(e);
    }
  }

  @Override
  public String normalizeMac(String mac) {
    return argNormalizer.normalizeMac(mac);
  }
}

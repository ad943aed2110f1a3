package com.renlelia.spring.client;

import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;

/**
 * Keeps the cookies the server sets and sends them back on every later request of this template,
 * so a login session holds across calls.
 */
public class RestTemplateWithCookies extends RestTemplate {

    /**
     * Cookie name to "name=value", as last set by the server.
     */
    private final Map<String, String> cookies = new LinkedHashMap<>();

    public RestTemplateWithCookies(ClientHttpRequestFactory requestFactory) {
        super(requestFactory);
    }

    @Override
    protected ClientHttpRequest createRequest(URI url, HttpMethod method) throws IOException {
        ClientHttpRequest request = super.createRequest(url, method);
        if (!cookies.isEmpty()) {
            request.getHeaders().add(HttpHeaders.COOKIE, String.join("; ", cookies.values()));
        }
        return request;
    }

    @Override
    protected void handleResponse(URI url, HttpMethod method, ClientHttpResponse response) throws IOException {
        List<String> setCookies = response.getHeaders().get(HttpHeaders.SET_COOKIE);
        if (setCookies != null) {
            for (String setCookie : setCookies) {
                String cookie = setCookie.split(";", 2)[0].trim();
                cookies.put(cookie.split("=", 2)[0], cookie);
            }
        }
        super.handleResponse(url, method, response);
    }

}

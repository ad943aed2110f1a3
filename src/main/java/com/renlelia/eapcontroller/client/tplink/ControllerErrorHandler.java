/*
 * Delegates unchanged to Spring's DefaultResponseErrorHandler, so 4xx and 5xx responses still
 * raise RestTemplate's HTTP exceptions.
 */
package com.renlelia.eapcontroller.client.tplink;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

final class ControllerErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        // use default handling
        super.handleError(response);
    }


}

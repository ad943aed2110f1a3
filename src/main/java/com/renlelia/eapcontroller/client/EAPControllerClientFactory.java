/*
 * Builds an EAPControllerClient bound to a controller base URL.
 */
package com.renlelia.eapcontroller.client;

public interface EAPControllerClientFactory {

    EAPControllerClient create(String url);

}

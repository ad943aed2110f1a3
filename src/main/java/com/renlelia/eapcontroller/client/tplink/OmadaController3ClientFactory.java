/*
 * Spring component created only when the property app.eapctlr.type equals "omada3"; if the
 * property is absent, no bean exists. Each create call returns a new OmadaController3Client bound
 * to the given base URL.
 */
package com.renlelia.eapcontroller.client.tplink;

import com.renlelia.eapcontroller.client.EAPControllerClient;
import com.renlelia.eapcontroller.client.EAPControllerClientFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(prefix = "app.eapctlr", name = "type", havingValue = "omada3", matchIfMissing = false)
public class OmadaController3ClientFactory implements EAPControllerClientFactory {

    @Override
    public EAPControllerClient create(String url) {
        return new OmadaController3Client(url);
    }

}

/*
 * Spring bean present only when app.eapctlr.type is tplink2; it builds one HTTP client when
 * constructed, hands that same client to every controller client it creates, and closes it when
 * the bean is destroyed.
 */
package com.renlelia.eapcontroller.client.tplink;

import com.renlelia.eapcontroller.client.EAPControllerClient;
import com.renlelia.eapcontroller.client.EAPControllerClientFactory;
import com.renlelia.util.CloseUtil;

import javax.annotation.PreDestroy;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultRoutePlanner;
import org.apache.http.impl.conn.DefaultSchemePortResolver;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(prefix = "app.eapctlr", name = "type", havingValue = "tplink2", matchIfMissing = false)
public class TPLinkController2ClientFactory implements EAPControllerClientFactory {

  private final CloseableHttpClient httpClient;

  public TPLinkController2ClientFactory() {
    httpClient = HttpClientBuilder.create()
        .setRoutePlanner(new DefaultRoutePlanner(DefaultSchemePortResolver.INSTANCE))
        .build();
  }

  @PreDestroy
  private void close() {
    // Errors while closing are swallowed; clients already created share this client and stop
    // working after it closes.
    CloseUtil.closeQuietly(httpClient);
  }

  @Override
  public EAPControllerClient create(String url) {
    return new TPLinkController2Client(httpClient, url);
  }
}

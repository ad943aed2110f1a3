/*
 * Checks that auto-configuration picks the EAPControllerClientFactory bean from app.eapctlr.type,
 * and that the tplink2 factory's HTTP client stops working once its context closes. Each case
 * starts its own non-web application context.
 */
package com.renlelia.eapcontroller.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlelia.eapcontroller.client.tplink.OmadaController3ClientFactory;
import com.renlelia.eapcontroller.client.tplink.TPLinkController2ClientFactory;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

class EAPControllerAutoConfigurationTest {

    /**
     * An application that only enables auto-configuration; not a @Configuration, so that the
     * library's component scan does not pick it up.
     */
    @EnableAutoConfiguration
    static class App {
    }

    private static ConfigurableApplicationContext start(String... properties) {
        // Each call builds a separate context with only the given properties, so cases share no
        // beans.
        return new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE).properties(properties).run();
    }

    @Test
    void typeChoosesFactory() {
        try (ConfigurableApplicationContext context = start("app.eapctlr.type=omada3")) {
            assertInstanceOf(OmadaController3ClientFactory.class, context.getBean(EAPControllerClientFactory.class));
        }
        try (ConfigurableApplicationContext context = start()) {
            // With no type set, no factory bean is registered at all.
            assertTrue(context.getBeansOfType(EAPControllerClientFactory.class).isEmpty());
        }
    }

    @Test
    void tplink2FactoryClosesItsHttpClientOnShutdown() {
        ConfigurableApplicationContext context = start("app.eapctlr.type=tplink2");
        EAPControllerClientFactory factory = context.getBean(EAPControllerClientFactory.class);
        assertInstanceOf(TPLinkController2ClientFactory.class, factory);
        EAPControllerClient client = factory.create("http://localhost");
        // The context is closed by hand, not by try-with-resources, so that the client made from
        // it can still be used afterwards.
        context.close();
        // Login must now fail with IllegalStateException, which shows the factory's HTTP client
        // was closed along with the context.
        assertThrows(IllegalStateException.class, () -> client.login("admin", "secret"));
    }

}

/*
 * Spring configuration that registers every component found under the
 * com.renlelia.eapcontroller.client package.
 */
package com.renlelia.eapcontroller.client;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("com.renlelia.eapcontroller.client")
public class EAPControllerAutoConfiguration {

}

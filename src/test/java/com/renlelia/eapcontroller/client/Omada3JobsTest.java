/*
 * Runs the shared client jobs in the omada3 dialect, which writes MACs upper-case with dashes.
 */
package com.renlelia.eapcontroller.client;

import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "app.eapctlr.type=omada3")
class Omada3JobsTest extends ClientJobsTest {

    Omada3JobsTest() {
        super("AA-BB-CC-DD-EE-FF");
    }

}

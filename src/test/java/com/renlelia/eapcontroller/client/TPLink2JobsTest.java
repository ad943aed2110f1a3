/*
 * Runs the shared client jobs in the tplink2 dialect, which writes MACs lower-case with colons.
 */
package com.renlelia.eapcontroller.client;

import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "app.eapctlr.type=tplink2")
class TPLink2JobsTest extends ClientJobsTest {

    TPLink2JobsTest() {
        super("aa:bb:cc:dd:ee:ff");
    }

}

/*
 * Checks the two dialects' argument normalizers. Each rewrites colon-separated MACs, alone or
 * inside a filter, leaves other spellings unchanged and passes null through.
 */
package com.renlelia.eapcontroller.client.tplink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ArgNormalizerTest {

    @Test
    void tplinkLowercasesColonMacsOnly() {
        ArgNormalizer normalizer = new TPLinkArgNormalizer();
        assertEquals("aa:bb:cc:dd:ee:ff", normalizer.normalizeMac("AA:BB:CC:DD:EE:FF"));
        assertEquals("AA-BB-CC-DD-EE-FF", normalizer.normalizeMac("AA-BB-CC-DD-EE-FF"));
        // The word At keeps its capital, so the filter's text outside the MAC is not lower-cased.
        assertEquals("At aa:bb:cc:dd:ee:ff or 11:22:33:44:55:AA",
            normalizer.normalizeFilter("At AA:BB:CC:DD:EE:FF or 11:22:33:44:55:AA"));
        assertNull(normalizer.normalizeMac(null));
        assertNull(normalizer.normalizeFilter(null));
    }

    @Test
    void omadaDashesColonMacsOnly() {
        ArgNormalizer normalizer = new OmadaArgNormalizer();
        assertEquals("AA-BB-CC-DD-EE-FF", normalizer.normalizeMac("aa:bb:cc:dd:ee:ff"));
        // Without colons the MAC is not recognised and comes back unchanged.
        assertEquals("aabbccddeeff", normalizer.normalizeMac("aabbccddeeff"));
        assertEquals("at AA-BB-CC-DD-EE-FF or 11:22:33:44:55:aa",
            normalizer.normalizeFilter("at aa:bb:cc:dd:ee:ff or 11:22:33:44:55:aa"));
        assertNull(normalizer.normalizeMac(null));
        assertNull(normalizer.normalizeFilter(null));
    }

}

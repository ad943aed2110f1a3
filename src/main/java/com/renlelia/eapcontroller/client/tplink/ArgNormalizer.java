/*
 * Rewrites MAC addresses and search filters into the form a specific controller expects.
 */
package com.renlelia.eapcontroller.client.tplink;

interface ArgNormalizer {

    String normalizeMac(String mac);

    String normalizeFilter(String filter);

}

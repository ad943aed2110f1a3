/*
 * Converts colon-separated MACs such as "aa:bb:cc:dd:ee:ff" to the dash-separated uppercase form
 * "AA-BB-CC-DD-EE-FF". Whole arguments are converted in normalizeMac, and only the first embedded
 * MAC in normalizeFilter.
 */
package com.renlelia.eapcontroller.client.tplink;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OmadaArgNormalizer implements ArgNormalizer {

    /**
     * Built once as six pairs of hex digits joined by colons, so dash forms and other lengths
     * never match.
     */
    private static final Pattern OLD_MAC_PATTERN;

    static {
        String[] parts = new String[6];
        Arrays.fill(parts, "\\p{XDigit}\\p{XDigit}");
        String macRegex = String.join(":", parts);
        OLD_MAC_PATTERN = Pattern.compile(macRegex);
    }

    @Override
    public String normalizeMac(String mac) {
        if (mac != null) {
            final Matcher matcher = OLD_MAC_PATTERN.matcher(mac);
            // matches() needs the whole string to be a MAC, so "x aa:bb:cc:dd:ee:ff" or a null
            // argument is returned unchanged.
            if (matcher.matches()) {
                mac = doNormalize(mac);
            }
        }
        return mac;
    }

    private String doNormalize(String mac) {
        return mac.replace(":", "-").toUpperCase();
    }

    @Override
    public String normalizeFilter(String filter) {
        if (filter != null) {
            final Matcher matcher = OLD_MAC_PATTERN.matcher(filter);
            // find() converts only the first MAC in the filter, and only that substring is
            // uppercased; for example "ab 0a:1b:2c:3d:4e:5f" becomes "ab 0A-1B-2C-3D-4E-5F".
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                filter = filter.substring(0, start) + doNormalize(filter.substring(start, end)) + filter.substring(end);
            }
        }
        return filter;
    }

}

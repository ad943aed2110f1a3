/*
 * Lowercases MAC addresses written as six colon-separated hex pairs, either when a whole argument
 * is such an address or for the first such address found inside a filter string; any other input,
 * null included, comes back unchanged.
 */
package com.renlelia.eapcontroller.client.tplink;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TPLinkArgNormalizer implements ArgNormalizer {
  private static final Pattern OLD_MAC_PATTERN;

  static {
    // Builds the pattern from six two-hex-digit groups joined by colons, so "AA:BB:CC:DD:EE:FF"
    // matches but a dash-separated address does not.
    String[] groups = new String[6];
    Arrays.fill(groups, "\\p{XDigit}\\p{XDigit}");
    String oldMac = String.join(":", groups);
    OLD_MAC_PATTERN = Pattern.compile(oldMac);
  }

  @Override
  public String normalizeMac(String mac) {
    if (mac != null) {
      Matcher matcher = OLD_MAC_PATTERN.matcher(mac);
      if (matcher.matches())
        mac = doNormalize(mac);
    }
    return mac;
  }

  private String doNormalize(String mac) {
    return mac.replace("-", ":").toLowerCase();
  }

  @Override
  public String normalizeFilter(String filter) {
    if (filter != null) {
      Matcher matcher = OLD_MAC_PATTERN.matcher(filter);
      // Only the first match is rewritten, e.g. "x AA:BB:CC:DD:EE:FF" becomes "x
      // aa:bb:cc:dd:ee:ff" while the rest of the text is kept.
      if (matcher.find()) {
        int start = matcher.start();
        int end = matcher.end();
        filter = filter.substring(0, start) + doNormalize(filter.substring(start, end)) + filter.substring(end);
      }
    }
    return filter;
  }
}

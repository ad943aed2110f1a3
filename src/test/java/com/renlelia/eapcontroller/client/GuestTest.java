/*
 * Checks that Guest.fromMap reads numeric fields from numbers or numeric strings. It reads isValid
 * from a Boolean or from text compared case-insensitively with true. Absent ids become -1 and an
 * absent isValid becomes false.
 */
package com.renlelia.eapcontroller.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GuestTest {

    @Test
    void fromMapTakesNumbersAndNumericStrings() {
        Map<String, Object> map = new HashMap<>();
        map.put("start", 1700000000L);
        map.put("duration", "3600");
        map.put("ssidId", 2);
        map.put("radioId", "1");
        map.put("isValid", true);
        Guest guest = Guest.fromMap(map);
        assertEquals(1700000000L, guest.getStart());
        assertEquals(3600, guest.getDuration());
        assertEquals(2, guest.getSsidId());
        assertEquals(1, guest.getRadioId());
        assertTrue(guest.isValid());
        // Text counts as true only when it reads true ignoring case, so TRUE passes and no does
        // not.
        map.put("isValid", "TRUE");
        assertTrue(Guest.fromMap(map).isValid());
        map.put("isValid", "no");
        assertFalse(Guest.fromMap(map).isValid());
    }

    @Test
    void fromMapDefaultsMissingIdsToMinusOne() {
        Guest guest = Guest.fromMap(new HashMap<>());
        assertEquals(-1, guest.getAuthType());
        assertEquals(-1, guest.getSsidId());
        assertEquals(-1, guest.getRadioId());
        assertFalse(guest.isValid());
    }

}

/*
 * Checks Version's two rules. Only "v" followed by three dot-separated numbers is a version, and
 * null is not one. Version.compare sorts newest first by comparing the parts as numbers, so
 * v1.10.0 comes before v1.2.0 where text order would put it after.
 */
package com.microchip.contentmanager.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void onlyVxyzIsAVersionAndNewestSortsFirstByNumber() {
        assertTrue(Version.isValidVersion("v1.10.0"));
        for (String notOne : new String[]{"1.2.3", "v1.2", "v1.2.3-rc1", "master", null}) {
            assertFalse(Version.isValidVersion(notOne), String.valueOf(notOne));
        }
        List<String> sorted = Arrays.asList("v1.2.0", "v2.0.0", "v1.0.0", "v1.10.0").stream()
                .sorted(Version::compare).collect(Collectors.toList());
        assertEquals(Arrays.asList("v2.0.0", "v1.10.0", "v1.2.0", "v1.0.0"), sorted);
    }
}

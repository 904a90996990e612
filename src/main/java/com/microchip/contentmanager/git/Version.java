package com.microchip.contentmanager.git;

import java.util.regex.Pattern;

/**
 * Package versions are tags of the form vX.Y.Z.
 */
public final class Version {

    private static final Pattern VERSION = Pattern.compile("v\\d+\\.\\d+\\.\\d+");

    private Version() {
    }

    public static boolean isValidVersion(String version) {
        return version != null && VERSION.matcher(version).matches();
    }

    /**
     * Orders the newest version first, so index 0 of a sorted list is the latest. Both must be
     * valid versions.
     */
    public static int compare(String first, String second) {
        String[] a = first.substring(1).split("\\.");
        String[] b = second.substring(1).split("\\.");
        for (int i = 0; i < 3; i++) {
            int result = Long.compare(Long.parseLong(b[i]), Long.parseLong(a[i]));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}

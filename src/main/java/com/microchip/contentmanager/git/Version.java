package com.microchip.contentmanager.git;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Package versions are tags of the form vX.Y.Z.
 */
public final class Version {

    private static final Pattern VERSION = Pattern.compile("v(\\d+)\\.(\\d+)\\.(\\d+)");

    private Version() {
    }

    public static boolean isValidVersion(String version) {
        return version != null && VERSION.matcher(version).matches();
    }

    /**
     * Orders the newest version first, so index 0 of a sorted list is the latest.
     */
    public static int compare(String first, String second) {
        Matcher a = VERSION.matcher(first);
        Matcher b = VERSION.matcher(second);
        if (!a.matches() || !b.matches()) {
            return second.compareTo(first);
        }
        for (int i = 1; i <= 3; i++) {
            int result = Long.compare(Long.parseLong(b.group(i)), Long.parseLong(a.group(i)));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}

/*
 * Tells whether the JVM runs on Windows from the prefix of os.name.
 */
package com.microchip.contentmanager.git;

public final class OperatingSystemUtil {

    private OperatingSystemUtil() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}

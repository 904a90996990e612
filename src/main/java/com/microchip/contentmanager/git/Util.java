/*
 * Derives a repository name from a remote URL or from a local folder path.
 */
package com.microchip.contentmanager.git;

import java.io.File;

public final class Util {

    private Util() {
    }

    /**
     * "https://host/path/csp.git" gives "csp".
     */
    public static String getRepoNameFromRemotePath(String remotePath) {
        // Trailing slashes or backslashes are stripped first, so ".../csp.git/" also gives "csp".
        // When no slash remains, the whole string is kept.
        String name = remotePath.replaceAll("[/\\\\]+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.endsWith(".git") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * The last folder of the local repository path.
     */
    public static String getRepoNameFromLocalPath(String localPath) {
        return new File(localPath).getName();
    }
}

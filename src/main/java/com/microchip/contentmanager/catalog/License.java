/*
 * Wraps a license map, keeping its name and path. The public newPath field is left for other code
 * to set.
 */
package com.microchip.contentmanager.catalog;

import java.util.Map;

public class License {
    private final String name;
    private final String path;
    public String newPath;

    public License(Map<String, Object> license) {
        name = (String) license.get("name");
        path = (String) license.get("path");
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

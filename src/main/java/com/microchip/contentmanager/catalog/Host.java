/*
 * Holds a catalog host's settings read from a map: URL, path, port, a raw-file URL pattern, and a
 * list of packages, each built from its own map by Package.
 */
package com.microchip.contentmanager.catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Host {
    private final String url;
    private final String path;
    private final Integer port;
    private final String raw_file_url_pattern;
    /**
     * The constructor always replaces this initial ArrayList with either the collected list or
     * Collections.emptyList().
     */
    private List<Package> packages = new ArrayList<>();

    public Host(Map<String, Object> host) {
        this.url = (String) host.get("url");
        this.path = (String) host.get("path");
        // The port goes through its string form, so both 8080 and "8080" give 8080. A non-numeric
        // value throws NumberFormatException, and an absent port becomes 0, not null.
        if (host.get("port") != null) {
            this.port = Integer.parseInt(String.valueOf(host.get("port")));
        } else {
            this.port = 0;
        }
        this.raw_file_url_pattern = (String) host.get("raw_file_url_pattern");
        if (host.get("packages") != null) {
            this.packages = ((List<Map<String, Object>>) host.get("packages"))
                    .stream().map(e -> new Package(e)).collect(Collectors.toList());
        } else {
            this.packages = Collections.emptyList();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Integer getPort() {
        return port;
    }

    public String getRaw_file_url_pattern() {
        return raw_file_url_pattern;
    }

    public List<Package> getPackages() {
        return packages;
    }

}

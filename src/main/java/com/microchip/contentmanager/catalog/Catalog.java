/*
 * Builds a catalog from a parsed map. It reads the format version and name as strings, turns each
 * entry of the "links" list into a Link, and passes the "host" map to Host, which builds its own
 * package list.
 */
package com.microchip.contentmanager.catalog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Catalog {

    private final String formatVersion;
    private final String name;
    private final List<Link> links;
    private final Host host;

    public Catalog(Map<String, Object> catalog) {

        this.formatVersion = (String) catalog.get("format-version");
        this.name = (String) catalog.get("name");

        // A missing or null "links" entry gives an empty list rather than null, so callers can
        // iterate without a check.
        if (catalog.get("links") != null) {
            this.links = ((List<Map<String, Object>>) catalog.get("links"))
                    .stream().map(e -> new Link(e)).collect(Collectors.toList());
        } else {
            this.links = Collections.emptyList();
        }

        // Unlike links, an absent host leaves the field null, so callers of getHost must check for
        // null.
        if (catalog.get("host") != null) {
            this.host = new Host((Map<String, Object>) catalog.get("host"));
        } else {
            this.host = null;
        }

    }

    public String getFormatVersion() {
        return formatVersion;
    }

    public String getName() {
        return name;
    }

    public List<Link> getLinks() {
        return links;
    }

    public Host getHost() {
        return host;
    }


}

/*
 * Reads a link's name and url through String.valueOf, so a missing key becomes the text "null",
 * not null.
 */
package com.microchip.contentmanager.catalog;

import java.util.Map;

public class Link {

    private final String name;
    private final String url;

    public Link(Map<String, Object> link) {
        this.name = String.valueOf(link.get("name"));
        this.url = String.valueOf(link.get("url"));
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}

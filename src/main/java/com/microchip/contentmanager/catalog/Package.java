/*
 * Holds one package entry of a catalog, read once from a YAML map into final fields and exposed
 * through getters. The constructor accepts loose input: "required" may be a string or a boolean,
 * "tag-check" defaults to true, and a missing "licenses" key yields an empty list, while each
 * license map present becomes a License.
 */
package com.microchip.contentmanager.catalog;

import com.microchip.util.Booleans;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Package {

    private final String name;
    private final boolean required;
    private final boolean tagCheck;
    private final String title;
    private final String type;
    private final String parent;
    private final String description;
    private final List<License> licenses;

    public Package(Map<String, Object> map) {
        name = (String) map.get("name");
        // Any other type, including an absent key, leaves the package not required.
        Object requiredObj = map.get("required");
        if (requiredObj instanceof String) {
            required = Booleans.falseIfNull((String) requiredObj);
        } else if (requiredObj instanceof Boolean) {
            required = Booleans.falseIfNull((Boolean) requiredObj);
        } else {
            required = false;
        }
        // Unlike required, this cast accepts only a Boolean or null; a quoted string such as
        // "false" would throw ClassCastException.
        tagCheck = Booleans.trueIfNull((Boolean)map.get("tag-check"));
        title = (String) map.get("title");
        type = (String) map.get("type");
        parent = (String) map.get("parent");
        description = (String) map.get("description");
        if (map.get("licenses") != null) {
            licenses = ((List<Map<String, Object>>) map.get("licenses"))
                    .stream()
                    .map(License::new)
                    .collect(Collectors.toList());
        } else {
            // Shared immutable empty list; adding to it throws UnsupportedOperationException.
            licenses = Collections.emptyList();
        }
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isTagCheck() {
        return tagCheck;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getParent() {
        return parent;
    }

    public String getDescription() {
        return description;
    }

    public List<License> getLicenses() {
        return licenses;
    }
}

package com.microchip.contentmanager.npm;

import java.util.Collections;
import java.util.Map;

/**
 * Model for a library for content compatibility purposes.
 * <p> 
 * TODO: Integrate with ContentCompatibility and others. Consider should we go
 * straight to Semver or via Requirement (note: latter loses data)
 */
public class Library {

    /**
     * Every accessor returns an empty value, so forExports(getExports()) would throw because the
     * required interface is absent.
     */
    public String getName() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public Map<String, String> getExports() {
        return Collections.emptyMap();
    }
}

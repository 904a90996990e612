/*
 * Holds a version string of any format together with its tag type. Both validity checks always
 * return true, so the constructor rejects only null arguments, and compareTo treats every pair as
 * equal, leaving their order unchanged in a stable sort.
 */
package com.microchip.contentmanager.git;

import java.util.Objects;

public class AnyVersion implements IVersion<AnyVersion> {

    private final String value;

    private final TagType tagType;

    public AnyVersion(String value, TagType tagType) {
        this.value = Objects.requireNonNull(value, "Unable to create AnyVersion. value can not be null");
        this.tagType = Objects.requireNonNull(tagType, "Unable to create AnyVersion. Tag Type can not be null");

        // Neither check is final, so a subclass could override them; here both pass
        // unconditionally.
        if (!isPatterValid())
            throw new IllegalArgumentException("Unable to create AnyVersion. value pattern is invalid.");

        if (!isTagTypeValid())
            throw new IllegalArgumentException("Unable to create AnyVersion. tagType is invalid.");
    }

    @Override
    public TagType getTagType() {
        return tagType;
    }

    @Override
    public boolean isPatterValid() {
        return true;
    }

    @Override
    public boolean isTagTypeValid() {
        return true;
    }

    @Override
    public boolean isValid() {
        return isPatterValid() && isTagTypeValid();
    }

    @Override
    public String toString() {
        // Returns the raw string exactly as given.
        return value;
    }

    @Override
    public int compareTo(AnyVersion o) {
        // Arbitrary versions have no ordering; all compare as equal.
        return 0;
    }

}

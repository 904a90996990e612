/*
 * Declares the version contract around a tag type, with a factory that picks strict SemVersion or
 * permissive AnyVersion by the tagChecked flag.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

public interface IVersion<T> extends Comparable<T>{

    public enum TagType{
        LIGHTWEIGHT,
        ANNOTATED,
        RECURSIVE;
    }

    public static IVersion create(boolean tagChecked, String version, TagType tagType) {
        try {
            return tagChecked ? new SemVersion(version, tagType) : new AnyVersion(version,tagType);
        } catch (Exception ex) {
            // Any failure yields null; only AnyVersion failures are logged, so rejected SemVersion
            // strings vanish silently.
            if(!tagChecked) {
                String info = "version : "+version+", tagType : "+tagType+", tagChecked : "+tagChecked;
                Logger.getLogger().error("Version", ex.getMessage() + "\n\tinfo: "+info);
            }
            return null;
        }
    }

    public TagType getTagType();

    public boolean isPatterValid();

    public boolean isTagTypeValid();

    public boolean isValid();
}

package com.microchip.contentmanager.npm;

import com.microchip.util.Maps;
import com.vdurmont.semver4j.Requirement;
import com.vdurmont.semver4j.Semver;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Contains logic to determine if two pieces of NPM content are compatible.
 * 
 */
public class ContentCompatibility {
    private static final String REQUIRED_INTERFACE = "@microchip/scf-common";
    
    /**
     * Export versions are parsed with NPM semver rules.
     */
    private static final Function<String, Semver> toSemver = v -> new Semver(v, Semver.SemverType.NPM);
    
    private final Map<String, Semver> libraryExports;
    
    /**
     * Creates a compatibility checker for the given library version.
     * 
     * @param libraryExports exports of the library mapped from id to version
     * 
     * @throws CompatibilityException when the library doesn't export the require {@value REQUIRED_INTERFACE} 
     * interface
     */
    public static ContentCompatibility forExports(Map<String, String> libraryExports) throws CompatibilityException {
        // The required interface is checked before any value is converted to Semver.
        Objects.requireNonNull(libraryExports);
        
        if (!libraryExports.containsKey(REQUIRED_INTERFACE))
            throw CompatibilityException.doesntContainRequiredExport(REQUIRED_INTERFACE);
        
        // Versions are parsed once here so every getCompatibility call reuses them; the map is
        // wrapped unmodifiable.
        return new ContentCompatibility(Maps.mapValues(libraryExports, toSemver));
    }
        
    private ContentCompatibility(Map<String, Semver> libraryExports) {
        this.libraryExports = Maps.unmodifiable(libraryExports);
    }
    
    /**
     * Checks content manifest for compatibility. If content dependencies conflict with the versions
     * exported by the library, this method return a message.
     * 
     * @param manifest for the content
     * 
     * @return compatibility message if the content is not compatible or empty if so. An Optional is returned 
     * as certain type of library version errors cannot be represented as a dependency range.
     */
    public Optional<String> getCompatibility(Packument.Manifest manifest) {
        final Map<String, String> deps = manifest.getAllDependencies();
        
        // Without the required interface the content is incompatible, whatever its other
        // dependencies.
        if (!deps.containsKey(REQUIRED_INTERFACE)) 
            return Optional.of("Missing required dependency: "+REQUIRED_INTERFACE);
        
        // Exports the manifest doesn't depend on are ignored; only the first failing export, in
        // map iteration order, is reported.
        for (Map.Entry<String, Semver> libraryExport : libraryExports.entrySet()) {
            final String id = libraryExport.getKey();
            final String dep = deps.get(id);
            
            if (dep != null) { // Don't support implicit deps at the moment.
                final Semver availableVersion = libraryExport.getValue(); 
                // Use NPM style for a more relaxed range eg 1.2 v 1
                if (!availableVersion.satisfies(Requirement.buildNPM(dep))) {
                    // For example "Requires ^2.0.0. Found 1.4.0".
                    return Optional.of("Requires "+dep+". Found "+availableVersion.getOriginalValue());
                }
            }      
        }
        
        return Optional.empty();
    }
    
    /**
     * Thrown only by forExports when the required export is absent.
     */
    public static class CompatibilityException extends Exception {
        private static final long serialVersionUID = 1L;
        
        private static CompatibilityException doesntContainRequiredExport(String export) {
            return new CompatibilityException("Library exports must contain required export "+export);
        }

        private CompatibilityException(String msg) {
            super(msg);
        }
    }
}

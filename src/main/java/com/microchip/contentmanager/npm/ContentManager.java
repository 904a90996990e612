/*
 * Holds the library, the project's item versions, a content folder and a registry, and reads the
 * catalog's content map through that registry. create makes sure the folder exists as a directory
 * before building the manager, while the public constructor only null-checks its library, folder
 * and registry. getCatalogContent fetches the catalog and turns registry failures into
 * ContentException.
 */
package com.microchip.contentmanager.npm;

import com.microchip.util.Maps;
import com.vdurmont.semver4j.Requirement;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

/**
 * Class that models the installation and querying the catalog.
 */
public class ContentManager {
    private final Library library;
    private final Map<String, String> currentProjectVersions;
    private final Path contentFolder; 
    private final NPMRegistry registry;
    
    public static ContentManager create(
        Library library,
        Map<String, String> project, // version of each item in the current project.
        Path dest,
        NPMRegistry registry) throws ContentException {
        final File directory = dest.toFile();
        
        // The result of mkdirs is not checked; if creation fails, the isDirectory test below still
        // reports it.
        if (!directory.exists()) directory.mkdirs();
        // Also rejects a destination that already exists as a plain file.
        if (!directory.isDirectory()) throw ContentException.isNotDirectory(dest);
                
        return new ContentManager(library, project, dest, registry);
    }
    
    public ContentManager(
            Library library, 
            Map<String, String> project, // version of each item in the current project.
            Path content,
            NPMRegistry registry) { 
        this.library                = Objects.requireNonNull(library);
        this.currentProjectVersions = Maps.unmodifiable(project);
        this.contentFolder          = Objects.requireNonNull(content);
        this.registry               = Objects.requireNonNull(registry);
    }
    
    public Map<String, String> getCurrentProjectVersions() {
        return this.currentProjectVersions;
    }
    
    public Map<String, Requirement> getCatalogContent() throws ContentException {
        try {
            // Each call queries the registry again; only the latest catalog manifest's content is
            // returned.
            return registry.getCatalog().getLatestManifest().getContent(); // Should we care about multiple versions of the same content.
        }
        catch (NPMRegistry.RegistryException ex) {
            // Keeps the registry error as the cause.
            throw new ContentException(ex);
        }
    }
    
    /**
     * Content installation failed.
     */
    public static class ContentException extends Exception {
        private static final long serialVersionUID = 1L;
        
        public static ContentException isNotDirectory(Path dest) {
            return new ContentException("Content destination "+dest+" must be a directory.");
        }
        
        ContentException(String msg) {
            super(msg);
        }
        
        ContentException(Exception ex) {
            super(ex);
        }       
    }
}

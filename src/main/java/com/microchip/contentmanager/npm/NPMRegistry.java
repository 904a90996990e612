package com.microchip.contentmanager.npm;

import com.microchip.util.Json;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Wrapper for an NPM registry. NPM registries host a "Packument" for a given item of content.
 * The Packument lists the versons of the item that are available and are essentially
 * a group of manifests.
 *
 * @see Packument
 */
public class NPMRegistry {
    /**
     * The base must end with "/" because content ids are appended by plain concatenation.
     */
    static final String MCHP_INTERNAL_REGISTRY = "https://npm-registry.example/artifactory/api/npm/npm/";

    // TODO package name WIP
    static final String ROOT_CATALOG = "@microchip/scf-catalog";

    private final String registry;

    public NPMRegistry() {
        this(MCHP_INTERNAL_REGISTRY);
    }

    public NPMRegistry(String registry) {
        this.registry = Objects.requireNonNull(registry);
    }

    /**
     * Retrieves the catalog from the server.
     *
     * @return the parsed catalog.
     *
     * @throws RegistryException when unable to either connect to the registry's catalog
     * or parse an appropriate catalog.
     */
    public Packument getCatalog() throws RegistryException {
        return getPackument(ROOT_CATALOG);
    }

    public Packument getPackument(String contentId) throws RegistryException {
        // For example base + "@microchip/scf-catalog"; a scoped id keeps its "@" and "/" as they
        // are.
        final String src = registry + contentId;
        try {
            // Failures map to subtypes: a bad URL or transport error gives ConnectionException,
            // unparsable JSON gives ContentException.
            return Packument.fromString(RestAPI.getString(new URL(src)));
        }
        catch (MalformedURLException ex) {
            throw ConnectionException.noContent(src, ex);
        }
        catch (RestAPI.RestAPIException ex) {
            throw ConnectionException.badConnection(src, ex);
        }
        catch (Json.JsonException ex) {
            throw ContentException.badContent(src, ex);
        }
    }

    public static Path download(Packument.Manifest manifest, Path destinationRoot) throws RegistryException {
        final String name = manifest.getName();
        final String version = manifest.getVersion();
        // Only registry manifests carry dist data; a local manifest throws the unchecked
        // IllegalArgumentException, not RegistryException.
        final String tar = manifest.getDist()
                .map(Packument.Manifest.Dist::getTarball)
                .orElseThrow(() -> new IllegalArgumentException("Manifest missing download URL. Ensure manifest came from a registry, not local content."));

        // TODO Can download tgz and unpack simultaneously.
        // What do we lose if we don't unpack?

        final Path folder = destinationRoot.resolve(name);

        // TODO once we have license etc, reference that here. What does xpress do?
        final Path dest = destinationRoot.resolve(name).resolve(version + ".tgz");

        // Normalizing first means ".." segments are resolved before comparing: the name must lie
        // strictly below the root and the version file strictly below the name folder, so "../x"
        // as name or version is rejected.
        final Path rootPath = destinationRoot.toAbsolutePath().normalize();
        final Path folderPath = folder.toAbsolutePath().normalize();
        final Path destPath = dest.toAbsolutePath().normalize();
        if (folderPath.equals(rootPath) || !folderPath.startsWith(rootPath)
                || destPath.equals(folderPath) || !destPath.startsWith(folderPath)) {
            throw new RegistryException("Invalid content name " + name + " or version " + version);
        }

        // The mkdirs result is ignored; a failure shows up in the download or the existence check
        // below.
        folder.toFile().mkdirs();

        try {
            RestAPI.download(new URL(tar), dest);
        }
        catch (MalformedURLException | RestAPI.RestAPIException ex) {
            throw new RegistryException(ex);
        }

        // Catches a download that returned without writing the file.
        if (!dest.toFile().exists()) {
            throw ContentException.downloadFailed(tar, dest.toString());
        }

        return dest;
    }

    /**
     * A problem interacting with the NPM Registry.
     */
    public static class RegistryException extends Exception {
        private static final long serialVersionUID = 1L;

        private RegistryException(String msg, Exception ex) {
            super(msg, ex);
        }

        private RegistryException(Exception ex) {
            super(ex);
        }

        private RegistryException(String msg) {
            super(msg);
        }
    }


    /**
     * A problem connecting to the NPM Registry.
     */
    public static class ConnectionException extends RegistryException {
        private static final long serialVersionUID = 1L;

        private static RegistryException noContent(String src, Exception ex) {
            return new ConnectionException("Unable to find content at " + src, ex);
        }

        private static RegistryException badConnection(String src, Exception ex) {
            return new ConnectionException("Unable to access content at " + src, ex);
        }

        private ConnectionException(String msg, Exception ex) {
            super(msg, ex);
        }
    }


    /**
     * A problem with the content in the NPM Registry.
     */
    public static class ContentException extends RegistryException {
        private static final long serialVersionUID = 1L;

        private static RegistryException badContent(String src, Exception ex) {
            return new ContentException("Unable to parse content at " + src, ex);
        }

        private static RegistryException downloadFailed(String src, String dest) {
            return new ContentException("Unable to download " + src + " to " + dest);
        }

        private ContentException(String msg, Exception ex) {
            super(msg, ex);
        }

        private ContentException(String msg) {
            super(msg);
        }
    }
}

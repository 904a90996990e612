/*
 * Turns a catalog directory into a flat list of RemoteRepo entries by reading its catalog.yml with
 * SnakeYAML and then following each link it lists. Links beginning with "file" are read from disk
 * relative to the catalog directory, and links beginning with "http" are fetched over HTTP. Every
 * parsed Catalog is expanded into one RemoteRepo per package of its host. A successful build also
 * records the artifacts and licenses directories, so their getters return null until
 * buildRemoteRepos has completed once.
 */
package com.microchip.contentmanager.catalog;

import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * This service class will parse yml and yaml files (using the org.yaml.snakeyaml
 * library) and create RemoteRepos.
 */

public class CatalogService {

    private Path artifactsDirectory;
    /**
     * Always the "licenses" child of artifactsDirectory, set in the same step.
     */
    private Path licensesDirectory;

    public Path getArtifactsDirectory() {
        return artifactsDirectory;
    }

    public Path getLicensesDirectory() {
        return licensesDirectory;
    }

    /**
     * Create a list of RemoteRepos that the catalog references.
     * @param catalogDirectory the catalog directory
     * @return the remoteRepos
     */
    public List<RemoteRepo> buildRemoteRepos(Path catalogDirectory) {
        Path catalogYml = catalogDirectory.resolve("catalog.yml");
        Catalog catalog;
        // The directory must hold a file named exactly catalog.yml; if reading or parsing it
        // fails, the error is logged and an empty list is returned.
        try {
            catalog = parseYaml(catalogYml);
        } catch (Exception ex) {
            Logger.getLogger().error("CATALOG", ex);
            return Collections.emptyList();
        }
        // The root catalog's own packages come first in the result, followed by the file-linked
        // catalogs and then the URL-linked ones.
        List<RemoteRepo> catalogRepos = buildRemoteRepo(catalog);
        try {
            List<RemoteRepo> listFromFiles =
                    catalog.getLinks()
                            .stream()
                            .filter(link -> link.getUrl().startsWith("file"))
                            .map(link -> catalogDirectory.resolve(link.getUrl().replace("file:///", "")))
                            .map(this::parseYaml)
                            .map(this::buildRemoteRepo)
                            .flatMap(Collection::stream)
                            .collect(Collectors.toList());

            List<RemoteRepo> listFromUrl =
                    catalog.getLinks()
                            .stream()
                            .filter(link -> link.getUrl().startsWith("http"))
                            .map(Link::getUrl)
                            .map(this::parseYaml)
                            .filter(Optional::isPresent)
                            .map(Optional::get)
                            .map(this::buildRemoteRepo)
                            .flatMap(Collection::stream)
                            .collect(Collectors.toList());

            catalogRepos.addAll(listFromFiles);
            catalogRepos.addAll(listFromUrl);
        } catch (Exception ex) {
            Logger.getLogger().error("CATALOG", ex);
            return Collections.emptyList();
        }
        // Directories are recorded only after every link was processed, so a failed build leaves
        // the previous values in place.
        artifactsDirectory = catalogDirectory.getParent();
        licensesDirectory = artifactsDirectory.resolve("licenses");
        return catalogRepos;
    }

    /**
     * Parse a yaml file into a catalog.
     * @param ymlFile the given file
     * @return a catalog object
     */
    public Catalog parseYaml(Path ymlFile) {
        try (InputStream ymlStream = Files.newInputStream(ymlFile)) {
            // SafeConstructor builds only standard YAML types such as maps, lists and strings,
            // which the casts below rely on.
            Yaml yaml = new Yaml(new SafeConstructor());
            Map<String, Object> map = yaml.load(ymlStream);
            // Only the top-level "catalog" key is used; an empty document makes load return null,
            // so this lookup throws, and callers in this class catch it as a general Exception.
            return new Catalog((Map<String, Object>) map.get("catalog"));
        } catch (IOException ex) {
            throw new RuntimeException("Unable to parse yaml File : " + ymlFile, ex);
        }
    }

    /**
     * read yml file from URL channel
     *
     * @param ymlURL the URL of the yml file
     * @return read yml file content
     */
    public Optional<Catalog> parseYaml(String ymlURL) {
        HttpURLConnection connection;
        try {
            URL url = new URL(ymlURL);
            // The cast assumes an HTTP or HTTPS address; buildRemoteRepos passes only links
            // starting with "http".
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
        } catch (MalformedURLException ex) {
            Logger.getLogger().warn("system", "URL is not valid : " + ymlURL);
            return Optional.empty();
        } catch (IOException ex) {
            Logger.getLogger().warn("system", "Unable to open Connection: " + ymlURL);
            return Optional.empty();
        }

        try (InputStream sourceStream = (InputStream) connection.getContent()) {
            Yaml yaml = new Yaml(new SafeConstructor());
            Map<String, Object> map = yaml.load(sourceStream);
            // new never yields null, so any response that parses gives a present Optional; only
            // read failures fall through to the empty result.
            return Optional.ofNullable(new Catalog((Map<String, Object>) map.get("catalog")));
        } catch (IOException ex) {
            Logger.getLogger().warn("system", "Unable to read from url Connection: " + ymlURL);
        }
        return Optional.empty();
    }

    /**
     * Build a list of remote repos to download from.
     *
     * @param catalog The catalog
     * @return A list of RemoteRepo
     */
    public List<RemoteRepo> buildRemoteRepo(Catalog catalog) {
        // Builds one RemoteRepo per package, and every package shares the catalog's single host.
        // A catalog without a host (one that only lists links) adds none of its own.
        if (catalog.getHost() == null) {
            return new ArrayList<>();
        }
        return catalog.getHost()
                .getPackages()
                .stream()
                .map(aPackage -> createRemoteRepo(catalog.getHost(), aPackage))
                .collect(Collectors.toList());
    }

    /**
     * The host supplies the URL, raw file URL pattern, port and path shared by all its packages;
     * the package supplies everything else.
     */
    private RemoteRepo createRemoteRepo(Host host, Package aPackage) {
        return new RemoteRepo(
                aPackage.getName(),
                null,
                host.getUrl(),
                host.getRaw_file_url_pattern(),
                aPackage.getDescription(),
                host.getPort(),
                host.getPath(),
                aPackage.isRequired(),
                aPackage.isTagCheck(),
                aPackage.getLicenses(),
                aPackage.getTitle(),
                aPackage.getType(),
                aPackage.getParent());
    }
}

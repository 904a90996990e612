package com.microchip.contentmanager.npm;

import com.microchip.util.Json;
import com.microchip.util.Maps;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads manifests of content installed on disk as directories or .tgz archives.
 */
public class LocalContent {
    private static final Logger logger = LoggerFactory.getLogger(LocalContent.class);

    /**
     * Parses all locally installed content. This can be a folder of downloaded content or it can
     * be the contents of node_modules in a project.
     *
     * @param root the folder to search.
     *
     * @return a map of each content path (with any .tgz extension stripped) to its manifest.
     *
     * @throws LocalContentException when the path can't be parsed.
     */
    public static Map<Path, Packument.Manifest> getInstalled(Path root) throws LocalContentException {
        Objects.requireNonNull(root);

        try {
            // Each found path maps to its optional manifest. A directory and a .tgz with the same
            // stem strip to the same key; both parse to the same manifest, so one is kept.
            return Maps.flattenValues(getPathsToSearch(root)
                            .stream()
                            .collect(Collectors.toMap(path -> path, path -> parse(path), (a, b) -> a)));
        }
        catch (IOException ex) {
            throw LocalContentException.cantParseRoot(root, ex);
        }
    }

    private static List<Path> getPathsToSearch(Path root) throws IOException {
        final List<Path> paths = new ArrayList<>();

        // Reported paths are stored with their extension stripped; shouldSearch decides which
        // directories are entered.
        Files.walkFileTree(root, new SimpleDirectoryAndTgzVisitor(path -> paths.add(stripExtension(path)), LocalContent::shouldSearch));

        return paths;
    }

    private static Path stripExtension(Path path) {
        String value = path.getFileName().toString();

        // Removes only a .tgz extension, and not when the name starts with a dot:
        // "foo-1.0.0.tgz" gives "foo-1.0.0", ".cache" and a directory "pkg.v2" stay.
        if (value.indexOf(".") > 0 && value.endsWith(".tgz")) value = value.substring(0, value.lastIndexOf("."));

        return path.resolveSibling(value);
    }

    private static boolean shouldSearch(Path dir) {
        // node_modules folders are not descended into.
        return !"node_modules".equals(dir.getFileName().toString());
    }

    private static Optional<Packument.Manifest> parse(Path path) {
        if (path == null) return Optional.empty();

        try {
            // Failures are logged and the path maps to empty, so one unreadable package doesn't
            // fail the scan.
            Optional<String> entry = getEntry(path, "package.json");

            // TODO if we don't find it, could ideally found manifest in MANIFEST file.

            if (entry.isPresent()) {
                return Packument.Manifest.fromString(entry.get());
            }
        }
        catch (LocalContentException | Json.JsonException ex) {
            logger.error("Unable to parse content at {}", path, ex);
        }

        return Optional.empty();
    }

    /**
     * Extracts the entry from a directory or archive.
     * <p>
     * If a given path doesn't exist as is, it looks for equivalent (.tgz) archive file.
     *
     * @param contentRoot the location in the filesystem of the directory or archive to look in.
     * @param entryPath the entry to look for.
     *
     * @return an optional entry for the file. Empty when neither the directory nor the archive
     * exists.
     *
     * @throws LocalContentException when unable to parse the entry.
     *
     * @see Tgz
     */
    private static Optional<String> getEntry(Path contentRoot, String entryPath) throws LocalContentException {

        Objects.requireNonNull(contentRoot);
        Objects.requireNonNull(entryPath);

        final Path simplePath = contentRoot.resolve(entryPath);
        // An unpacked directory takes precedence over an archive of the same name.
        if (simplePath.toFile().exists()) {

            try {
                return Optional.of(readFile(simplePath));
            }
            catch (IOException ex) {
                throw LocalContentException.cantParse(simplePath, ex);
            }
        }

        // Mirrors stripExtension: content root "foo-1.0.0" is looked up as "foo-1.0.0.tgz".
        final Path archivePath = Paths.get(contentRoot.toString() + ".tgz");
        if (archivePath.toFile().exists()) {
            try {
                return Optional.of(Tgz.readFile(archivePath, entryPath));
            }
            catch (Tgz.TgzException ex) {
                throw LocalContentException.cantParseArchiveEntry(archivePath, entryPath, ex);
            }
        }

        return Optional.empty();
    }

    private static String readFile(Path path) throws IOException {
        final byte[] bytes = Files.readAllBytes(path);
        // Always decoded as UTF-8, independent of the platform default.
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public static class LocalContentException extends Exception {
        private static final long serialVersionUID = 1L;

        // TODO unfortunate that this is public. Kinda a private API rather than public API concern.
        public static LocalContentException cantParseRoot(Path path, Exception ex) {
            return new LocalContentException("Unable to parse content root " + path, ex);
        }

        public static LocalContentException cantParse(Path path, Exception ex) {
            return new LocalContentException("Unable to parse " + path, ex);
        }

        public static LocalContentException cantParseArchiveEntry(Path path, String entry, Exception ex) {
            return new LocalContentException("Unable to parse archive " + path + " entry " + entry, ex);
        }

        private LocalContentException(Exception ex) {
            super(ex);
        }

        private LocalContentException(String msg, Exception ex) {
            super(msg, ex);
        }
    }
}

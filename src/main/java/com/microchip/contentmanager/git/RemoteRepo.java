/*
 * Describes one remote package repository from a manifest and checks it before use. fetchRepoInfo
 * drives the work: first isReachable downloads each listed license through constructLicenseURL and
 * saveLicense. Then it lists the repository's remote refs with JGit over HTTPS to collect
 * version-named tags. Last it downloads and parses package.xml through fetchPackage. The outcome
 * is kept in status, in the tags map and in harmonyPackage, which the getters read afterwards, so
 * the dependency and tag getters return empty results until fetchRepoInfo has run. license_path is
 * static and must be set before any license is saved.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;
import com.microchip.contentmanager.packages.HarmonyPackage;
import com.microchip.contentmanager.packages.PackageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectIdRef;
import org.eclipse.jgit.lib.Ref;

/**
 * This class requires to verify the remote server capacity and license file access availability
 */
public class RemoteRepo {

    /**
     * Shared root folder for saved licenses; each repository writes into its own subfolder named
     * after the repository.
     */
    public static Path license_path;
    private String name;
    /**
     * Dependencies as given to the constructor; getDependencies does not read this list but the
     * parsed package.xml.
     */
    public List<String> dependencies;
    private String url;
    private String pattern;
    public String description;
    private Integer port;
    private String path;
    private boolean required;
    /**
     * Licenses from the manifest; isReachable walks them in order and saveLicense fills in each
     * one's newPath.
     */
    public List<RepoManifest.License> licenses;
    private List<String> branches = new ArrayList<>();
    /**
     * Tag name to commit hash, filled by fetchRepoInfo only with names that pass
     * Version.isValidVersion.
     */
    private Map<String, String> tags = new HashMap<>();
    /**
     * Parsed package.xml, null until fetchPackage succeeds.
     */
    private HarmonyPackage harmonyPackage;

    public RemoteRepo(String name, List<String> dependencies, String url, String pattern, String description, Integer port, String path, boolean required, List<RepoManifest.License> licenses) {
        this.name = name;
        this.dependencies = dependencies;
        this.url = url;
        this.pattern = pattern;
        this.description = description;
        this.port = port;
        this.path = path;
        this.required = required;
        this.licenses = licenses;
    }

    public enum Protocol {
        SSH,
        HTTPS,
        File
    }

    public enum Status {
        NOT_ACCESSIBLE, INVALID_LICENSE, OK
    }
    /**
     * Starts as OK and is only changed by fetchRepoInfo; an unreachable license file also ends as
     * INVALID_LICENSE, not NOT_ACCESSIBLE.
     */
    public Status status = Status.OK;
    private Protocol protocol;

    public String getName() {
        return name;
    }

    public boolean getRequired() {
        return required;
    }

    /**
     * Returns a new empty list while no package.xml has been parsed, so callers need no null
     * check.
     */
    public List<String> getDependencies() {
        if (harmonyPackage == null) {
            return new ArrayList<>();
        }
        return harmonyPackage.getDependencies();
    }

    public List<String> getDependenciesAndVersion() {
        if (harmonyPackage == null) {
            return new ArrayList<>();
        }
        return harmonyPackage.getDependenciesAndVersion();
    }

    public Map<String, String> getDependenciesAndVersionMap() {
        if (harmonyPackage == null) {
            return new HashMap<>();
        }
        return harmonyPackage.getDependenciesAndVersionMap();
    }

    public String getUrl() {
        return url;
    }

    public String getPattern() {
        return pattern;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stops early only when the license checks fail; a failed ref listing sets NOT_ACCESSIBLE but
     * package.xml is still fetched, and a failed package fetch is only logged, leaving
     * harmonyPackage as it was.
     */
    public void fetchRepoInfo() {

        Logger.getLogger().debug(name, "Fetching remote package details : Started");
        if (licenses == null || licenses.isEmpty()) {
            Logger.getLogger().warn(name, "No license found in manifest");
            status = Status.INVALID_LICENSE;
            return;
        }

        if (!isReachable()) {
            status = Status.INVALID_LICENSE;
            return;
        }

        String repoURL = getUrl();
        // The trailing slash is trimmed so the format below does not double it; for example url
        // "H/", path "/org/", name "core" and no port give the remote H/org/core.git over https,
        // and port 8443 gives H:8443/org/core.git.
        if (repoURL.endsWith("/")) {
            repoURL = repoURL.substring(0, repoURL.length() - 1);
        }
        if (port == null) {
            repoURL = String.format("https://%s%s%s.git", repoURL, path, getName());
        } else {
            repoURL = String.format("https://%s:%d%s%s.git", repoURL, port, path, getName());
        }
        Collection<Ref> refs;
        try {
            LsRemoteCommand cmd = Git.lsRemoteRepository();
            cmd.setRemote(repoURL);
            cmd.setTags(true);
            refs = cmd.call();
            for (Ref ref : refs) {
                // Annotated tags come back peeled, so the id of the object the tag points to is
                // stored instead of the tag object's own id; lightweight tags use their direct id.
                if (ref instanceof ObjectIdRef.PeeledTag) {
                    // The tag name is the text after the last slash, so refs/tags/v3.1.0 becomes
                    // v3.1.0; names that are not valid versions are skipped.
                    String tagName = ref.getName().substring(ref.getName().lastIndexOf("/") + 1, ref.getName().length());
                    String hash = ref.getPeeledObjectId().getName();
                    if (!Version.isValidVersion(tagName)) {
                        continue;
                    }
                    tags.put(tagName, hash);
                } else {
                    String tagName = ref.getName().substring(ref.getName().lastIndexOf("/") + 1, ref.getName().length());
                    String hash = ref.getObjectId().getName();
                    if (!Version.isValidVersion(tagName)) {
                        continue;
                    }
                    tags.put(tagName, hash);
                }
            }
        } catch (GitAPIException gitex) {
            Logger.getLogger().error(name, "Unable to fetch remote package details : " + gitex.getMessage());
            status = Status.NOT_ACCESSIBLE;
        }
        try {
            // Runs even after a failed ref listing, since package.xml is read over HTTP through
            // the raw file pattern and not through git.
            harmonyPackage = fetchPackage();
        } catch (IOException ex) {
            Logger.getLogger().warn(name, "Unable to fetch package.xml file: " + ex.getMessage());
        }
        Logger.getLogger().debug(name, "Fetching remote package details: Completed.");
    }

    /**
     * Keeps branches sorted after every insert.
     */
    private void addBranch(String name) {
        branches.add(name);
        Collections.sort(branches);
    }

    /**
     * Filters again with isValidVersion and orders by Version.compare, building a fresh list on
     * each call.
     */
    public List<String> getTags() {
        return tags.keySet().stream().
                filter(Version::isValidVersion).
                sorted(Version::compare).
                collect(Collectors.toList());
    }

    /**
     * Takes the first entry in Version.compare order, or an empty string when no valid tag was
     * found.
     */
    public String getLatestTag() {
        List<String> list = getTags();
        return list.isEmpty() ? "" : list.get(0);
    }

    /**
     * Passes only when the url contains one of three host names and every license downloads with
     * status 200 and a non-HTML content type; the first failure returns false, and licenses saved
     * before it stay on disk.
     */
    public boolean isReachable() {

        // check if it is a github, bitbucket or gitee repository
        if (!(this.url.contains("github") || this.url.contains("bitbucket") || this.url.contains("gitee"))) {
            Logger.getLogger().warn(name, "git server not supported : " + this.url);
            return false;
        }

        /**
         * check whether license path is available in the server
         */
        for (RepoManifest.License license : licenses) {
            try {
                // construct license url
                URL url = constructLicenseURL(license.path);
                Logger.getLogger().debug(name, "License verification started : " + license.name + " URL = " + url);
                // try to retrieve the license data
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
                int responseCode = connection.getResponseCode();
                // A 200 response that serves an HTML page in place of the raw file counts as a
                // failure.
                if (responseCode != 200 || connection.getContentType().contains("html")) {
                    Logger.getLogger().error(name, "Unable to reach license file in server : " + url);
                    return false;
                } else {
                    // save the license file
                    saveLicense(connection, license);
                    Logger.getLogger().info(name, "License verified successfully : " + license.name + " URL = " + url);
                }
            } catch (IOException ex) {
                Logger.getLogger().error(name, "Unable to verify license : " + license.name + "\n\t" + ex.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the license to license_path/<repo name>/<license path>, turning slashes in the path
     * into the platform separator, and records that relative location in license.newPath.
     * Canonical paths are compared, so a license path such as ../x that resolves outside the
     * repository folder, or to the folder itself, is refused with an IOException. An existing file
     * is left as it is. Any IOException is logged and rethrown, which makes isReachable return
     * false.
     */
    private void saveLicense(HttpURLConnection connection, RepoManifest.License license) throws IOException {
        try (InputStream is = (InputStream) connection.getContent()) {
            String uniqueLicenseFolderName = getName();
            String tempPath = RemoteRepo.license_path + File.separator + uniqueLicenseFolderName;
            File f;
            if (license.path.contains("/")) {
                f = new File(tempPath + File.separator + license.path.replace("/", File.separator));

            } else {
                f = new File(tempPath + File.separator + license.path);
            }
            Path licenseFolder = new File(tempPath).getCanonicalFile().toPath();
            Path licenseFile = f.getCanonicalFile().toPath();
            if (!licenseFile.startsWith(licenseFolder) || licenseFile.equals(licenseFolder)) {
                throw new IOException("License path is outside the license folder : " + license.path);
            }
            // Creates the folders for nested license paths before the file is opened.
            f.getParentFile().mkdirs();
            license.newPath = uniqueLicenseFolderName + File.separator + license.path;
            if (!f.exists()) {
                try (OutputStream os = new FileOutputStream(f)) {
                    int read = 0;
                    byte[] bytes = new byte[1024];

                    while ((read = is.read(bytes)) != -1) {
                        os.write(bytes, 0, read);
                    }
                }
            }
        } catch (IOException ex) {
            Logger.getLogger().error(name, "Unable to save license file. " + license.name);
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Fills the manifest's raw file pattern: braces are stripped, then REPO_NAME,
     * BRANCH-NAME/TAG-NAME and FILE-NAME are replaced, the branch always being master. For example
     * H/{REPO_NAME}/raw/{BRANCH-NAME/TAG-NAME}/{FILE-NAME} with repo core and file LICENSE.md
     * becomes H/core/raw/master/LICENSE.md. A result that is not a valid URL is logged and
     * rethrown.
     */
    public URL constructLicenseURL(String licenseFileName) throws MalformedURLException {
        String license = pattern.replaceAll("\\{", "");
        license = license.replaceAll("\\}", "");
        license = license.replaceAll("REPO_NAME", name);
        license = license.replaceAll("BRANCH-NAME/TAG-NAME", "master");
        license = license.replaceAll("FILE-NAME", licenseFileName);
        URL licenseURL = null;
        try {
            licenseURL = new URL(license);
        } catch (MalformedURLException e) {
            Logger.getLogger().error(name, "Unable to construct valid URL pattern : " + license);
            throw e;
        }
        return licenseURL;
    }

    /**
     * Downloads package.xml through the same raw pattern into
     * <tmpdir>/content_manager_artifacts/<repo name>/package.xml, replacing any earlier copy, and
     * parses it with PackageUtil.
     */
    public HarmonyPackage fetchPackage() throws IOException {

        Path artifactDir = Paths.get(System.getProperty("java.io.tmpdir"), "content_manager_artifacts", name);
        if (!Files.exists(artifactDir)) {
            artifactDir = Files.createDirectories(artifactDir);
        }
        URL packageXMLURL = constructLicenseURL("package.xml");
        File file = new File(artifactDir.toString(), "package.xml");
        downloadURL(file, packageXMLURL);
        return PackageUtil.parsePackageXML(file);
    }

    /**
     * Copies the response body into the file, creating or truncating it; Long.MAX_VALUE as the
     * count lets the transfer run until the stream ends.
     */
    public void downloadURL(File file, URL url) throws FileNotFoundException, IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
        try (ReadableByteChannel readableByteChannel = Channels.newChannel((InputStream) connection.getContent());
                FileOutputStream os = new FileOutputStream(file)) {
            os.getChannel().transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
        }
    }
}

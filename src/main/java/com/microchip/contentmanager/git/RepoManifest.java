/*
 * Maps the repository manifest XML to objects through the Simple XML framework: a Manifest root
 * holds RepoList elements. Each RepoList gives the server url, path, raw file url pattern and
 * optional port for its inline Repo entries, which carry an optional description, licenses and
 * dependencies. strict = false lets unknown elements and attributes pass without error.
 */
package com.microchip.contentmanager.git;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Manifest", strict = false)
public class RepoManifest {

    public static class RepoList {

        @Attribute
        public String url;
        @Attribute
        public String path;
        @Attribute
        public String raw_file_url_pattern;
        /**
         * Left null when absent, which RemoteRepo reads as no port in the clone URL.
         */
        @Attribute(required = false)
        public Integer port;
        @ElementList(entry = "Repo", inline = true)
        public List<Repo> repos;
    }

    public static class Repo {

        @Attribute
        public String name = "";
        @Attribute(required = false)
        public Boolean required = false;
        @Element(name = "Description", required = false)
        public String description;
        /**
         * Defaults to an empty holder when the element is missing, so the inner list is never
         * null.
         */
        @Element(name = "Licenses", required = false)
        public LicenseList licenses = new LicenseList();
        @Element(name = "Dependencies", required = false)
        public DependencyList dependencies = new DependencyList();
    }

    public static class LicenseList {

        @ElementList(inline = true, entry = "License")
        public List<License> licenses = new ArrayList<>();
    }

    public static class License {

        @Attribute
        public String name;
        @Attribute
        public String path;
        /**
         * Not bound to XML; set when the license file is saved, relative to the license root.
         */
        public String newPath;
    }

    public static class DependencyList {

        @ElementList(inline = true, entry = "Dependency")
        public List<String> dependencies = new ArrayList<>();
    }

    @ElementList(entry = "RepoList", inline = true)
    public List<RepoList> repoLists;
}

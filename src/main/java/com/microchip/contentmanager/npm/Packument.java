package com.microchip.contentmanager.npm;

import com.google.gson.annotations.SerializedName;
import com.microchip.util.Booleans;
import com.microchip.util.Json;
import com.microchip.util.Maps;
import com.vdurmont.semver4j.Requirement;
import com.vdurmont.semver4j.Semver;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Representation of an npm Package Metadata Document. Note that this is broadly-defined by the
 * npm registry API, so there is actually no document with this name, but this name seems reasonable enough.
 */
public class Packument {

   /**
    * Not checked when parsing; getName throws NullPointerException if the JSON had no name.
    */
   private String name; //This is non-null
   private String description;
   @SerializedName("dist-tags")
   private DistTags distTags; //This is non-null
   private Map<String, Manifest> versions;

   /**
    * Unlike Manifest.fromString, this does not reject a document missing name or dist-tags; those
    * surface later when their getters are called.
    */
   public static Packument fromString(String json) throws Json.JsonException {
      Objects.requireNonNull(json);
      return Json.fromJson(json, Packument.class);
   }

   /**
    * Returns the package's name. This is guaranteed to be non-null.
    */
   public String getName() {
      return Objects.requireNonNull(name);
   }

   /**
    * Returns the package's description.
    * <p>
    * Represents field <i>description</i>.
    */
   public Optional<String> getDescription() {
      return Optional.ofNullable(description);
   }


   public String getLatestVersion() {
      // Relies on dist-tags being present in the JSON.
      return distTags.getLatest();
   }

   /**
    * Returns the Manifest for the latest version. The latest version is determined by Packument at the
    * time of deserialization and is listed in the Packument under dist-tags.latest.
    */
   public Manifest getLatestManifest() {
      // Throws NullPointerException when dist-tags.latest names a version that has no entry in
      // versions.
      return Objects.requireNonNull(versions.get(getLatestVersion()));
   }

   /**
    * Returns the Manifest of the newest allowed version. If none matches the given filter, an empty
    * <i>Optional</i> is returned.
    */
   public Optional<Manifest> getLatestManifest(Predicate<Semver> versionFilter) {
      // Versions are compared as NPM semver, not as strings, so "1.10.0" beats "1.9.0". Every key
      // is parsed, and a key that semver4j cannot parse fails the whole call rather than being
      // skipped.
      return getVersions(versionFilter).entrySet().stream().max(Comparator.comparing(entry -> new Semver(entry.getKey(), Semver.SemverType.NPM)))
            .map(Map.Entry::getValue);
   }


   /**
    * Returns a map of all versions in this document.
    * <p>
    * Represents field <i>versions</i>.
    */
   public Map<String, Manifest> getVersions() {
      return Maps.unmodifiable(versions);
   }

   /**
    * Returns all versions that pass the given <i>versionFilter</i>.
    */
   public Map<String, Manifest> getVersions(Predicate<Semver> versionFilter) {
      // The filter sees each key parsed as an NPM-style Semver; the returned map keeps the
      // original string keys.
      return Maps.filterByKey(getVersions(), v -> versionFilter.test(new Semver(v, Semver.SemverType.NPM)));
   }

   /**
    * Returns the Manifest object of an arbitrary version.
    *
    * @param version Version string.
    * @return Optional containing the Manifest if present.
    */
   public Optional<Manifest> getVersion(String version) {
      Objects.requireNonNull(version);
      // Exact string lookup: "1.0" does not find "1.0.0".
      return Optional.ofNullable(getVersions().get(version));
   }

   public static class DistTags {

      /**
       * Not checked when parsing; getLatest throws NullPointerException if dist-tags has no
       * latest.
       */
      private String latest; // This is non-null

      /**
       * Returns the latest version.
       * <p>
       * Represents field <i>latest</i>.
       */
      public String getLatest() {
         return Objects.requireNonNull(latest);
      }
   }

   public static class Manifest {

      public static final String FILENAME = "package.json";

      private String name; // This is non-null
      private String version; // This is non-null
      private Dist dist;
      private String description;
      private Map<String, String> dependencies;
      private Map<String, String> devDependencies;
      private Map<String, String> peerDependencies;
      private Map<String, String> optionalDependencies;
      private String license;

      private Map<String, String> content;
      private transient Map<String, Requirement> contentRequirements;
      private SCF scf;

      @SerializedName("scf-device")
      private SCFDevice scfDevice;

      public static Optional<Manifest> fromString(String json) throws Json.JsonException {
         Objects.requireNonNull(json);
         Manifest manifest = Json.fromJson(json, Manifest.class);
         // Rejecting a manifest without name or version here is what lets getName and getVersion
         // assume non-null. Manifests nested in a Packument's versions skip this check.
         return manifest.name == null || manifest.version == null ? Optional.empty() : Optional.of(manifest);
      }

      /**
       * Returns the package name. This is guaranteed to be non-null.
       */
      public String getName() {
         return Objects.requireNonNull(name);
      }

      /**
       * Returns the package version. This is guaranteed to be non-null.
       */
      public String getVersion() {
         return Objects.requireNonNull(version);
      }


      /**
       * Dist object
       */
      public Optional<Dist> getDist() {
         return Optional.ofNullable(dist);
      }

      /**
       * Returns the package's description.
       * <p>
       * Represents field <i>description</i>.
       */
      public Optional<String> getDescription() {
         return Optional.ofNullable(description);
      }

      public static class Dist {

         private String tarball; // This is non-null
         private String integrity;
         private String shasum;

         /**
          * (Required) The URI for the package tarball.
          * <p>
          * Represents field <i>tarball</i>.
          */
         public String getTarball() {
            return Objects.requireNonNull(tarball);
         }

         /**
          * Returns the SSRI integrity hash for the package tarball.
          * <p>
          * Represents field <i>integrity</i>.
          */
         public Optional<String> getIntegrity() {
            return Optional.ofNullable(integrity);
         }

         /**
          * Returns the sha1 checksum for the package tarball.
          * <p>
          * Represents field <i>shasum</i>.
          */
         public Optional<String> getShasum() {
            return Optional.ofNullable(shasum);
         }
      }

      /**
       * Returns a Map of dependencies. Do not modify.
       *
       * @return Map with (package name, SemVer spec)
       */
      public Map<String, String> getAllDependencies() {
         // Combines all four dependency kinds into one map of package name to range.
         return Maps.merge(dependencies, devDependencies, peerDependencies, optionalDependencies);
      }

      /**
       * Represents field license.
       */
      public Optional<String> getLicense() {
         return Optional.ofNullable(license);
      }

      /**
       * Returns a map of all content using semver ranges as the version specification.
       */
      public Map<String, Requirement> getContent() {
         // Ranges are parsed again on every call. Use getContentRaw when the original strings are
         // needed.
         return Maps.mapValues(content, (Function<String, Requirement>) Requirement::buildNPM);
      }

      /**
       * Returns a map of all content using String representations as the version specification.
       */
      public Map<String, String> getContentRaw() {
         return Maps.unmodifiable(content);
      }


      public Optional<SCF> getSCF() {
         return Optional.ofNullable(scf);
      }


      /**
       * Helper method to determine if a package with an object being present in <i>scf</i> is considered SAM-BA
       * script content. Device content is never considered script content.
       */
      public boolean isScriptContent() {
         // Device content takes precedence: a manifest with both scf and scf-device counts only as
         // device content.
         return !isDeviceContent() && getSCF().isPresent();
      }

      /**
       * Returns scf-device.
       * <p>
       * Scf-device is used when a package represents device support.
       */
      public Optional<SCFDevice> getSCFDevice() {
         return Optional.ofNullable(scfDevice);
      }

      /**
       * Helper method to determine if a manifest with an object being present in <i>scf-device</i> is considered
       * Device Content. This function essentially checks if <i>scf-device</i> is non-null.
       */
      public boolean isDeviceContent() {
         return getSCFDevice().isPresent();
      }

      /**
       * Represents field <i>scf-device</i>.
       */
      public static class SCFDevice {
         private String devicesRoot;
         private DependencyRequirement defaultModule;

         public Optional<String> getRelativeDevicesPath() {
            return Optional.ofNullable(devicesRoot);
         }

         public Optional<DependencyRequirement> getDefaultModule() {
            return Optional.ofNullable(defaultModule);
         }
      }

      /**
       * Represents an encapsulated package dependency and in what version range the dependency is to be used.
       */
      public static class DependencyRequirement {
         /**
          * (Required)
          */
         private String name;
         /**
          * (Required)
          */
         private String version;

         public String getName() {
            return Objects.requireNonNull(name);
         }

         /**
          * The range is stored in the JSON field "version".
          */
         public String getRange() {
            return Objects.requireNonNull(version);
         }
      }

      public static class SCF {
         public static class Help {

            private String url;
            private String tooltip;

            public Optional<String> getUrl() {
               return Optional.ofNullable(url);
            }

            public Optional<String> getTooltip() {
               return Optional.ofNullable(tooltip);
            }
         }

         private String category;
         private String displayName;
         private Help help;
         private String nullPrototype;
         /**
          * Represents field <i>scf</i>.<i>isDefaultModule</i>.
          */
         private Boolean isDefaultModule;

         public Optional<String> getCategory() {
            return Optional.ofNullable(category);
         }

         public Optional<String> getDisplayName() {
            return Optional.ofNullable(displayName);
         }

         public Optional<Help> getHelp() {
            return Optional.ofNullable(help);
         }

         public Optional<String> getNullPrototype() {
            return Optional.ofNullable(nullPrototype);
         }

         public boolean isDefaultModule() {
            return Booleans.falseIfNull(isDefaultModule);
         }
      }

      @Override
      public String toString() {
         // The JSON form of this object, not the original input text.
         return Json.toJson(this);
      }
   }

   @Override
   public String toString() {
      return Json.toJson(this);
   }
}

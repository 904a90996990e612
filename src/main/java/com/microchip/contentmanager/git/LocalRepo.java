/*
 * Holds what is known about one local repository: name, path, version fields, status flags and the
 * package description parsed from its package.xml. updatePackage must run after path is set before
 * the dependency getters return anything but empty collections. Instances sort by name.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;
import com.microchip.contentmanager.packages.HarmonyPackage;
import com.microchip.contentmanager.packages.PackageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalRepo implements Comparable<LocalRepo> {
  public String name, path;

  //  Information maintained for each repo
  public enum State {Clean, Diverged, LocalChanges, Behind}

  public List<String> versions = new ArrayList<>();
  private HarmonyPackage harmonyPackage;

  public List<String> dependencies = new ArrayList<>();
  public String remoteVersion;
  public String latestVersion, currentVersion;
  public boolean outOfDate = false, localChanges = false;
  public boolean dirty;


  public LocalRepo() {

  }

  @Override
  public int compareTo(LocalRepo o) {
    // Ordering uses name alone, so two repos with the same name compare equal; a null name throws
    // NullPointerException.
    return name.compareTo(o.name);
  }

  public String getName() {
    return name;
  }

  public List<String> getDependencies() {
    // Returns a fresh empty list while no package has been parsed.
    if (harmonyPackage == null) {
      return new ArrayList<>();
    } else {
      return harmonyPackage.getDependencies();
    }
  }

  public List<String> getDependenciesAndVersion() {
    if (harmonyPackage == null) {
      return new ArrayList<>();
    } else {
      return harmonyPackage.getDependenciesAndVersion();
    }
  }

  public Map<String, String> getDependenciesAndVersionMap() {
    if (harmonyPackage == null) {
      return new HashMap<>();
    } else {
      return harmonyPackage.getDependenciesAndVersionMap();
    }

  }

  /**
   * Reads package.xml under path; on an IOException or IllegalArgumentException it logs a warning
   * under the repo name and keeps whatever package was parsed before.
   */
  public final void updatePackage() {
    File packageXML = new File(path + File.separator + "package.xml");
    try {
      harmonyPackage = PackageUtil.parsePackageXML(packageXML);
    } catch (IOException ex) {
      Logger.getLogger().warn(name, ex.getMessage());
    } catch (IllegalArgumentException ex) {
      Logger.getLogger().warn(name, ex.getMessage());
    }
  }
}

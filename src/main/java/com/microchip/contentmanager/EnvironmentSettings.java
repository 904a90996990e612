package com.microchip.contentmanager;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * The framework path and the remote it was set up with, kept in user preferences across starts,
 * and the preference keys of the dialogs.
 */
public class EnvironmentSettings {

    private static final String FRAMEWORK_PATH = "frameworkPath";
    private static final String REMOTE_URL = "remoteURL";
    private static EnvironmentSettings instance;

    /**
     * The remote last chosen in the path dialog; stored with the framework path.
     */
    public static String defaultURL = "";
    /**
     * True when no remote was stored yet, so any remote may be chosen.
     */
    public static boolean bRemoteConfigFileFreshCopyToLocalStatus;

    public String diffToolConfig = "diffToolConfig";
    public String destinationpathApplicationBrowser = "destinationpathApplicationBrowser";

    private final Preferences prefs = Preferences.userRoot().node(getClass().getName());

    private EnvironmentSettings() {
        defaultURL = prefs.get(REMOTE_URL, "");
        bRemoteConfigFileFreshCopyToLocalStatus = defaultURL.isEmpty();
    }

    public static synchronized EnvironmentSettings getInstance() {
        if (instance == null) {
            instance = new EnvironmentSettings();
        }
        return instance;
    }

    public File getFrameworkPath() {
        String path = prefs.get(FRAMEWORK_PATH, "");
        return path.isEmpty() ? null : new File(path);
    }

    public void setFrameworkPath(File frameworkPath) {
        prefs.put(FRAMEWORK_PATH, frameworkPath.getAbsolutePath());
        prefs.put(REMOTE_URL, defaultURL);
        bRemoteConfigFileFreshCopyToLocalStatus = defaultURL.isEmpty();
    }

    public List<URL> getRemoteURLList() {
        List<URL> list = new ArrayList<>();
        try {
            if (!defaultURL.isEmpty()) {
                list.add(new URL(defaultURL));
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger().warn("system", "Stored remote is not a URL : " + defaultURL);
        }
        return list;
    }

    public int getDefaultURLIndex() {
        return 0;
    }

    /**
     * A path is set up when it is the stored framework path and the folder exists.
     */
    public static boolean IsLocalHarmonyPathExist(String localHarmonyPath) {
        File stored = getInstance().getFrameworkPath();
        File path = new File(localHarmonyPath);
        return stored != null && path.isDirectory()
                && stored.getAbsoluteFile().toPath().normalize().equals(path.getAbsoluteFile().toPath().normalize());
    }
}

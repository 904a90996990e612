/*
 * Holds one shared set of progress indicators and reports whether any of them is visible, which
 * callers use to tell whether package work is still showing progress.
 */
package com.microchip.contentmanager.gui.tools;

import java.util.HashSet;
import java.util.Set;

import javafx.scene.control.ProgressIndicator;

public class PackageStatus {

    private final Set<ProgressIndicator> progressIndicatorsList = new HashSet<>();

    private PackageStatus() {
    }

    public void addProgressIndicatorStatus(ProgressIndicator progress) {

        // A duplicate indicator is ignored, so each is held once.
        if (progressIndicatorsList.contains(progress)) {
            return;
        }

        progressIndicatorsList.add(progress);
    }

    public void removeProgressIndicatorStatus(ProgressIndicator progress) {

        progressIndicatorsList.remove(progress);
    }

    public void clearPackageStatus() {

        progressIndicatorsList.clear();
    }

    public boolean getPackageProgressStatus() {
        
        // Returns false when the set is empty or every indicator is hidden.
        return progressIndicatorsList
                .stream()
                .anyMatch((ProgressIndicator progress) -> progress.isVisible());

    }

    public static PackageStatus getInstance() {
        return PackageStatusHolder.INSTANCE;
    }

    /**
     * Loaded on the first getInstance call, so the single instance is created only then.
     */
    private static class PackageStatusHolder {

        private static final PackageStatus INSTANCE = new PackageStatus();
    }

}

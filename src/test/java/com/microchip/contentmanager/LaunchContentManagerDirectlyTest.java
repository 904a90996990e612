/*
 * Checks that the path dialog has its controls, and that confirming a folder with an unreachable
 * remote still lists the local git packages.
 */
package com.microchip.contentmanager;

import static com.microchip.contentmanager.FxTestSupport.okOnPathDialog;
import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.repoWithTags;
import static com.microchip.contentmanager.FxTestSupport.showsText;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchContentManagerDirectlyTest {

    @TempDir
    Path frameworkPath;

    @Test
    void startShowsThePathDialog() throws Exception {
        Scene scene = onFx(() -> LaunchContentManagerDirectly.getInstance().getPathControllerSecne(new Stage()));
        // Each id is also the assertion message, so a failure names the missing control.
        for (String id : new String[]{"#browseButton", "#frameworkPathTextField", "#okButton", "#cancelButton", "#remoteURLCombo"}) {
            assertNotNull(scene.lookup(id), id);
        }
    }

    @Test
    void offlineOpenListsTheLocalPackages() throws Exception {
        repoWithTags(frameworkPath.resolve("csp").toFile(), "v1.0.0").close();
        // A plain folder that is not a git repository; it must not appear as a package.
        assertTrue(new File(frameworkPath.toFile(), "notes").mkdir());
        // Nothing listens on port 1 of localhost, so the remote cannot be reached and only local
        // data can appear.
        Stage stage = okOnPathDialog(frameworkPath.toString(), "https://localhost:1/none");
        waitFor("the local csp package at v1.0.0", () ->
                showsText(stage.getScene().getRoot(), "csp") && showsText(stage.getScene().getRoot(), "v1.0.0"));
        assertTrue(!showsText(stage.getScene().getRoot(), "notes"));
        // Closing must happen on the FX thread. The null return only satisfies Callable.
        onFx(() -> { stage.close(); return null; });
    }
}

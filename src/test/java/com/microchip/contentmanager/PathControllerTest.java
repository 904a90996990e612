/*
 * Runs the path dialog against the git host started by StubHost, with one dirty local repository.
 * It then checks the remote rows, the local bsp row, and that the stored remote blocks a second
 * setup of the same folder with another remote.
 */
package com.microchip.contentmanager;

import static com.microchip.contentmanager.FxTestSupport.nodes;
import static com.microchip.contentmanager.FxTestSupport.okOnPathDialog;
import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.repoWithTags;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathControllerTest {

    @TempDir
    Path frameworkPath;

    /**
     * Collects every node of the given type in the stage, keyed by the name function.
     * Collectors.toMap throws if two rows share a name.
     */
    private static <T extends Node> Map<String, T> rows(Stage stage, Class<T> type, Function<T, String> name) {
        return nodes(stage.getScene().getRoot()).stream().filter(type::isInstance).map(type::cast)
                .collect(Collectors.toMap(name, Function.identity()));
    }

    @Test
    void okListsRemoteAndLocalPackagesThenTheFolderRefusesAnotherRemote() throws Exception {
        String remote = StubHost.start();
        repoWithTags(frameworkPath.resolve("bsp").toFile(), "v1.0.0", "v1.0.1").close();
        // This untracked file makes the bsp working tree dirty.
        Files.writeString(frameworkPath.resolve("bsp/local-change.txt"), "dirty");
        Stage stage = okOnPathDialog(frameworkPath.toString(), remote);
        // Remote rows appear only after background work, so the test waits until at least one
        // exists.
        waitFor("the remote rows", () -> !rows(stage, RemoteUIComponent.class, RemoteUIComponent::fnGetRepoName).isEmpty());

        Map<String, RemoteUIComponent> remotes = onFx(() -> rows(stage, RemoteUIComponent.class, RemoteUIComponent::fnGetRepoName));
        // Sorted so the check does not depend on the order of rows in the scene.
        assertEquals(Arrays.asList("core", "csp", "dev_packs"), remotes.keySet().stream().sorted().collect(Collectors.toList()));
        // Versions are listed newest first, as Version.compare orders them.
        assertEquals(Arrays.asList("v1.1.0", "v1.0.0"), Arrays.asList(remotes.get("csp").szVersionList));
        assertTrue(remotes.get("csp").licenseStatus.containsKey("csp licence"));
        List<CheckBox> coreBox = onFx(() -> nodes(remotes.get("core")).stream().filter(n -> n instanceof CheckBox)
                .map(n -> (CheckBox) n).collect(Collectors.toList()));
        // Only the first CheckBox under the core row is checked. get(0) throws if the row has
        // none.
        assertTrue(coreBox.get(0).isSelected() && coreBox.get(0).isDisabled(), "required core is locked and checked");

        LocalUIComponent bsp = onFx(() -> rows(stage, LocalUIComponent.class, LocalUIComponent::fnGetRepoName)).get("bsp");
        // Both tags made by repoWithTags, newest first, and the current version is the tag at
        // HEAD.
        assertEquals(Arrays.asList("v1.0.1", "v1.0.0"), bsp.gitLocalRepo.versions);
        assertEquals("v1.0.1", bsp.gitLocalRepo.currentVersion);
        assertTrue(bsp.fnGetCleanStatus(), "bsp has local changes");

        // The node EnvironmentSettings reads; the first OK stored the remote under remoteURL.
        Preferences prefs = Preferences.userRoot().node(EnvironmentSettings.class.getName());
        assertEquals(remote, prefs.get("remoteURL", ""));
        // Setting up the same folder with another remote must be refused with a status message,
        // and the stored remote must stay unchanged.
        Stage again = okOnPathDialog(frameworkPath.toString(), "https://localhost:1/other");
        assertTrue(onFx(() -> ((Label) again.getScene().lookup("#statusLabel")).getText())
                .contains("already setup with another remote"));
        assertEquals(remote, prefs.get("remoteURL", ""));
        onFx(() -> { stage.close(); again.close(); return null; });
    }
}

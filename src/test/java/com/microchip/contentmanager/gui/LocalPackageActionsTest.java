/*
 * Tests the local package rows of the main window against a git host started by StubHost.start().
 * The @BeforeAll step clones four packages into one temporary folder at fixed tags, leaves bsp
 * with only its v1.0.0 tag so the remote has newer ones, and dirties core with an edit and an
 * untracked file; it then opens the window and waits for the four LocalUIComponent rows. All tests
 * share that folder and window, and each one works on a different package. The helpers find nodes
 * in the open scene and read a package's checked-out tags through GitService.
 */
package com.microchip.contentmanager.gui;

import static com.microchip.contentmanager.FxTestSupport.answerDialog;
import static com.microchip.contentmanager.FxTestSupport.nodes;
import static com.microchip.contentmanager.FxTestSupport.okOnPathDialog;
import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.StubHost;
import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.stage.Stage;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Ref;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The local rows of the main window, opened on the git host stand-in. */
class LocalPackageActionsTest {

    /**
     * Framework folder holding the four clones, shared by every test in the class.
     */
    private static Path fw;
    /**
     * Main window returned by okOnPathDialog; close() closes it after all tests.
     */
    private static Stage stage;

    @BeforeAll
    static void openMainWindow() throws Exception {
        String remote = StubHost.start();
        fw = Files.createTempDirectory("fw");
        clone(remote, "csp", "v1.1.0");
        clone(remote, "bsp", "v1.0.0");
        clone(remote, "core", "v3.0.0");
        clone(remote, "dev_packs", "v1.0.0");
        // Only refs ending in /v1.0.0 survive, so the update test finds fnGetUpdateStatus true and
        // a remoteVersion other than v1.0.0.
        try (Git bsp = Git.open(fw.resolve("bsp").toFile())) { // the remote has tags bsp lacks
            for (Ref tag : bsp.tagList().call()) {
                if (!tag.getName().endsWith("/v1.0.0")) {
                    bsp.tagDelete().setTags(tag.getName()).call();
                }
            }
        }
        // A changed tracked file plus an untracked one make core unclean, which the clean test
        // checks before cleaning and expects gone after.
        Files.writeString(fw.resolve("core/README.md"), "changed");
        Files.writeString(fw.resolve("core/untracked.txt"), "new");
        stage = okOnPathDialog(fw.toString(), remote);
        // One row is expected for each cloned package: csp, bsp, core and dev_packs.
        waitFor("the four local rows", () -> all(LocalUIComponent.class).count() == 4);
    }

    @AfterAll
    static void close() throws Exception {
        onFx(() -> { stage.close(); return null; });
    }

    @Test
    @SuppressWarnings("unchecked")
    void versionComboChecksOutAndRefusesWithLocalChanges() throws Exception {
        LocalUIComponent csp = local("csp");
        ComboBox<String> combo = onFx(() -> (ComboBox<String>) nodes(csp).stream()
                .filter(n -> n instanceof ComboBox).findFirst().get());
        // Selecting a version starts the checkout; the wait ends only when the progress indicator
        // is hidden and HEAD carries exactly the v1.0.0 tag.
        onFx(() -> { combo.getSelectionModel().select("v1.0.0"); return null; });
        waitFor("csp at v1.0.0", () -> !csp.IsProgressIndicatorVisible() && head("csp").equals(Set.of("v1.0.0")));

        // The edit to a tracked file makes the next version switch refused. The test answers the
        // warning with OK, then expects the combo back at v1.0.0 and HEAD unchanged.
        Files.writeString(fw.resolve("csp/README.md"), "changed");
        // The selection is posted with Platform.runLater and not waited for, so this thread can go
        // on to answerDialog while the warning is showing.
        Platform.runLater(() -> combo.getSelectionModel().select("v1.1.0"));
        answerDialog("has local changes", ButtonType.OK);
        waitFor("the combo back at v1.0.0", () -> "v1.0.0".equals(combo.getValue()));
        assertEquals(Set.of("v1.0.0"), head("csp"));
    }

    @Test
    void updateSelectedBringsThePackageToTheLatestRemoteTag() throws Exception {
        LocalUIComponent bsp = local("bsp");
        // The newest tag the row read from the remote; it must differ from v1.0.0 for the update
        // to move HEAD at all.
        String latest = bsp.gitLocalRepo.remoteVersion;
        assertTrue(bsp.fnGetUpdateStatus());
        assertNotEquals("v1.0.0", latest);
        // Only rows whose checkbox is ticked are acted on by the Update Selected link.
        onFx(() -> { bsp.fnSetCheckBoxStatus(true); link("Update Selected").fire(); return null; });
        waitFor("bsp updated", () -> !bsp.IsProgressIndicatorVisible() && !bsp.fnGetUpdateStatus());
        assertEquals(Set.of(latest), head("bsp"));
    }

    @Test
    void cleanFromTheRowMenuRestoresTheTaggedState() throws Exception {
        LocalUIComponent core = local("core");
        assertTrue(core.fnGetCleanStatus());
        // The menu item is found by its text and fired through runLater, since firing it raises a
        // confirmation that answerDialog must answer.
        Platform.runLater(() -> core.settingsMenuLocal.getItems().stream()
                .filter(item -> item.getText().equals("Clean Package")).findFirst().get().fire());
        answerDialog("clean the package", ButtonType.OK);
        waitFor("core cleaned", () -> !core.IsProgressIndicatorVisible() && !core.fnGetCleanStatus());
        try (Git git = Git.open(fw.resolve("core").toFile())) {
            assertTrue(git.status().call().isClean());
        }
        // Cleaning keeps HEAD at the tag core was cloned at, v3.0.0.
        assertEquals(Set.of("v3.0.0"), head("core"));
    }

    @Test
    void deleteSelectedRemovesTheFolderAndMovesTheRowToRemote() throws Exception {
        LocalUIComponent devPacks = local("dev_packs");
        // Ticks dev_packs and fires Delete Selected in one posted step, leaving this thread free
        // to confirm the dialog.
        Platform.runLater(() -> { devPacks.fnSetCheckBoxStatus(true); link("Delete Selected").fire(); });
        answerDialog("delete the selected packages", ButtonType.OK);
        waitFor("dev_packs in Remote Packages", () -> all(RemoteUIComponent.class)
                .anyMatch(r -> r.fnGetRepoName().equals("dev_packs")));
        assertFalse(Files.exists(fw.resolve("dev_packs")));
        // The deleted package must no longer have a row among the local ones.
        assertFalse(onFx(() -> all(LocalUIComponent.class).anyMatch(r -> r.fnGetRepoName().equals("dev_packs"))));
    }

    /**
     * Passing a refs/tags/ name to setBranch makes JGit check the clone out at that tag, e.g. bsp
     * at v1.0.0.
     */
    private static void clone(String remote, String name, String tag) throws Exception {
        Git.cloneRepository().setURI(remote + "/" + name + ".git").setDirectory(fw.resolve(name).toFile())
                .setBranch("refs/tags/" + tag).call().close();
    }

    /**
     * Walks every node under the scene root through nodes and keeps those of the given type,
     * already cast to it.
     */
    private static <T extends Node> java.util.stream.Stream<T> all(Class<T> type) {
        return nodes(stage.getScene().getRoot()).stream().filter(type::isInstance).map(type::cast);
    }

    /**
     * get() throws NoSuchElementException when no row has that repo name.
     */
    private static LocalUIComponent local(String name) throws Exception {
        return onFx(() -> all(LocalUIComponent.class).filter(r -> r.fnGetRepoName().equals(name)).findFirst().get());
    }

    private static Hyperlink link(String text) {
        return all(Hyperlink.class).filter(h -> text.equals(h.getText())).findFirst().get();
    }

    /**
     * Tags that GitService reports at the package's HEAD; the tests compare it with a one-element
     * set such as Set.of("v3.0.0").
     */
    private static Set<String> head(String name) {
        return GitService.getGitService("javafx").getCurrentVersion(fw.resolve(name).toFile());
    }
}

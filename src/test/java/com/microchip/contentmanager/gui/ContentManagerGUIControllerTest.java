/*
 * Drives the main Content Manager window against the local StubHost catalog. open builds the
 * window either online, with remote and local packages, or offline, with local ones only, and
 * waits for the catalog load to finish. Tests then tick packages, answer the dependency and
 * licence dialogs through answerDialog, licenceWindow and press, and read the downloaded packages'
 * versions through localVersions. Actions that open modal windows are queued with
 * Platform.runLater so the test thread stays free to answer them. The main stage is closed after
 * each test.
 */
package com.microchip.contentmanager.gui;

import static com.microchip.contentmanager.FxTestSupport.answerDialog;
import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.repoWithTags;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.StubHost;
import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.worker.LaunchContentManagerWorker;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentManagerGUIControllerTest {

    @TempDir
    Path frameworkPath;

    /** The main window as PathController opens it after the connection test. */
    private ContentManagerGUI open(boolean connected) throws Exception {
        String remote = StubHost.start();
        String catalog = remote + "/catalog.git";
        ContentManagerGUI gui = onFx(() -> {
            // The connection flag is set before the GUI is built, so the GUI takes the branch that
            // matches the chosen mode.
            HUtils.isConnected.set(connected);
            ContentManagerGUI g = new ContentManagerGUI(new Stage(), frameworkPath.toString(), remote, catalog);
            LaunchContentManagerWorker worker = new LaunchContentManagerWorker(g);
            // Online fetches the catalog and the local repos and opens the full window. Offline
            // lists only the packages already in frameworkPath.
            if (connected) {
                GitService.getGitService("javafx").fetchRepositories(frameworkPath.toString(), catalog, worker::openMainWindow);
            } else {
                GitService.getGitService("javafx").fetchLocalRepos(frameworkPath.toString(), worker.getRepoNames(), worker::openLocalPackageOnly);
            }
            g.fnCreateInitialLoadingWindow();
            HUtils.mainStage.show();
            return g;
        });
        waitFor("the main window", () -> !gui.bCatalogLoadingStatus);
        return gui;
    }

    @AfterEach
    void close() {
        Platform.runLater(HUtils.mainStage::close);
    }

    private static Scene licenceWindow() throws Exception {
        Scene[] found = new Scene[1];
        // The licence window is recognised by its Finish button rather than by a title. The
        // one-element array carries the found scene out of the lambda.
        waitFor("the licence window", () -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().lookup("#button_Finish") != null)
                .findFirst().map(w -> found[0] = w.getScene()).isPresent());
        return found[0];
    }

    private static void press(Scene scene, String id) {
        // press does not wait for the click to finish, because Finish or a checkbox can open
        // further modal dialogs that the test answers next.
        Platform.runLater(() -> ((ButtonBase) scene.lookup(id)).fire());
    }

    private static Map<String, String> localVersions(ContentManagerGUI gui) {
        return gui.localUIList.stream().collect(Collectors.toMap(LocalUIComponent::fnGetRepoName, r -> r.gitLocalRepo.currentVersion));
    }

    @Test
    void downloadSelectedAddsDependenciesAsksLicencesAndClonesAtTheLatestTags() throws Exception {
        ContentManagerGUI gui = open(true);
        AtomicBoolean progressShown = new AtomicBoolean();
        onFx(() -> {
            // compareAndSet keeps the first true, so the flag shows that the heading was visible
            // at some point, even if it is hidden again by the time of the check.
            gui.labelProgressbarHeading.visibleProperty().addListener((o, was, is) -> progressShown.compareAndSet(false, is));
            for (String name : new String[]{"dev_packs", "bsp"}) {
                gui.objDownloaderController.fnget_RemoteUIComponentObject_By_ComponentName(name).fnSetCheckBoxStatus(true);
            }
            return null;
        });
        Platform.runLater(gui.hyperlinkRemoteDownload::fire);
        String prompt = answerDialog("unsatisfied dependencies", ButtonType.OK);
        // dev_packs names csp-v1.0.0 and core-v3.0.0. core is required and already offered, so the
        // prompt adds only csp.
        assertTrue(prompt.contains("-> csp") && !prompt.contains("core"), prompt);

        Scene licences = licenceWindow();
        // the checked rows, the required core (locked and checked) and the dependency csp
        assertEquals(4, onFx(() -> ((ListView<?>) licences.lookup("#listView_SelectLicense")).getItems().size()));
        press(licences, "#checkbox_AccecptAllLicense");
        press(licences, "#button_Finish");
        waitFor("four downloaded packages", () -> gui.localUIList.size() == 4);
        // Every package is cloned at its newest tag, so csp comes at v1.1.0, not the v1.0.0 that
        // dev_packs names, and core comes at v3.1.0.
        assertEquals(Map.of("core", "v3.1.0", "csp", "v1.1.0", "dev_packs", "v1.0.0", "bsp", "v1.0.1"), onFx(() -> localVersions(gui)));
        assertTrue(onFx(gui.remoteUIList::isEmpty));
        assertTrue(progressShown.get(), "the global progress bar ran");
    }

    @Test
    void aDownloadGoesOnOnlyAfterItsLicenceIsAccepted() throws Exception {
        ContentManagerGUI gui = open(true);
        ContentManagerGUIController controller = gui.objDownloaderController;
        RemoteUIComponent core = onFx(() -> controller.fnget_RemoteUIComponentObject_By_ComponentName("core"));

        Platform.runLater(() -> controller.fnDownloadAction_Single(core));
        // Finish without ticking acceptance ends in the acceptance alert, and nothing is cloned.
        press(licenceWindow(), "#button_Finish");
        answerDialog("Software License Acceptance Required", ButtonType.OK);
        assertFalse(frameworkPath.resolve("core").toFile().exists());

        Platform.runLater(() -> controller.fnDownloadAction_Single(core));
        Scene one = licenceWindow();
        // With the single acceptance box ticked, Finish lets the download go on until core shows
        // in localVersions.
        press(one, "#checkbox_AccecptLicense");
        press(one, "#button_Finish");
        waitFor("core downloaded", () -> localVersions(gui).containsKey("core"));

        Platform.runLater(controller::fnViewLicenseActionPerformed_All);
        Scene all = licenceWindow();
        @SuppressWarnings("unchecked")
        ListView<String> names = (ListView<String>) all.lookup("#listView_SelectLicense");
        assertEquals(3, onFx(() -> names.getItems().size()));
        // Next and Previous move the licence selection. The text area must then show the licence
        // of the first repo listed for the selected licence, which contains "text for " and that
        // repo's name.
        press(all, "#button_GotoNextLicense");
        waitFor("the second licence", () -> names.getSelectionModel().getSelectedIndex() == 1);
        String repo = onFx(() -> ((ListView<?>) all.lookup("#listview_LicenseRepoList")).getItems().get(0).toString());
        assertTrue(onFx(() -> ((TextArea) all.lookup("#textArea_ShowLicense")).getText()).contains("text for " + repo));
        press(all, "#button_PreviousLicense");
        waitFor("the first licence", () -> names.getSelectionModel().getSelectedIndex() == 0);
        press(all, "#checkbox_AccecptAllLicense");
        press(all, "#button_Finish");
        // A closed window is not enough; every remaining remote row must also report its licence
        // as accepted.
        waitFor("every remote licence accepted", () -> !all.getWindow().isShowing()
                && gui.remoteUIList.stream().allMatch(RemoteUIComponent::fnGetLicenseStatus));
    }

    @Test
    void dependenciesThatDependOnEachOtherAreOfferedOnce() throws Exception {
        ContentManagerGUI gui = open(true);
        ContentManagerGUIController controller = gui.objDownloaderController;
        RemoteUIComponent csp = onFx(() -> controller.fnget_RemoteUIComponentObject_By_ComponentName("csp"));
        // Reflection sets core's private dependency list to csp, which makes a cycle csp -> core
        // -> csp. The prompt must still offer each package only once.
        Field dependencies = RemoteUIComponent.class.getDeclaredField("szDependancyNameList");
        dependencies.setAccessible(true);
        dependencies.set(onFx(() -> controller.fnget_RemoteUIComponentObject_By_ComponentName("core")), new String[]{"csp"});

        Platform.runLater(() -> controller.fnDownloadAction_Single(csp));
        // Cancelling the dependency prompt still opens the licence window, and Finish without
        // acceptance ends with the alert.
        assertTrue(answerDialog("unsatisfied dependencies", ButtonType.CANCEL).contains("csp -> core"));
        press(licenceWindow(), "#button_Finish");
        answerDialog("Software License Acceptance Required", ButtonType.OK);
    }

    @Test
    void refreshWithoutAConnectionListsTheLocalPackagesAgain() throws Exception {
        repoWithTags(frameworkPath.resolve("csp").toFile(), "v1.0.0").close();
        ContentManagerGUI gui = open(false);
        LocalUIComponent before = onFx(() -> gui.localUIList.get(0));
        // Nothing listens on port 1, so the refresh's connection check fails and only local
        // packages are listed again.
        HUtils.repoTestUrl = "https://localhost:1/none/catalog.git";
        Platform.runLater(() -> gui.objDownloaderController.contentManagerSettingsMenuActionPerformed(new MenuItem("Refresh Content Manager")));
        answerDialog("reload the Content Manager", ButtonType.OK);
        // The identity check against before shows that the list was rebuilt rather than left as it
        // was.
        waitFor("the local csp listed again", () -> !gui.localUIList.isEmpty() && gui.localUIList.get(0) != before);
        assertEquals(Map.of("csp", "v1.0.0"), onFx(() -> localVersions(gui)));
    }

    @Test
    void retryAfterAnOfflineStartListsTheRemotePackages() throws Exception {
        ContentManagerGUI gui = open(false);
        // After an offline start there are no remote rows and the connection-failed link is shown.
        // Firing the link retries, after which the four catalog packages appear and the link is
        // hidden.
        assertTrue(onFx(() -> gui.remoteUIList.isEmpty() && gui.topContent.connectionFailedHyperLink.isVisible()));
        Platform.runLater(gui.topContent.connectionFailedHyperLink::fire);
        waitFor("the remote rows", () -> gui.remoteUIList.size() == 4);
        assertFalse(onFx(() -> gui.topContent.connectionFailedHyperLink.isVisible()));
    }
}

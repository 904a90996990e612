/*
 * Tests the two multiple-checkout dialogs end to end: the dependency dialog opened from a local
 * row's dependency button, and the manifest dialog fed a YAML file. Each test clones chosen
 * packages at chosen tags into a fresh @TempDir, opens the main window on it, and reads each table
 * row's download and checkout marks through actions. It then accepts the dialog and checks the
 * versions the rows report. The license flags of each package to be downloaded are all set to true
 * before its dialog is built. pickManifest and actions are also used by ReadYMLFileTest.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout;

import static com.microchip.contentmanager.FxTestSupport.answerDialog;
import static com.microchip.contentmanager.FxTestSupport.nodes;
import static com.microchip.contentmanager.FxTestSupport.okOnPathDialog;
import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.StubHost;
import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInheritance.Type;
import com.microchip.contentmanager.gui.component.multiplecheckout.dependency.DependencyCheckout;
import com.microchip.contentmanager.gui.component.multiplecheckout.manifest.LoadManifest;
import com.microchip.contentmanager.gui.component.multiplecheckout.manifest.LoadManifestDialog;
import com.microchip.contentmanager.gui.component.multiplecheckout.manifest.LoadManifestDialogController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dependency dialog and the manifest dialog against the git host stand-in.
 */
public class MultipleCheckoutTest {

    /**
     * A new folder for each test; openMainWindow clones into it and the manifest test writes its
     * YAML file there.
     */
    @TempDir
    Path framework;

    @Test
    void dependencyDialogDownloadsAndChecksOutTheDependencies() throws Exception {
        // The expected table below shows dev_packs needs core v3.0.0 and csp v1.0.0, so core is
        // absent here and csp sits at another tag.
        ContentManagerGUIController controller = openMainWindow("dev_packs:v1.0.0", "csp:v1.1.0");
        DependencyCheckout dependencies = onFx(() -> {
            // Every license entry of the core remote row is set to true; the expected table then
            // marks core for download.
            controller.fnget_RemoteUIComponentObject_By_ComponentName("core").licenseStatus.replaceAll((k, v) -> true);
            return local(controller, "dev_packs").getCheckoutDependencyObject();
        });
        assertTrue(onFx(() -> dependencies.getDependencyButton().isVisible()));
        onFx(() -> { dependencies.getDependencyButton().fire(); return null; });
        // The dialog window is found among the open windows by its title.
        Parent dialog = onFx(() -> dialogRoot("Dependency Package Dialog"));
        // missing: download then check out; at another version: check out
        assertEquals(Map.of("core-v3.0.0", "GREEN GREEN", "csp-v1.0.0", "EMPTY GREEN"), onFx(() -> actions(dialog)));

        // Accepting runs the plan; answerDialog confirms the completion message before the
        // versions are read.
        onFx(() -> { ((Button) dialog.lookup("#button_Accept")).fire(); return null; });
        answerDialog("\"dev_packs\"  dependencies checkout process completed", ButtonType.OK);
        // csp moved from v1.1.0 to v1.0.0, and core was downloaded and then checked out at v3.0.0.
        assertEquals("v1.0.0", onFx(() -> local(controller, "csp").getCurrentCheckedOutVersion()));
        assertEquals("v3.0.0", onFx(() -> local(controller, "core").getCurrentCheckedOutVersion()));
        // at the version: nothing to do, and the icon goes away
        assertFalse(onFx(() -> dependencies.getDependencyButton().isVisible()));
        // The static plan map is cleared first so only keys from this rebuild are counted. With
        // every dependency at its version, NO_ACTION is the only key left.
        assertEquals(Set.of(Type.NO_ACTION), onFx(() -> {
            MultipleCheckoutInterface.LHM_CHECKOUT_DEPENDENCY_LIST.clear();
            dependencies.updateListofMultipleCheckoutReposNameAndVersions(dependencies);
            return MultipleCheckoutInterface.LHM_CHECKOUT_DEPENDENCY_LIST.keySet();
        }));
    }

    @Test
    void manifestDownloadsAndChecksOutTheListedVersions() throws Exception {
        // Only core is cloned, at v3.1.0, so the manifest's core 3.0 is a checkout back to v3.0.0
        // and csp has to be downloaded.
        ContentManagerGUIController controller = openMainWindow("core:v3.1.0");
        // 'unknown' as a version resolves to the latest tag (csp-v1.1.0 below); nosuch is a name
        // the host does not serve.
        Path yml = Files.writeString(framework.resolve("manifest.yml"), "modules:\n"
                + "  - {name: core, version: '3.0'}\n  - {name: csp, version: unknown}\n  - {name: nosuch, version: v1.0.0}\n");
        LoadManifest manifest = controller.objGUI.getCheckoutManifestObject();
        LoadManifestDialogController dialogController = new LoadManifestDialogController();
        Parent dialog = onFx(() -> {
            // Only csp needs a download, so only its license flags are set.
            controller.fnget_RemoteUIComponentObject_By_ComponentName("csp").licenseStatus.replaceAll((k, v) -> true);
            return pickManifest(dialogController, manifest, yml);
        });
        // versions normalised ('3.0', unknown = latest); a name not in the catalog cannot be checked out
        assertEquals(Map.of("core-v3.0.0", "EMPTY GREEN", "csp-v1.1.0", "GREEN GREEN", "nosuch-v1.0.0", "EMPTY RED"),
                onFx(() -> actions(dialog)));

        onFx(() -> { ((Button) dialog.lookup("#okButton")).fire(); return null; });
        // The csp row exists only after its download, hence the null check before its version is
        // read.
        waitFor("core at v3.0.0 and csp at v1.1.0", () -> "v3.0.0".equals(local(controller, "core").getCurrentCheckedOutVersion())
                && local(controller, "csp") != null && "v1.1.0".equals(local(controller, "csp").getCurrentCheckedOutVersion()));
        // Waits until the Load Manifest link is enabled, the last sign of the run that the test
        // checks.
        waitFor("the Load Manifest link enabled again", () -> !manifest.getCheckoutManifestHperLink().isDisabled());
        // The name the catalog lacks is marked RED and must leave no folder behind.
        assertFalse(new File(framework.toFile(), "nosuch").exists());
    }

    /** Does what Browse does once the file chooser returns the file. */
    public static Parent pickManifest(LoadManifestDialogController dialogController, LoadManifest manifest, Path yml) throws Exception {
        // The dialog's FXML is loaded with the caller's controller and put on a stage that is
        // never shown. The path is typed in, and the controller's ymlFileSelected is then called
        // directly. Both callers run this inside onFx.
        FXMLLoader loader = new FXMLLoader(LoadManifestDialog.class.getResource("checkoutManifest.fxml"));
        loader.setController(dialogController);
        Parent root = loader.load();
        Stage stage = new Stage();
        stage.setScene(new Scene(root));
        dialogController.setParent(stage);
        dialogController.setCheckoutType(manifest);
        ((TextField) root.lookup("#ymlPath")).setText(yml.toString());
        // getDeclaredMethod finds the method whatever its access, and setAccessible lets invoke
        // call it from this class.
        Method picked = LoadManifestDialogController.class.getDeclaredMethod("ymlFileSelected");
        picked.setAccessible(true);
        picked.invoke(dialogController);
        return root;
    }

    /** Row name to its download and checkout marks. */
    static Map<String, String> actions(Parent dialog) {
        // Keys are repo-version strings, e.g. core-v3.0.0 mapped to "GREEN GREEN". The TreeMap
        // keeps them sorted, and assertEquals against Map.of compares contents only.
        Map<String, String> actions = new TreeMap<>();
        for (Object item : ((TableView<?>) dialog.lookup("#my-table")).getItems()) {
            MultipleCheckoutTableData row = (MultipleCheckoutTableData) item;
            actions.put(row.repoProperty().get(), row.downloadProperty().get() + " " + row.checkoutProperty().get());
        }
        return actions;
    }

    /**
     * Takes the first showing Stage with exactly that title; orElseThrow fails the test when none
     * is open.
     */
    static Parent dialogRoot(String title) {
        return Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof Stage && title.equals(((Stage) w).getTitle()))
                .findFirst().orElseThrow().getScene().getRoot();
    }

    static LocalUIComponent local(ContentManagerGUIController controller, String name) {
        return controller.fnget_LocalUIComponentObject_By_ComponentName(name);
    }

    /** Clones name:tag packages into the framework folder and opens the main window on it. */
    ContentManagerGUIController openMainWindow(String... packages) throws Exception {
        // Each argument is split at the colon, e.g. "core:v3.1.0" gives the clone name core and
        // the tag v3.1.0.
        String remote = StubHost.start();
        for (String p : packages) {
            String[] nameTag = p.split(":");
            Git.cloneRepository().setURI(remote + "/" + nameTag[0] + ".git").setBranch("refs/tags/" + nameTag[1])
                    .setDirectory(framework.resolve(nameTag[0]).toFile()).call().close();
        }
        Stage stage = okOnPathDialog(framework.toString(), remote);
        // At least one package must be given, or no local row ever appears and this wait cannot
        // succeed.
        waitFor("the local packages", () -> nodes(stage.getScene().getRoot()).stream().anyMatch(n -> n instanceof LocalUIComponent));
        // The main controller is reached through the first local row's dependency checkout object.
        return onFx(() -> nodes(stage.getScene().getRoot()).stream().filter(n -> n instanceof LocalUIComponent)
                .map(n -> ((LocalUIComponent) n).getCheckoutDependencyObject().getController()).findFirst().orElseThrow());
    }
}

/*
 * Drives the application browser's copy screen from start to finish. Each test builds a framework
 * tree in a temporary folder, opens the browser, ticks every row and works the "Select Destination
 * Path" dialog through copyAll and then ok. The first test checks which project, source and
 * configuration files reach the destination, and that the dialog remembers the last path. The
 * second checks that an empty path is refused, and that a project with nothing in it is reported
 * as failed while the other still copies. ok looks up fields of the dialog that copyAll returned,
 * so it must come after copyAll.
 */
package com.microchip.contentmanager.applicationbrowser.copy;

import static com.microchip.contentmanager.FxTestSupport.answerDialog;
import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static com.microchip.contentmanager.applicationbrowser.BrowserTestSupport.iarProject;
import static com.microchip.contentmanager.applicationbrowser.BrowserTestSupport.open;
import static com.microchip.contentmanager.applicationbrowser.BrowserTestSupport.xProject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.applicationbrowser.gui.ApplicationbrowserContent;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyScreenControllerTest {

    @TempDir
    Path tmp;

    /** Ticks every row, presses "Copy selected" and returns the destination dialog. */
    private static Stage copyAll(ApplicationbrowserContent browser) throws Exception {
        // Selecting and copying touch JavaFX controls, so both run on the FX thread inside onFx.
        // The dialog is then found by its title among the showing windows. orElseThrow fails the
        // test if the copy action opened no such window.
        return onFx(() -> {
            browser.objContentController.selectAllActionPerformed(true);
            browser.objContentController.copySelectedActionPerformed();
            return (Stage) Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof Stage
                    && "Select Destination Path".equals(((Stage) w).getTitle())).findFirst().orElseThrow();
        });
    }

    /** Types the destination and presses OK without waiting, as OK may show a dialog. */
    private static void ok(Stage dialog, String destination) throws Exception {
        onFx(() -> {
            ((TextField) dialog.getScene().lookup("#destinationPath")).setText(destination);
            return null;
        });
        // OK is fired through runLater rather than inside onFx. OK can open a modal alert, and
        // this way the test thread does not wait on it and stays free to answer that alert or wait
        // for the copy itself.
        Platform.runLater(((Button) dialog.getScene().lookup("#okButton"))::fire);
    }

    @Test
    void copiesTheSelectedProjectsWithTheDependencyFilesTheirConfigurationNames() throws Exception {
        Path fw = tmp.resolve("fw");
        xProject(fw, "csp", "app", "first", "second");
        iarProject(fw, "csp", "app", "iar_conf");
        ApplicationbrowserContent browser = open(fw);
        Path dest = Files.createDirectory(tmp.resolve("dest"));

        Stage dialog = copyAll(browser);
        ok(dialog, dest.toString());
        // The dialog closing is the sign that the copy has finished, so the file checks below
        // start only after it.
        waitFor("the copy to end", () -> !dialog.isShowing());

        Path firmware = dest.resolve("csp/apps/app/firmware");
        for (String copied : new String[]{"app.X/nbproject/configurations.xml", "app.IAR/app.ewp", "src/main.c", "src/iar_main.c",
                "src/config/first/initialization.c", "src/config/iar_conf/initialization.c"}) {
            assertTrue(Files.isRegularFile(firmware.resolve(copied)), copied);
        }
        // The copy must not include files the assertions expect to be absent: src/unlisted.c, and
        // the config folder of "second", even though "second" was one of the names passed to
        // xProject.
        assertFalse(Files.exists(firmware.resolve("src/unlisted.c")));
        assertFalse(Files.exists(firmware.resolve("src/config/second")));

        // Opening the dialog a second time checks that it is prefilled with the last destination.
        // The dialog is then cancelled, so no second copy starts.
        Stage again = copyAll(browser);
        assertEquals(dest.toString(), onFx(() -> ((TextField) again.getScene().lookup("#destinationPath")).getText()));
        onFx(() -> { ((Button) again.getScene().lookup("#cancelButton")).fire(); return null; });
    }

    @Test
    void anEmptyDestinationIsRefusedAndFailedProjectsAreReported() throws Exception {
        Path fw = tmp.resolve("fw");
        xProject(fw, "csp", "good", "conf");
        // An empty bad.X folder sits next to a complete good project, so exactly one selected row
        // can fail.
        Files.createDirectories(fw.resolve("csp/apps/bad/firmware/bad.X"));
        ApplicationbrowserContent browser = open(fw);

        Stage dialog = copyAll(browser);
        ok(dialog, "");
        // An empty path raises this alert, and the destination dialog must stay open afterwards,
        // which is why the same dialog is reused for the next attempt.
        answerDialog("Please select a valid path!", ButtonType.OK);
        assertTrue(onFx(dialog::isShowing));

        ok(dialog, Files.createDirectory(tmp.resolve("dest")).toString());
        // answerDialog returns the alert's text. The report must name bad.X and not good.X, and
        // good's main.c must still have been copied.
        String report = answerDialog("Failed to copy following selected projects", ButtonType.OK);
        assertTrue(report.contains("bad.X") && !report.contains("good.X"), report);
        assertTrue(Files.isRegularFile(tmp.resolve("dest/csp/apps/good/firmware/src/main.c")));
    }
}

/*
 * Tests that the external diff tool dialog keeps a command confirmed with OK and drops text typed
 * before Cancel. answer opens a fresh dialog each time and returns what the text field showed on
 * opening, so each call reads back the value left by the call before.
 */
package com.microchip.contentmanager.gui.configuration;

import static com.microchip.contentmanager.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class ExternalDiffToolConfigurationDialogTest {

    @Test
    void okStoresTheCommandAndCancelKeepsIt() throws Exception {
        Stage owner = onFx(Stage::new);
        // System.nanoTime() makes the command unique, so a value stored by an earlier run cannot
        // match it by chance.
        String command = "meld-" + System.nanoTime();
        answer(owner, command, "#okButton");
        assertEquals(command, answer(owner, "kdiff3", "#cancelButton"));
        // A null text presses Cancel without typing, and the stored command must still come back.
        assertEquals(command, answer(owner, null, "#cancelButton"));
    }

    /** Opens the dialog, types the text (if any), presses the button; returns the text it opened with. */
    private static String answer(Stage owner, String text, String button) throws Exception {
        return onFx(() -> {
            new ExternalDiffToolConfigurationDialog().showDialog(owner);
            Parent root = Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof Stage
                    && "External Diff tool configuration".equals(((Stage) w).getTitle())).findFirst().orElseThrow()
                    .getScene().getRoot();
            TextField cmdText = (TextField) root.lookup("#cmdText");
            String shown = cmdText.getText();
            if (text != null) {
                cmdText.setText(text);
            }
            ((Button) root.lookup("#" + button.substring(1))).fire();
            return shown;
        });
    }
}

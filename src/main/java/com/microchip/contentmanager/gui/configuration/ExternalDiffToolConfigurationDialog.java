/*
 * Builds and shows the diff-tool configuration window. It loads DiffToolConfig.fxml from this
 * class's package with a new DiffToolConfigController, gives that controller the new stage so its
 * buttons can hide it, and lets NodeUtils apply the dialog settings relative to the parent. If
 * loading fails, the error is logged and no window is shown.
 */
package com.microchip.contentmanager.gui.configuration;

import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ExternalDiffToolConfigurationDialog {

    Stage dialog;

    public ExternalDiffToolConfigurationDialog() {
    }

    public void showDialog(Stage parent) {
        try {

            dialog = new Stage();
            
            // set the FXMLLoader FXML resource path
            FXMLLoader loader = new FXMLLoader(getClass().getResource("DiffToolConfig.fxml"));

            //set the controller dynamically
            loader.setController(new DiffToolConfigController());
            // load injects the @FXML fields into the controller set above and calls its
            // initialize, which reads the saved tool path. Only after this does getController
            // return it.
            VBox vbox = loader.load();
            DiffToolConfigController controller = loader.getController();
            controller.setParent(dialog);
            Scene scene = new Scene(vbox, 600, 180);
            dialog = NodeUtils.getDialogProperties(dialog, parent, scene, "External Diff tool configuration");
            dialog.show();
        } catch (IOException ioe) {
            Logger.getLogger().error("system", "Not able to load fxml file.");
            Logger.getLogger().error("system", ioe);
        }
    }

}

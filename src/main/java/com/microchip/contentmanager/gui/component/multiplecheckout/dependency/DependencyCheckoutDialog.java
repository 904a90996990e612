/*
 * Opens the dependency confirmation window. Each showDialog call creates a new Stage and loads
 * dependencyWarning.fxml with a fresh DependencyCheckoutDialogController. It then applies the
 * table stylesheet at a size of 600 by 330 and passes the owning Stage, the DependencyCheckout and
 * the prompt text to the controller before showing the window. If the FXML cannot be loaded, both
 * error entries are logged and no window appears.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.dependency;

import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInheritance;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Dialog;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class DependencyCheckoutDialog extends Dialog<Object> {

    Stage dialog;
    int nCurrentHeight = 330;

    public void showDialog(Stage parent, String heading, DependencyCheckout buttonObject) {

        try {
            dialog = new Stage();
            FXMLLoader loader = new FXMLLoader(getClass().getResource("dependencyWarning.fxml"));
            // The controller is set before load, so FXML field injection and initialize act on
            // this instance.
            loader.setController(new DependencyCheckoutDialogController());
            VBox vbox = loader.load();

            Scene scene = new Scene(vbox, 600, nCurrentHeight);
            //Added css styling
            scene.getStylesheets().add(MultipleCheckoutInheritance.class.getResource("tableCSS.css").toExternalForm());
            DependencyCheckoutDialogController controller = loader.getController();
            // setDependencyButtonObject must run before updateHeadingAndTableData, which reads
            // that object to fill the table.
            controller.setParent(dialog);
            controller.setDependencyButtonObject(buttonObject);
            controller.updateHeadingAndTableData(heading);
            dialog = NodeUtils.getDialogProperties(dialog, parent, scene, "Dependency Package Dialog");
            dialog.show();
        } catch (IOException ioe) {
            Logger.getLogger().error("system", "Not able to load fxml file.");
            Logger.getLogger().error("system", ioe);

        }

    }
}

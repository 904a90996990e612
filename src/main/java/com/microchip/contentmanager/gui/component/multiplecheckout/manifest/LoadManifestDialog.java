/*
 * Builds and shows the Load Manifest window. It loads checkoutManifest.fxml, wires a new
 * LoadManifestDialogController with the window and the LoadManifest it serves, applies the table
 * stylesheet and opens the window without blocking.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.manifest;

import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInheritance;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class LoadManifestDialog {
    
    Stage dialog;
    
    public LoadManifestDialog() {
    }
    
    /**
     * Each call creates a fresh Stage and controller, so nothing from an earlier opening is
     * reused.
     */
    public void showDialog(Stage parent, LoadManifest checkoutManifest) {
        
        try {
            dialog = new Stage();
            FXMLLoader loader = new FXMLLoader(getClass().getResource("checkoutManifest.fxml"));
            
            // The controller is set in code before load, so the FXML must not declare its own
            // fx:controller; load also runs the controller's initialize.
            loader.setController(new LoadManifestDialogController());
            VBox vbox = loader.load();
            LoadManifestDialogController controller = loader.getController();
            controller.setParent (dialog);
            controller.setCheckoutType(checkoutManifest);
            
            // scene creation 
            Scene scene = new Scene(vbox, 600.0, 350.0);
            //loading css
            scene.getStylesheets().add(MultipleCheckoutInheritance.class.getResource("tableCSS.css").toExternalForm());

            dialog = NodeUtils.getDialogProperties(dialog, parent, scene, "Load Manifest");

            // Show dialog
            dialog.show();
        } catch (IOException ioe) {
            // If the FXML cannot be loaded, the error is only logged and no window appears.
            Logger.getLogger().error("system", "Not able to load fxml file.");
            Logger.getLogger().error("system", ioe);
        }
    }
}

/*
 * Loads CopyScreen.fxml next to this class and wires a new CopyScreenController to a new stage and
 * the selected project list. The stage is shown as an application-modal utility window owned by
 * parent. show() returns at once, and the copy runs inside the controller. If the FXML cannot be
 * loaded, only an error is logged and no window appears.
 */
package com.microchip.contentmanager.applicationbrowser.copy;

import com.microchip.contentmanager.logging.Logger;

import java.io.IOException;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class CopyScreenDialog {
    
     Stage dialog;
   
     public void showDialog(Stage parent , List<String> selectedprojectlist)
    {
         try 
        {
            dialog   = new Stage();
            FXMLLoader loader = new FXMLLoader(getClass().getResource("CopyScreen.fxml"));
            // Set before load so the @FXML fields are injected into this instance; the stage and
            // list are supplied right after, before OK can be pressed.
            loader.setController(new CopyScreenController());
            VBox vbox = loader.load();

            CopyScreenController controller = loader.getController();
            controller.setParent(dialog);
            controller.setSelectedFilesList(selectedprojectlist);
            Scene scene = new Scene(vbox, 650, 180);
            dialog.setScene(scene);
            dialog.setTitle("Select Destination Path");
            dialog.setScene(scene);
            dialog.initStyle(StageStyle.UTILITY );
            dialog.initModality(Modality.APPLICATION_MODAL); 
            dialog.initOwner(parent);
            dialog.centerOnScreen();
            dialog.setResizable(false);
            dialog.show();
            
		} catch (IOException ioe) {
                    Logger.getLogger().error("system","Not able to load fxml file.");
		}
    }
}

/*
 * Loads CopyScreen.fxml from this class's package with a new CopyScreenController. It gives the
 * controller the new stage and the project list, then shows an application-modal, non-resizable
 * utility window owned by the given parent. show returns at once; copying happens later from the
 * controller's OK handler. If loading fails, only a log entry is written and no window appears.
 */
package com.microchip.contentmanager.demobrowser.copy;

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

	public void showDialog(Stage parent, List<String> selectedprojectlist) {

		try {
			dialog = new Stage();

			FXMLLoader loader = new FXMLLoader(getClass().getResource("CopyScreen.fxml"));
			loader.setController(new CopyScreenController());

			VBox vbox = loader.load();
			CopyScreenController controller = loader.getController();
			// The controller gets the dialog's own stage, not the owner, so its OK and Cancel hide
			// only this window.
			controller.setParent(dialog);
			controller.setSelectedFilesList(selectedprojectlist);

			Scene scene = new Scene(vbox, 650, 180);
			dialog.setScene(scene);
			dialog.setTitle("Select Destination Path");
			dialog.setScene(scene);

			dialog.initStyle(StageStyle.UTILITY);
			dialog.initModality(Modality.APPLICATION_MODAL);
			dialog.initOwner(parent);
			dialog.centerOnScreen();
			dialog.setResizable(false);
			dialog.show();

		} catch (IOException ioe) {
			Logger.getLogger().error("system", "Not able to load fxml file.");
		}

	}
}

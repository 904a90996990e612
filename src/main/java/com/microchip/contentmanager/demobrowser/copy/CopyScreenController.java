/*
 * Shows a destination-folder dialog and copies the selected projects there. On OK it checks the
 * typed path, offers to create it if it is missing, and saves it in user preferences. It then
 * hides the dialog and copies each selected project from HUtils.localHarmonyPath into the
 * destination, and opens the result in the system file browser. setParent and setSelectedFilesList
 * must be called before OK or Cancel is pressed, because both handlers use the stage and the list.
 * For project folders ending in .X or .IAR, the copy also passes a project file to
 * ReadConfigurationXML so it can copy dependency files.
 */
package com.microchip.contentmanager.demobrowser.copy;

import com.microchip.contentmanager.EnvironmentSettings;
import com.microchip.contentmanager.demobrowser.xmlreading.ReadConfigurationXML;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class CopyScreenController implements Initializable {

	@FXML
	private Button browseButton;

	/**
	 * Stage that holds this dialog, set through setParent. It owns the folder chooser and is
	 * hidden on OK or Cancel.
	 */
	private Stage parent;

	@FXML
	private Button okButton;

	@FXML
	private Button cancelButton;

	@FXML
	private TextField destinationPath;

	@FXML
	private ProgressIndicator progressIndicator;

	@FXML
	private Label copyStatus;

	/**
	 * Paths relative to HUtils.localHarmonyPath. Each entry is also resolved against the
	 * destination, so the folder structure below the root is kept: "apps/a/a.X" goes from
	 * localHarmonyPath/apps/a/a.X to destination/apps/a/a.X.
	 */
	private List<String> selectedFilesList;

	public void initialize(URL url, ResourceBundle rb) {

		// Uses the same node and key that destinationpathisValid writes, so the field starts with
		// the last accepted path, or is empty if none was saved.
		Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
		String key = EnvironmentSettings.getInstance().destinationpathApplicationBrowser;

		destinationPath.setText(prefs.get(key, ""));
		browseButton.requestFocus();

		copyStatus.setVisible(false);
		progressIndicator.setVisible(false);

		browseButton.setOnAction((event) -> {
			browseAction(event);
		});
		okButton.setOnAction((event) -> {
			okAction(event);
		});
		cancelButton.setOnAction((event) -> {
			cancelAction(event);
		});
	}

	public void setParent(Stage parentStageObj) {
		parent = parentStageObj;
	}

	public void setSelectedFilesList(List<String> selectedprojectlist) {
		selectedFilesList = selectedprojectlist;
	}

	@FXML
	private void browseAction(ActionEvent event) {
		DirectoryChooser dirChooser = new DirectoryChooser();

		// The chooser starts in the typed folder only if it is an existing directory. Otherwise it
		// opens at the platform default.
		File f = new File(destinationPath.getText());
		if (f.isDirectory()) {
			dirChooser.setInitialDirectory(f);
		}
		File selectedDirectory = dirChooser.showDialog(parent);
		// showDialog returns null when the user cancels, and then the field is left as it was.
		if (selectedDirectory != null) {
			try {
				destinationPath.setText(selectedDirectory.getCanonicalPath());
			} catch (IOException ex) {
				Logger.getLogger().error("GUI", ex);
			}
		}
	}

	@FXML
	private void okAction(ActionEvent event) {
		File f = new File(destinationPath.getText());
		// Covers a path that doesn't exist and a path that names a regular file. Empty text also
		// lands here, because new File("") is not a directory.
		if (!f.isDirectory() || !f.exists()) {

			if (destinationPath.getText().isEmpty()) {
				CustomAlert.getInstance().showError("Please select a valid path!");
				return;
			}

			Optional<ButtonType> response = CustomAlert.getInstance().showConfirmation("Destination Path is not valid. Do you want to create the folder with given path?");
			if (response.get() != null && response.get() == ButtonType.OK) {
				Path path;
				try {
					path = Paths.get(destinationPath.getText());
					// createDirectories makes the missing parents too. An IOException is logged
					// and shown, and the dialog stays open.
					Files.createDirectories(path);
					// The path is saved and the copy started only after the folders were created
					// without an exception.
					destinationpathisValid();
				} catch (IOException ex) {
					Logger.getLogger().error("GUI", ex);
					CustomAlert.getInstance().showError("Unable to create the folder with given path!");
				}
			}
		} else {
			destinationpathisValid();
		}
	}

	/**
	 * The path is saved first. The copy then runs within this call after the dialog is hidden, so
	 * the chooser and field are gone while files are copied.
	 */
	private void destinationpathisValid() {
		Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
		String key = EnvironmentSettings.getInstance().destinationpathApplicationBrowser;
		prefs.put(key, destinationPath.getText());

		parent.hide();
		copySelectedFiles();
	}

	private void copySelectedFiles() {
		for (String szFile : selectedFilesList) {
			copy(Paths.get(HUtils.localHarmonyPath, szFile).toFile(), Paths.get(destinationPath.getText(), szFile).toFile());
		}

		// For one project, the system browser opens the destination path built from
		// HUtils.removeLastToken of that entry. For several, it opens the destination root.
		if (selectedFilesList.size() == 1) {
			HUtils.openSystemLocalDirectory(Paths.get(destinationPath.getText(), HUtils.removeLastToken(selectedFilesList.get(0))).toString());
		} else {
			HUtils.openSystemLocalDirectory(destinationPath.getText());
		}

	}

	/**
	 * The whole source folder is always copied first. Dependency handling follows only for names
	 * ending in .X or .IAR; String.endsWith is case-sensitive, so "a.x" gets only the plain copy.
	 */
	private void copy(File filesource, File filedestination) {

		HUtils.copyFolder(filesource, filedestination);
		File file = null;
		String stProjectPath = filesource.toString();

		if (stProjectPath.endsWith(".X")) {
			// An .X project's dependencies are read from nbproject/configurations.xml inside the
			// source folder.
			file = Paths.get(stProjectPath, "nbproject", "configurations.xml").toFile();
			ReadConfigurationXML objConfigXML = new ReadConfigurationXML(file);
			objConfigXML.copyDependencyFilesXProject(filesource.toString(), filedestination.toString());
		} else if (filesource.toString().endsWith(".IAR")) {
			// The first direct child whose name ends in .ewp is taken. Any later ones are ignored.
			File[] files = filesource.listFiles();
			for (File obj : files) {
				if (obj.toString().endsWith(".ewp")) {
					file = obj;
					break;
				}
			}
			// If there is no .ewp file, the folder copy above is all that happens for this
			// project.
			if (file == null) {
				return;
			}
			ReadConfigurationXML objConfigXML = new ReadConfigurationXML(file);
			objConfigXML.copyDependencyFilesIARProject(filesource.toString(), filedestination.toString());
		}
	}

	@FXML
	private void cancelAction(ActionEvent event) {
		// Cancel saves no path and copies nothing.
		parent.hide();
	}

}

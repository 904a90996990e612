/*
 * Drives the dialog where the user picks a local framework folder and a remote repository URL
 * before the main content window opens. Pressing OK first checks that an already set-up folder is
 * not being pointed at a different remote. It then creates the folder if the user agrees, stores
 * the path and selected URL in EnvironmentSettings, and asks GitService to test the connection to
 * the catalog repository. The test calls back into testResult, which builds a ContentManagerGUI
 * and hands it to LaunchContentManagerWorker through fetchRepositories on success or
 * fetchLocalRepos on failure. updateMessageArea resizes parentWindow, so setParentWindow must be
 * called before the remote selection changes or any button is pressed.
 */
package com.microchip.contentmanager;

import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.gui.ContentManagerGUI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.worker.LaunchContentManagerWorker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

/**
 * FXML Controller class
 *
 */
public class PathController implements Initializable {

    /**
     * Stage hosting this dialog. It is hidden on cancel, resized by the message methods and used
     * as owner of the directory chooser.
     */
    private Stage parentWindow;
    /**
     * Main window, rebuilt in testResult each time a connection test reports back.
     */
    ContentManagerGUI objDownloaderGUI;
    @FXML
    private Button browseButton;
    @FXML
    private TextField frameworkPathTextField;
    @FXML
    private Button cancelButton;
    @FXML
    private Button okButton;
    @FXML
    private ProgressIndicator progressIndicator;

    @FXML
    private Label statusLabel;
    @FXML
    private Label iconLabel;
    /**
     * Icons shown beside the status text for errors and successes, loaded from the classpath in
     * initialize.
     */
    private ImageView errorImage;
    private ImageView successImage;

    @FXML
    private ComboBox<String> remoteURLCombo;
    /**
     * Remote selected when the dialog opened. IsAllowedFetchRemoteData compares the current
     * selection with it, and urlNotAllowedError quotes it.
     */
    String defaultURL = "";
    /**
     * Colour names inserted into the "-fx-text-fill" style of the status labels.
     */
    String colorRed = "red";
    String colorBlack = "black";
    String colorGreen = "green";

    Tooltip notEditableToolTip = new Tooltip("Changing Remote URL allowed only for new fresh local harmony path!");
    @FXML
    private Label statusErrorChild;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The combo must be filled and its default entry selected here, before defaultURL is read
        // from the selection further down.
        initializeRemoteComboItems();
        File fwPath = EnvironmentSettings.getInstance().getFrameworkPath();
        // A null path becomes empty text; new File("") is not a directory, so the first browse
        // opens without an initial folder.
        frameworkPathTextField.setText(fwPath == null ? "" : fwPath.toString());

        progressIndicator.setVisible(false);
        browseButton.requestFocus();
        //code for red x
        String source = "/resources/red_x.png";
        // try-with-resources closes the stream once the image has been read; an IOException is
        // only logged.
        try (InputStream input = getClass().getResourceAsStream(source)) {
            errorImage = new ImageView(new Image(input));
        } catch (IOException ex) {
            Logger.getLogger(PathController.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        
        String successPNG = "/resources/green_check.png";
        try (InputStream sInput = getClass().getResourceAsStream(successPNG)) {
            successImage = new ImageView(new Image(sInput));
        } catch (IOException ex) {
            Logger.getLogger(PathController.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        
        statusLabel.setWrapText(true);
        statusErrorChild.setWrapText(true);
        // Captured after initializeRemoteComboItems selected the settings' default index, so it
        // holds the URL at that index.
        defaultURL = remoteURLCombo.getSelectionModel().getSelectedItem();
        // Any change of remote clears the status area, including a "not allowed" error, and
        // re-enables OK.
        remoteURLCombo.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends String> observable, 
            String oldValue, String newValue) -> {
            updateMessageArea("", "", false, false, false, null);
        });

        browseButton.setOnAction((event) -> {
            browseButtonAction(event);
        });
        cancelButton.setOnAction((event) -> {
            cancelButtonAction(event);
        });
        okButton.setOnAction((event) -> {
            okButtonAction(event);
        });
    }

    /**
     * Fills the combo from the settings' URL list, or with a single built-in URL when that list is
     * null or empty. The combo is editable, so the user may also type a URL.
     */
    private void initializeRemoteComboItems() {
        EnvironmentSettings settings = EnvironmentSettings.getInstance();
        remoteURLCombo.setEditable(true);
        
        List<URL> urlList = settings.getRemoteURLList();
        List<String> urlStrings = new ArrayList<>();
        if(urlList == null || urlList.isEmpty()) {
            
            urlStrings.add("https://git.example/framework");
            
        } else {
        
            for(URL url : urlList) {
                urlStrings.add(url.toString());
            }
        }
        
        
        
        remoteURLCombo.setItems(FXCollections.observableArrayList(urlStrings));
        remoteURLCombo.getSelectionModel().select(settings.getDefaultURLIndex());
    }

    @FXML
    private void browseButtonAction(ActionEvent event) {
        updateMessageArea("", "", false, false, false, null);
        DirectoryChooser dirChooser = new DirectoryChooser();
        // Starts the chooser in the folder already typed if it exists; otherwise the platform's
        // default location is used.
        File f = new File(frameworkPathTextField.getText());
        if (f.isDirectory()) {
            dirChooser.setInitialDirectory(f);
        }

        File selectedDirectory = dirChooser.showDialog(parentWindow);
        if (selectedDirectory != null) {
            try {
                // The canonical path resolves "." and ".." segments. If it fails, the field keeps
                // its previous text.
                frameworkPathTextField.setText(selectedDirectory.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(PathController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    @FXML
    private void cancelButtonAction(ActionEvent event) {
        parentWindow.hide();
    }

    @FXML
    private void okButtonAction(ActionEvent event) {
        String localHarmonyPath = frameworkPathTextField.getText();

        // Checked before any folder is created, so a rejected remote leaves the disk untouched.
        if (!IsAllowedFetchRemoteData(localHarmonyPath)) {
            urlNotAllowedError(localHarmonyPath);
            return;
        }

        File f = new File(localHarmonyPath);

        // An existing folder goes straight to the connection test; anything else needs the user's
        // consent to create it.
        if (f.isDirectory() && f.exists()) {
            testConnection();
        } else {
            Optional<ButtonType> response = CustomAlert.getInstance().showConfirmation(
                    "Framework Path does not exist. Do you want to create the folder with given path?");
            if (response.get() != null) {
                if (response.get() == ButtonType.OK) {
                    try {
                        Path path = Paths.get(localHarmonyPath);
                        // createDirectory makes only the last path element, so a missing parent
                        // raises IOException. The red error then disables OK until the remote
                        // changes or Browse is used.
                        Files.createDirectory(path);
                        updateMessageArea("", "", false, false, false, null);
                        testConnection();
                    } catch (InvalidPathException | IOException ex) {
                        updateMessageArea(colorRed, "Could not create folder for the given path...", true, false, true, errorImage);
                    }
                }
            }

        }
    }

    private void testConnection() {
       
        // The URL and path are written to settings before the test starts, so they are recorded
        // even when the connection fails.
        EnvironmentSettings.defaultURL = remoteURLCombo.getSelectionModel().getSelectedItem();
        
        EnvironmentSettings.getInstance().setFrameworkPath(new File(frameworkPathTextField.getText()));
        String repoPath = remoteURLCombo.getSelectionModel().getSelectedItem();

        if (!repoPath.endsWith("/catalog.git")) {
            repoPath = repoPath + "/catalog.git";
        }
        // Shows the spinner and disables OK while the test runs; testResult enables OK again.
        updateMessageArea(colorBlack, "Testing connection... Please wait", false, true, true, null);
        
        // testResult is passed as the callback and receives the outcome as a string.
        GitService.getGitService("javafx").testConnection(repoPath, this::testResult);
    }

    /**
     * Only the result string comes back, so the catalog path is derived again with the same
     * "/catalog.git" rule as testConnection. ContentManagerGUI gets both the remote as selected
     * and the catalog path.
     */
    private void testResult(String result) {
        String remotePath = remoteURLCombo.getSelectionModel().getSelectedItem();
        String repoPath = remotePath.endsWith("/catalog.git") ? remotePath : remotePath+"/catalog.git";
        objDownloaderGUI = new ContentManagerGUI(parentWindow, 
                frameworkPathTextField.getText(), remotePath , repoPath);
        LaunchContentManagerWorker contentlaunchWorker=new LaunchContentManagerWorker(objDownloaderGUI);
        // Only the exact string "Failure" counts as a failed test; any other result takes the
        // success path.
        if (result.equals("Failure")) {
        
            // The shared HUtils.isConnected flag records offline mode, and only the local
            // repositories are loaded through openLocalPackageOnly.
            HUtils.isConnected.set(false);
            okButton.setDisable(false);
            updateMessageArea(colorRed, "Could not connect to remote.", true, false, false, errorImage);
            GitService.getGitService("javafx").fetchLocalRepos(frameworkPathTextField.getText(),
                    contentlaunchWorker.getRepoNames(), contentlaunchWorker::openLocalPackageOnly);
        } else {
            
            // Marks the session online, then fetches from the catalog repository before
            // openMainWindow runs.
            HUtils.isConnected.set(true);
            okButton.setDisable(false);
            updateMessageArea(colorGreen, "Connection test was successful.", true, true, false, successImage);
            GitService.getGitService("javafx").fetchRepositories(frameworkPathTextField.getText(), repoPath, contentlaunchWorker::openMainWindow);
        }
        
        // The loading window is created after the fetch has been started, while the worker
        // callback is still pending.
        objDownloaderGUI.fnCreateInitialLoadingWindow();

        // Clears the status text and icon but leaves OK enabled.
        statusLabel.setText("");
        iconLabel.setVisible(false);
        iconLabel.setManaged(false);
    }
    
    
    public void setParentWindow(Stage w) {
        this.parentWindow = w;
    }

    /**
     * Returns true when a fresh remote config copy was just made or the local path is not set up
     * yet. Otherwise it returns true only if the current selection equals defaultURL. For example,
     * a set-up path with default "A" and selection "B" returns false and leads to
     * urlNotAllowedError.
     */
    private boolean IsAllowedFetchRemoteData(String localHarmonyPath) {
        final boolean bAllowInspection;
        
        // New fresh remote config file status is TRUE, allow inspection..
        if (EnvironmentSettings.bRemoteConfigFileFreshCopyToLocalStatus) {
            return true;
        }
        
        // Local harmony path not set up yet, allow inspection
        if (!EnvironmentSettings.IsLocalHarmonyPathExist(localHarmonyPath)) {
            return true;
        }
        
        // Otherwise allowed only if the selected remote is the configured one
        final String currentSelected = remoteURLCombo.getSelectionModel().getSelectedItem();
        
        if (currentSelected.equals(defaultURL)) {
            bAllowInspection = true;
        } else {
            bAllowInspection = false;
        }

        return bAllowInspection;
    }

    /**
     * Calls updateMessageArea first because that method clears and hides the child label; the
     * detailed message is filled in afterwards.
     */
    private void urlNotAllowedError(String localHarmonyPath) {
        updateMessageArea(colorRed, "The existing framework location is already setup" +
                                                       " with another remote.", true, false, true, errorImage);
        
        String stChildMessage = "Current selected framework path \"" + 
                                           localHarmonyPath + "\" is already configured with "
                + 
                                                                          "\n\"" + defaultURL + "\"" + " remote url."
                + 
                                                    "\n\nPlease select fresh new local framework path to change "
                + 
                                                               "the remote url.\n";
        statusErrorChild.setText(stChildMessage);
        statusErrorChild.setStyle("-fx-text-fill:" + colorRed + ";");
        statusErrorChild.setVisible(true);
        
        // Grows the window by 120 over the base height instead of the 40 used by
        // updateMessageArea, making room for the multi-line child message.
        parentWindow.setHeight(LaunchContentManagerDirectly.
                        getInstance().getPathController_Height() + 120);
    }

    /**
     * bLabel shows the icon label, bProgress shows the spinner, and bOkButtonDisableStatus
     * disables OK. setManaged mirrors visibility, so hidden nodes take no layout space.
     */
    private void updateMessageArea(String textColor, String message, boolean bLabel,
            boolean bProgress, boolean bOkButtonDisableStatus, ImageView graphic) {
        statusLabel.setStyle("-fx-text-fill:" + textColor + ";");
        statusLabel.setText(message);
        iconLabel.setGraphic(graphic);
        iconLabel.setVisible(bLabel);
        iconLabel.setManaged(bLabel);
        progressIndicator.setVisible(bProgress);
        progressIndicator.setManaged(bProgress);
        okButton.setDisable(bOkButtonDisableStatus);
        
        // Always resets the window to base height plus 40 and hides the child error, so callers
        // that need that error must set it after this call.
        parentWindow.setHeight(LaunchContentManagerDirectly.getInstance().getPathController_Height() + 40);
        
        statusErrorChild.setText("");
        statusErrorChild.setVisible(false);
    }

}

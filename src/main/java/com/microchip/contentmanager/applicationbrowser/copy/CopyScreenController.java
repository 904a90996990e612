/*
 * Lets the user choose a destination folder, then copies the selected projects there from the
 * local framework path on a background JavaFX Service. The last destination is kept in user
 * Preferences and filled in when the dialog opens. The opener must supply the stage and the list
 * of relative project paths before OK is pressed. Each project folder is copied whole; ".X" and
 * ".IAR" projects also get the files their configuration refers to copied through
 * ReadConfigurationXML. Failed projects are collected, reported once the task finishes, and the
 * destination is then opened in the system file browser unless every project failed.
 */
package com.microchip.contentmanager.applicationbrowser.copy;

import com.microchip.contentmanager.EnvironmentSettings;
import com.microchip.contentmanager.applicationbrowser.xmlreading.ReadConfigurationXML;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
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

/**
 * FXML Controller class
 */
public class CopyScreenController implements Initializable {

    @FXML
    private Button browseButton;
    /**
     * This dialog's own stage, hidden on cancel and when the copy finishes or fails.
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
     * Paths relative to HUtils.localHarmonyPath; the same relative path is used under the
     * destination.
     */
    private List<String> selectedFilesList;
    /**
     * Filled by copy on the background thread and read by copyCompleted after succeeded. It is
     * cleared at the start of each run.
     */
    private List<String> failedList = new ArrayList<String>();
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) 
    {
        // The node is named after this class. The same node and key are written in
        // destinationpathisValid, and an empty string is used when nothing is stored yet.
        Preferences prefs = Preferences.userRoot().
                            node(this.getClass().getName());

        String key = EnvironmentSettings.getInstance().destinationpathApplicationBrowser;
        destinationPath.setText(prefs.get(key, ""));
        browseButton.requestFocus();
        // Hides the progress display and enables OK when the dialog opens.
        setProgressStatus(false);
        browseButton.setOnAction(event -> {
                browseAction(event);
        });
        okButton.setOnAction(event -> {
            okAction(event);
        });
        cancelButton.setOnAction(event -> {
            cancelAction(event);
        });
        
    }

    /**
     * true shows the status and spinner and disables OK, so OK cannot start a second copy while
     * one runs.
     */
    private void setProgressStatus(boolean bStatus) {
       copyStatus.setVisible(bStatus); 
       progressIndicator.setVisible(bStatus);
       okButton.setDisable(bStatus);
    }
    
    public void setParent(Stage parent)
    {
        this.parent = parent;
    }
    
    public void setSelectedFilesList(List<String> selected)
    {
        selectedFilesList = selected;
    }
    
    @FXML
    private void browseAction(ActionEvent event) 
    {
            DirectoryChooser dirChooser = new DirectoryChooser();
            // Starts the chooser in the typed folder when it exists; otherwise the platform
            // default is used.
            File f = new File(destinationPath.getText());
            if (f.isDirectory()) {
                dirChooser.setInitialDirectory(f);
            }

            File selectedDirectory = dirChooser.showDialog(parent);
            if (selectedDirectory != null) {
                try {
                    destinationPath.setText(selectedDirectory.getCanonicalPath());
                } catch (IOException ex) {
                    Logger.getLogger().error("GUI",ex);
                }
            }
    }
    
    @FXML
    private void okAction(ActionEvent event) {
       File f = new File(destinationPath.getText());
       // An existing folder starts the copy at once. Empty text gives an error, and any other text
       // asks whether to create the folder.
       if (f.isDirectory() && f.exists()) {
           destinationpathisValid();
       } else {
            if(destinationPath.getText().isEmpty())
                CustomAlert.getInstance().showError("Please select a valid path!");
            else{ 
                Optional<ButtonType> response = CustomAlert.getInstance()
                    .showConfirmation("Destination Path is not valid. Do you want to create the folder with given path?");
                // Cancel leaves the dialog open with the path unchanged.
                if (response.get() != null && response.get() == ButtonType.OK) 
                {
                    try {
                        Path path = Paths.get(destinationPath.getText());
                        // Creates the folder with its missing parents; on failure the dialog stays
                        // open.
                        Files.createDirectories(path);
                        destinationpathisValid();
                    } catch (IOException ex) {
                        Logger.getLogger().error("GUI",ex);
                        CustomAlert.getInstance().showError("Unable to create the folder with given path!");
                    }
                }
            }
        }
    }

    /**
     * The destination is saved before copying begins, so it is remembered even if the copy fails.
     * The Service runs call() off the FX thread, and succeeded or failed then runs on the FX
     * thread.
     */
    private void destinationpathisValid() {
        setProgressStatus(true);
        Preferences prefs = Preferences.userRoot().node(
                        this.getClass().getName());

        String key = EnvironmentSettings.getInstance().destinationpathApplicationBrowser;
        prefs.put(key, destinationPath.getText());
        Service<Void> service = new Service<Void>() 
        {
            @Override
            protected Task<Void> createTask() 
            {
                return new Task<Void>() 
                {
                    @Override
                    protected Void call() throws Exception 
                    {
                        copySelectedFiles();
                        return null;
                    }
                    
                    @Override
                    protected void succeeded() 
                    {
                        // Per-project errors are caught in copy and collected in failedList, so
                        // they still end here. failed() runs only when copySelectedFiles itself
                        // throws.
                        parent.hide();
                        copyCompleted();
                    }
                    
                    @Override
                    protected void failed() 
                    {
                        parent.hide();
                        CustomAlert.getInstance().showError("Failed to copy the selected projects.");
                    }

                    
                };
            }
        };
        
        service.start();

    }

    private void copySelectedFiles() 
    {
        failedList.clear();
        for(String szFile : selectedFilesList)
        {
            // For example "apps/demo.X" copies localHarmonyPath/apps/demo.X to
            // destination/apps/demo.X, keeping the folder structure.
            copy(Paths.get(HUtils.localHarmonyPath , szFile).toFile() , Paths.get(destinationPath.getText(), szFile).toFile());
        }
    }

    /**
     * Lists every failed project in one error dialog, then opens a folder in the system file
     * browser unless nothing was copied.
     */
    private void copyCompleted() {
            if(failedList.size() > 0)
            {
                StringBuilder error = new StringBuilder();
                error.append("Failed to copy following selected projects: ").append("\n");
                for(String project : failedList)
                {
                    error.append(project).append("\n");
                }
                CustomAlert.getInstance().showError(error.toString());
            }
            // When every project failed nothing is opened; an empty selection (0 == 0) also
            // returns here.
            if(failedList.size() == selectedFilesList.size())
            {
                return;
            }
            // For a single project, opens the destination joined with that project's path after
            // removeLastToken; for several, opens the destination root.
            if(selectedFilesList.size() == 1)
            {
                HUtils.openSystemLocalDirectory(Paths.get(destinationPath.getText() , 
                        HUtils.removeLastToken(selectedFilesList.get(0))).toString());
            }
            else
            {
                HUtils.openSystemLocalDirectory(destinationPath.getText());
            }
    }
    
    @FXML
    private void cancelAction(ActionEvent event) {
       parent.hide();
    }
    
    /**
     * Copies one project folder, then its configuration's dependency files. Any exception,
     * including one from the folder copy, records the project as failed, and the loop moves on to
     * the next project.
     */
    private void copy(File filesource, File filedestination)
    {
        try 
        {
            HUtils.copyFolder(filesource, filedestination);
            File file = null;
            
            String stProjectPath = filesource.toString();
            
            
            // ".X" projects keep their configuration in nbproject/configurations.xml.
            if (stProjectPath.endsWith(".X")) {
                file = Paths.get(stProjectPath,"nbproject" , "configurations.xml").toFile();
                ReadConfigurationXML objConfigXML = new ReadConfigurationXML(file);   
                objConfigXML.copyDependencyFilesXProject(filesource.toString(),filedestination.toString());
            } else if (filesource.toString().endsWith(".IAR")) {
                // ".IAR" projects use the first ".ewp" file in listing order. Without one, only
                // the folder copy is kept and the project is not counted as failed.
                File[] files = filesource.listFiles();

                for (File obj : files) {
                    if (obj.toString().endsWith(".ewp")) {
                        file = obj;
                        break;
                    }
                }

                if (file == null) {
                    return;
                }
                
                ReadConfigurationXML objConfigXML = new ReadConfigurationXML(file);
                objConfigXML.copyDependencyFilesIARProject(filesource.toString(),filedestination.toString());
            }
            
            
        }
        catch (Exception ex) 
        {
            // The full source path is recorded, and that is what the error dialog lists.
            failedList.add(filesource.toString());
            Logger.getLogger().error("Application Browser",ex);
        }
    }
    
}

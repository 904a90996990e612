/*
 * Drives the manifest dialog: the user browses for a .yml file, ReadYMLFile reads its modules,
 * versions are resolved, and the table lists the repos that the inherited logic finds to check
 * out. setParent and setCheckoutType must be called after the FXML load and before any button is
 * used, because the handlers rely on parent and checkoutType. OK asks for approval when any repo
 * needs a clean or update, then hides the window and hands over to LoadManifest; Cancel only hides
 * it.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.manifest;

import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutTableCreation;
import com.microchip.contentmanager.gui.tools.HUtils;

import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class LoadManifestDialogController implements Initializable {
    
    @FXML
    private TextField ymlPath;
    @FXML
    private Button browseButton;
    
    @FXML
    private TableView<?> table;

    @FXML
    private Button okButton;
    @FXML
    private Button cancelButton;
    
    @FXML
    private ProgressIndicator progressIndicator;
    
    Stage parent;
    
    MultipleCheckoutTableCreation tableCreation;
    
    LoadManifest checkoutType;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Runs during the FXML load, before setParent and setCheckoutType, so it touches only the
        // injected controls.
        tableCreation = new MultipleCheckoutTableCreation(table);
        
        // The path field is read-only, so it can be set only through the file chooser.
        ymlPath.setEditable(false);
        progressIndicator.setVisible(false);

        // set action
        okButton.setOnAction((event) -> okAction());
        cancelButton.setOnAction((event) -> cancelAction());
        browseButton.setOnAction((event) -> browseAction());
    }
    
    private void okAction() {
        //To check status of any repo to clean or update 
        if(checkoutType.checkForAnyCleanOrUpdateRequiredStatus()) {
            // If the user declines, the dialog stays open and no checkout starts.
            boolean bUserApprovalStatus = checkoutType.getUserApprovalStatus();
            if (bUserApprovalStatus == false) {
                return;
            }
        }
        
        // close dialog
        parent.hide();
        
        // call action performed
        checkoutType.checkoutManifestOkActionPerformed();
    }
    
    // cancelButton click listener
    private void cancelAction() {
        // close dialog
        parent.hide(); 
    }
    
    public void setParent(Stage dialog) {
        this.parent = dialog;
    }
    
    public void setCheckoutType(LoadManifest checkoutType) {
        this.checkoutType = checkoutType;
    }
    
    public void updateTableData() {
        tableCreation.updateHeadingAndTableData(checkoutType, "Module Name");
        // An empty table means nothing differs from the manifest, so OK is disabled and the
        // placeholder explains why.
        if (tableCreation.getTableObject().getItems().isEmpty()) {
            okButton.setDisable(true);
            tableCreation.getTableObject().setPlaceholder(new Label(
                    "Framework content is already synchronized with the selected Manifest of an Harmony project"));
        }
    }
    
    private void browseAction() {
        // OK stays disabled while the chooser is open; afterwards it is enabled only if a file was
        // chosen or the table still has rows.
        okButton.setDisable(true);
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                "Manifest YML file (*.yml)", "*.yml");
        fileChooser.getExtensionFilters().add(extFilter);
        // Returns null when the user cancels the chooser.
        File file = fileChooser.showOpenDialog(parent);
        
        if (file != null) {
            okButton.setDisable(false);
            ymlPath.setText(file.getPath());
            ymlPath.setTooltip(new Tooltip(file.getPath()));
            
            ymlFileSelected(); 
        }
        else {
            //If file not selected but table has some atleast one element, then enable okButton.
            if (tableCreation.getTableObject().getItems().size() > 0) {
                okButton.setDisable(false);
            }
        }
    }
    
    private void ymlFileSelected() {
        progressIndicator.setVisible(true);
        
        // The old table rows and the shared dependency list are cleared first, so the new manifest
        // replaces the previous one instead of adding to it.
        tableCreation.clearTableValue();
        LoadManifest.LHM_CHECKOUT_DEPENDENCY_LIST.clear();
        
        ReadYMLFile readYml = new ReadYMLFile(ymlPath.getText());
        // Order matters: the versions must be stored on checkoutType before the inherited update
        // builds the repo list, and updateTableData reads that list.
        checkoutType.setNameAndVersion(getValidNameAndVersionList(readYml.getDependenciesList()));
        checkoutType.updateListofMultipleCheckoutReposNameAndVersions(checkoutType);
        
        updateTableData();
        progressIndicator.setVisible(false);
    }
    
    /**
     * Rewrites the map in place and returns the same map. Each version containing "unknown" is
     * first replaced by the remote repo's latest tag, then passed through HUtils.validateVersion.
     * Example: {"core": "unknown"}, with a remote core repo whose latest tag is T, becomes core
     * mapped to validateVersion(T).
     */
    private Map<String, String> getValidNameAndVersionList(Map<String, String> nameAndVersion) {
        String stVersion = "";
        String stRepo = "";
        RemoteRepo remoteRepo;
        
        for(Map.Entry<String, String> data: nameAndVersion.entrySet()) {
            stRepo = data.getKey();
            stVersion = data.getValue();
            
            remoteRepo = checkoutType.getController().fngetGiteRemoteRepo_ByRepoName(stRepo);
            
            // Unknown versions resolve to the latest tag of the remote repo
            if (stVersion.contains("unknown")) {
                // Without a remote repo, the entry is left as read and still holds its unknown
                // value.
                if (remoteRepo == null) {
                    continue;
                }

                stVersion = remoteRepo.getLatestTag();
            }

            // Replacing the value of an existing key is not a structural change, so this put is
            // allowed while iterating the entry set.
            nameAndVersion.put(stRepo, HUtils.validateVersion(stVersion));
        }
        
        return (nameAndVersion);
    }
}

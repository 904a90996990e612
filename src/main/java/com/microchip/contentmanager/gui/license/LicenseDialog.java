/*
 * Builds the license window in two modes: download, for the components about to be fetched, and
 * view-all, for every remote component. Each mode loads LicenseFXML.fxml with a new
 * LicenseDialogController, gives it the license folder path and then fills it with license data.
 * getJDialogObject then wraps the loaded root in an 890x530 scene, applies dialog settings against
 * the parent stage, and passes the stage back to the controller. The last controller built stays
 * in a field that fngetControllerObject returns. The stage is returned but not shown.
 */
package com.microchip.contentmanager.gui.license;

import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.tools.NodeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class LicenseDialog {

    LicenseDialogController    controller;
    Stage dialog;
    Stage parent;

    public LicenseDialog(Stage parent) {
        this.parent = parent;
    }

    public Stage getLicenseDialogWindow_DownloadAction(HashSet<RemoteUIComponent> downloadList, List<RemoteRepo> list_remote_Repo, ArrayList<RemoteUIComponent> all_remote_UI_components, String szLicensePath) {
        Parent vbox = null;
        try {
            FXMLLoader loader = fngetFXMLLoader();

            //set the controller dynamically
            loader.setController(new LicenseDialogController());
            vbox = (Parent)loader.load();
            // keep a reference of the controller
            controller = loader.<LicenseDialogController>getController();
            
            // The path must be set before the fill call, because filling selects the first entry,
            // and that selection reads the license file from this path.
            controller.fnsetLicenseFilePath(szLicensePath);
            
            
            // Only licenses of the components in downloadList are gathered, but the controller
            // looks up repository names across all_remote_UI_components.
            controller.fnUpdateLicenseInformation_DownloadAction(downloadList, list_remote_Repo, all_remote_UI_components);
        } catch (IOException ex) {
            Logger.getLogger(LicenseDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        // If loading failed, vbox is still null here. The Scene constructor then throws,
        // getJDialogObject catches the exception, and it returns the new Stage without a scene.
        return getJDialogObject(vbox);
    }
    
    
    
    public Stage getLicenseDialogWindow_ViewAllLicenseAction(List<RemoteRepo> list_remote_Repo, ArrayList<RemoteUIComponent> all_remote_UI_components, String szLicensePath) {
        Parent vbox = null;
        try {
            FXMLLoader loader = fngetFXMLLoader();

            loader.setController(new LicenseDialogController());
            vbox = (Parent)loader.load();
            controller = loader.<LicenseDialogController>getController();
            controller.fnsetLicenseFilePath(szLicensePath);
            controller.fnUpdateLicenseInformation_ViewAllLicenseAction(list_remote_Repo, all_remote_UI_components);
        } catch (IOException ex) {
            Logger.getLogger(LicenseDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        return getJDialogObject(vbox);
    }
    
    private Stage getJDialogObject(Parent vbox ) {
        try {
            dialog = new Stage();
            Scene scene = new Scene(vbox, 890, 530);
            dialog = NodeUtils.getDialogProperties(dialog, parent, scene, "License Window");
            
            // The controller needs the stage so its Finish button can hide it.
            controller.fnsetDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
    
    public LicenseDialogController fngetControllerObject() {
        return controller;
    }
    
    private FXMLLoader fngetFXMLLoader()
    {
        FXMLLoader loader = null;
        // The resource name is resolved relative to this class's package.
        loader = new FXMLLoader(getClass().getResource("LicenseFXML.fxml"));        
        return loader;
    }
   
}

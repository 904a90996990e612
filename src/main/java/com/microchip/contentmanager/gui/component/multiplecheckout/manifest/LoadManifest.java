/*
 * Connects the "Load Manifest" hyperlink, its dialog and the multiple-checkout logic inherited
 * from MultipleCheckoutInheritance. A click on the link runs checkoutManifestAction, which empties
 * the shared LHM_CHECKOUT_DEPENDENCY_LIST and opens LoadManifestDialog for this object. The dialog
 * controller stores the manifest's repo names and versions through setNameAndVersion, and the
 * inherited methods read them back through getNameAndVersion. On OK the controller calls
 * checkoutManifestOkActionPerformed to start the checkout, after which the link's enabled state
 * follows the controller's progress indicator.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.manifest;

import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInheritance;
import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInterface;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.util.Map;

import javafx.scene.control.Hyperlink;

public class LoadManifest extends MultipleCheckoutInheritance
        implements MultipleCheckoutInterface {
    
    LoadManifestCustomHyperLink hyperLink;
    ContentManagerGUIController controller;
    
    /**
     * Maps each repo name to its version from the chosen manifest; it is null until the dialog
     * controller sets it after a file is picked.
     */
    Map<String, String> nameAndVersion;
    
    public LoadManifest(ContentManagerGUIController controller) {
        this.controller = controller;
        hyperLink = new LoadManifestCustomHyperLink(this);
    }
    
    public void checkoutManifestAction() {
        Logger.getLogger().debug("GUI", "checkout manifest action performed");
        
        // Emptied on every opening so that repos listed for an earlier manifest are not carried
        // into the new selection.
        LHM_CHECKOUT_DEPENDENCY_LIST.clear();
        
        // Open the manifest dialog
        LoadManifestDialog dialog = new LoadManifestDialog();
        dialog.showDialog(HUtils.mainStage, this);
    }
    
    public void checkoutManifestOkActionPerformed() {
        Logger.getLogger().info("GUI", "checkout manifest ok action performed");
        
        // The link is disabled before checkout starts so it cannot be clicked again while repos
        // are being checked out; afterwards it follows the rows' progress, so a manifest that
        // starts nothing leaves it enabled.
        setDisabledStatus(true);
        startcheckoutMultipleRepos(this);
        setEnableDisableStatus();
    }
    
    public void setNameAndVersion(Map<String, String> nameAndVersion) {
        this.nameAndVersion = nameAndVersion;
    }
    
    public Hyperlink getCheckoutManifestHperLink() {
        return hyperLink;
    }
    
    /**
     * Disables the link while the controller reports its progress indicator as active, and enables
     * it otherwise.
     */
    public void setEnableDisableStatus() {
        setDisabledStatus(getController().getProgressIndicatorStatus());
    }
    
    @Override
    public void setDisabledStatus(boolean bStatus) {
        hyperLink.setDisabledStatus(bStatus);
    }
    
    @Override
    public Map<String, String> getNameAndVersion() {
        return nameAndVersion;
    }
    
    @Override
    public ContentManagerGUIController getController() {
        return controller;
    }
}

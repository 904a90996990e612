/*
 * A styled hyperlink labelled "Load Manifest" that opens the manifest dialog through its owning
 * LoadManifest and swaps between two tooltips as it is disabled or enabled.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.manifest;

import javafx.scene.control.Hyperlink;
import javafx.scene.control.Tooltip;

public class LoadManifestCustomHyperLink extends Hyperlink {
    
    LoadManifest objCheckoutManifest;
    
    Tooltip tooltipNormal = new Tooltip(
            "click here to synchronize your local content with the Manifest of Harmony project");
    Tooltip tooltipWarning = new Tooltip(
            "Please wait.. dependent packages update are in progress..");
    
    public LoadManifestCustomHyperLink(LoadManifest objCheckoutManifest) {
        
        this.objCheckoutManifest = objCheckoutManifest;
        
        setText("Load Manifest");
        setTooltip(tooltipNormal);
        setId("custom-hyperlink");
        
        // The click is handed back to the owner, which clears the pending dependency list and
        // opens the dialog.
        setOnAction((event) -> objCheckoutManifest.checkoutManifestAction());
    }
    
    /**
     * True disables the link and shows the wait tooltip; false enables it and restores the normal
     * tooltip.
     */
    public void setDisabledStatus(boolean bStatus) {
        if (bStatus == true) {
            setDisabled(bStatus);
            
            // set tool tip
            this.setTooltip(tooltipWarning);
        } else {
            setDisabled(bStatus);
            
            // reset tool tip
            this.setTooltip(tooltipNormal);
        }
    }
}

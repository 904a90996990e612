/*
 * Decides, for one local package component, whether the next automatic step is an update or a
 * checkout of a stored version, and sends that step to the GUI controller. When built with the
 * update flag set, the first call starts the update and passes this worker along. Every later call
 * checks out the stored version, including the call that UpdateWorker makes after a successful
 * update when it holds this worker.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.logging.Logger;

public class MultipleCheckoutActionWorker
{
    boolean      bUpdateRequired = false;
    /**
     * Version passed to the controller's checkout call on every call that does not run the update.
     */
    String       stCheckoutVersion = "";    
    ContentManagerGUIController  controller;
    
    public MultipleCheckoutActionWorker(ContentManagerGUIController controller  ,boolean bUpdateStatus, String stCheckoutVersion ) {
        this.controller = controller;
        this.bUpdateRequired = bUpdateStatus;
        this.stCheckoutVersion = stCheckoutVersion;
    }
    
    public void doAutoCheckOutOperation(LocalUIComponent objLocal)
    {
        if ( this.bUpdateRequired )
        {
            
            Logger.getLogger().info("GUI", objLocal.fnGetRepoName() + " auto update process called" );            
            controller.fnUpdate_GitCall_DependencyAction(objLocal ,this);
            // The flag is cleared after the update starts, so the next call checks out rather than
            // starting a second update.
            this.bUpdateRequired = false;
        }
        else
        {
            Logger.getLogger().info("GUI", objLocal.fnGetRepoName() + " auto checkout process called" );            
            controller.fnCheckOut_GitCall(objLocal, this.stCheckoutVersion);
        }
    }
}

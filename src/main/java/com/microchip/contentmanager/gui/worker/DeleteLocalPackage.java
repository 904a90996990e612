/*
 * Reports the outcome of deleting a local package. The constructor switches the component to its
 * delete-started state. The callback then takes a boolean result: on failure it marks the
 * component failed and tells the user to delete the folder by hand, and on success it marks
 * success and asks the GUI to drop the component.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.logging.Logger;

public class DeleteLocalPackage {

    LocalUIComponent objCustom;
    ContentManagerGUIController objController;

    public DeleteLocalPackage(LocalUIComponent objcom, ContentManagerGUIController controller) {
        objCustom = objcom;
        objController = controller;
        objCustom.fnDelete_Local_Start();
        Logger.getLogger().info("GUI", objCustom.fnGetRepoName() + " delete local package started");
    }

    public void fnGetDeleteStatus_DeleteRepoAction(boolean bstatus) {

        // false means the delete did not finish, and the component is not removed from the GUI.
        if (!bstatus) {//error
            objCustom.fnDelete_Local_Failed();
            CustomAlert.getInstance().showError("Content manager failed to delete \"" + objCustom.fnGetRepoName() + "\" package. \nTo delete the package, "
                    + "please close the content manager and manully delete it from the selected local harmony path.");
            Logger.getLogger().error("GUI", objCustom.fnGetRepoName() + " delete status : failed");

        } else {
            Logger.getLogger().info("GUI", objCustom.fnGetRepoName() + "delete status : Success");
            objCustom.fnDelete_Local_Success();
            // Removal from the GUI happens only after the component has been marked successful.
            objController.objGUI.localComponentDeleted(objCustom);
        }

    }

}

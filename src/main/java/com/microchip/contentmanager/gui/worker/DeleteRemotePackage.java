/*
 * Reports the outcome of deleting the partial files of a remote package whose download failed.
 * DownloadWorker creates an instance and passes its callback to the controller's delete call. The
 * constructor sets the component to its delete-started state, and the boolean result then sets
 * delete failure with manual-removal instructions or delete success.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.logging.Logger;

public class DeleteRemotePackage {

    RemoteUIComponent objCustom;

    public DeleteRemotePackage(RemoteUIComponent objcom) {
        objCustom = objcom;
        objCustom.fnDelete_Remote_Start();
        Logger.getLogger().info("GUI", objCustom.fnGetRepoName() + " delete remote package started");
    }

    /**
     * Handles the delete status of a package whose download failed and shows
     * an alert if it could not be deleted
     *
     * @param bstatus
     */
    public void fnGetDeleteStatus_DownloadFailed_Case(boolean bstatus) {

        // On failure the alert asks for manual removal before the same package can be downloaded
        // again.
        if (!bstatus) {//error
            objCustom.fnDelete_Remote_Failed();
            Logger.getLogger().error("GUI", objCustom.fnGetRepoName() + " delete status : failed");
            CustomAlert.getInstance().showError("Content manager failed to delete this partially downloaded \"" + objCustom.fnGetRepoName() + "\" remote package. \n"
                    + "To download the same package, please close the content manager and manully delete the above specified package from the selected local harmony path.");
        } else {
            Logger.getLogger().info("GUI", objCustom.fnGetRepoName() + "delete status : Success");

            objCustom.fnDelete_Remote_Success();
        }
    }

}

/*
 * Receives the outcome of an internet connection test as a string and shows it in the top content.
 * Depending on which callback is used, it then starts downloads or an update's clean check. Each
 * constructor fills only the fields its action needs: connectionStatusForDownloadAction relies on
 * the list constructor, and connectionStatusForUpdateAction relies on the component constructor.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.logging.Logger;

import java.util.HashSet;

public class CheckInternetConnectionWorker {

    LocalUIComponent objLocalUI;
    /**
     * Set only by the list constructor; with the other constructors it stays null.
     */
    HashSet<RemoteUIComponent> downloadlist;
    ContentManagerGUIController objController;

    public CheckInternetConnectionWorker(ContentManagerGUIController controller) {
        objController = controller;
        Logger.getLogger().info("GUI", "checking internet connection");
    }

    public CheckInternetConnectionWorker(HashSet<RemoteUIComponent> list, ContentManagerGUIController controller) {
        downloadlist = list;
        objController = controller;
        Logger.getLogger().info("GUI", "checking internet connection");
    }

    public CheckInternetConnectionWorker(LocalUIComponent objcom, ContentManagerGUIController controller) {
        objLocalUI = objcom;
        objController = controller;
        Logger.getLogger().info("GUI", " checking internet connection");
    }

    public void connectionStatusForDownloadAction(String result) {
        Logger.getLogger().info("GUI", " Internet connection " + result);
        objController.objGUI.topContent.connectionResult(result);
        // Any result other than exactly "Failure" counts as success, since the comparison is
        // case-sensitive.
        if (!result.equals("Failure")) {//success
            // Each listed remote package gets its own download call by repo name; a HashSet gives
            // no fixed order for these calls.
            for (RemoteUIComponent obj : downloadlist) {
                objController.fnDownload_GitCall(obj.fnGetRepoName(), obj);
            }
        }
    }

    public void connectionStatusForUpdateAction(String result) {
        Logger.getLogger().info("GUI", " Internet connection " + result);
        objController.objGUI.topContent.connectionResult(result);
        if (!result.equals("Failure")) {//success
            // On success the update goes on to the clean-status check for the stored component; on
            // failure nothing further happens.
            objController.callCheckForClenStatusMethodUpdateAction(objLocalUI);
        }
    }

    public void connectionStatus(String result) {
        Logger.getLogger().info("GUI", " Internet connection " + result);
        objController.objGUI.topContent.connectionResult(result);
    }
}

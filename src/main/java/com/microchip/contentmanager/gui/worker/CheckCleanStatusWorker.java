/*
 * Receives the result of a Git clean-status check for one local package and decides whether an
 * update or checkout may go on. Each constructor stores the component and controller, and
 * optionally a target version and a multiple-checkout worker, then turns the component's progress
 * indicator on. The two callbacks turn the indicator off and record whether cleaning is required.
 * A dirty repo is cleaned automatically through a CleanWorker when a multiple-checkout worker is
 * present, and otherwise triggers a warning. A clean repo goes on to the controller's update or
 * checkout call.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.tools.CallGitAPI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.logging.Logger;

public class CheckCleanStatusWorker {

    LocalUIComponent objCustom;
    ContentManagerGUIController objController;
    /**
     * Version to check out; it stays null for constructors without a selected string and is passed
     * unchanged to the controller's checkout.
     */
    String stSelecteCheckoutVersion;
    /**
     * When non-null, this check is part of a multiple checkout. A dirty repo is then cleaned
     * automatically, and an update uses the dependency variant of the controller call.
     */
    MultipleCheckoutActionWorker multipleCheckoutActionWorker;

    public CheckCleanStatusWorker(LocalUIComponent objcom, ContentManagerGUIController controller) {
        commonConstructorCode(objcom, controller);
    }

    public CheckCleanStatusWorker(LocalUIComponent objcom, ContentManagerGUIController controller, String selectedString) {
        stSelecteCheckoutVersion = selectedString;
        commonConstructorCode(objcom, controller);

    }

    public CheckCleanStatusWorker(LocalUIComponent objcom, ContentManagerGUIController controller, MultipleCheckoutActionWorker multipleCheckoutActionWorker) {
        this.multipleCheckoutActionWorker = multipleCheckoutActionWorker;
        commonConstructorCode(objcom, controller);
    }

    public CheckCleanStatusWorker(LocalUIComponent objcom, ContentManagerGUIController controller, String selectedString, MultipleCheckoutActionWorker multipleCheckoutActionWorker) {

        stSelecteCheckoutVersion = selectedString;
        this.multipleCheckoutActionWorker = multipleCheckoutActionWorker;
        commonConstructorCode(objcom, controller);
    }

    /**
     * Shared by all four constructors. It runs after the optional fields are set, so the progress
     * indicator shows from construction until a callback hides it.
     */
    private void commonConstructorCode(LocalUIComponent objcom, ContentManagerGUIController controller) {
        objCustom = objcom;
        objController = controller;
        objCustom.fnSetShowProgressIndicatorStatus(true);
        objCustom.updateDependencyButtonStatus();
        Logger.getLogger().info("GUI", objCustom.fnGetRepoName() + " checking clean status");
    }

    /**
     * Callback for the clean check before an update; isClean true means the repo has no local
     * changes.
     */
    public void checkCleanStatusForUpdateAction(boolean isClean) {

        objCustom.fnSetShowProgressIndicatorStatus(false);
        // Stored as the inverse: isClean false sets clean-required to true, and isClean true
        // clears it.
        objCustom.setCleanRequiredStatus(!isClean);

        if (!isClean) {
            Logger.getLogger().error("GUI", objCustom.fnGetRepoName() + " clean status : not cleaned");
            if (multipleCheckoutActionWorker != null) {
                callAutoClean();
            } else {
                // Only this warning path refreshes the dependency buttons after the check.
                objCustom.updateDependencyButtonStatus();
                CustomAlert.getInstance().showWarning("\"" + objCustom.fnGetRepoName() + "\" has local changes. \n To update, please clean it using settings.");
            }
            // Returning here keeps a dirty repo from reaching either update call.
            return;
        }
        if (multipleCheckoutActionWorker != null) {
            objController.fnUpdate_GitCall_DependencyAction(objCustom, multipleCheckoutActionWorker);
        } else {
            objController.fnUpdate_GitCall(objCustom);
        }

    }

    public void checkCleanStatusForCheckOutAction(boolean isClean) {
        objCustom.fnSetShowProgressIndicatorStatus(false);

        objCustom.setCleanRequiredStatus(!isClean);

        if (!isClean) {
            // The checkout is marked failed before the auto clean starts, so the component leaves
            // its checkout state whichever branch follows.
            objCustom.fnCheckout_Failure();
            Logger.getLogger().error("GUI", objCustom.fnGetRepoName() + " clean status : not cleaned");
            // during a multiple checkout the repo is cleaned automatically
            if (multipleCheckoutActionWorker != null) {
                callAutoClean();
            } else {
                CustomAlert.getInstance().showWarning("\"" + objCustom.fnGetRepoName() + "\" has local changes. \n To checkout, please clean it using settings.");
            }
            return;
        }

        // A clean repo goes straight to the controller's checkout with the stored version; the
        // multiple-checkout worker is not passed on here.
        objController.fnCheckOut_GitCall(objCustom, stSelecteCheckoutVersion);
    }

    private void callAutoClean() {
        Logger.getLogger().info("GUI", objCustom.fnGetRepoName() + " auto clean process called");

        // The CleanWorker gets the same multiple-checkout worker, so a successful clean calls
        // doAutoCheckOutOperation on this component.
        CallGitAPI.gitClean(objCustom.gitLocalRepo, new CleanWorker(objCustom, multipleCheckoutActionWorker));
    }

}

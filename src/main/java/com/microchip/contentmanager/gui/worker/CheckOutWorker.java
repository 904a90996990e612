/*
 * Tracks a Git checkout of one local package as a HarmonyWorker: start records the total, process
 * drives the component's progress bar, and done decides success or failure. The constructor
 * already puts the component in its checkout-started state. A reported success is confirmed by
 * asking CallGitAPI for the tags at the current position and checking that the requested version
 * is among them. If the version is missing, or the status is failure, the component is set to
 * checkout failure and an error alert is shown.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.git.HarmonyWorker;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.tools.CallGitAPI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.logging.Logger;

import java.util.Set;

public class CheckOutWorker implements HarmonyWorker {

    LocalUIComponent objCustomComponent;
    String szRepoName;
    String stCheckoutVersion;
    /**
     * Stored by start but not used by process, which scales by 100 instead.
     */
    int ntotalWork = 0;

    public CheckOutWorker(LocalUIComponent objcom, String stCheckoutVersion) {
        objCustomComponent = objcom;
        this.stCheckoutVersion = stCheckoutVersion;
        szRepoName = objcom.fnGetRepoName();
        objCustomComponent.fnCheckout_Start();

        Logger.getLogger().info("GUI", objCustomComponent.fnGetRepoName() + " checkout started");
    }

    @Override
    public void process(Integer currentProgress) {
        // Progress is read as a percentage: 45 becomes 0.45, whatever total start received.
        objCustomComponent.setProgress(((double) currentProgress / 100));
    }

    @Override
    public void start(Integer total) {
        Logger.getLogger().info("GUI", objCustomComponent.fnGetRepoName() + " checkout started");

        ntotalWork = total;
    }

    @Override
    public void done(String status) {

        // A null status counts as failure, and the match on "Failure" ignores case.
        if (status == null || status.equalsIgnoreCase("Failure")) {
            Logger.getLogger().error("GUI", szRepoName + " checkout status : failure");
            CustomAlert.getInstance().showError("\"" + objCustomComponent.fnGetRepoName() + "\" package checkout failed! ");
            checkoutfailed();
        } else {

            String targetTag = stCheckoutVersion;
            // The current position can carry several tags, hence a set rather than one string.
            Set<String> currentCheckedOutTag = CallGitAPI.getCurrentVersion(objCustomComponent.fnGetRepoName());

            Logger.getLogger().debug("GUI", szRepoName + " target checkout tag: " + targetTag + "");
            Logger.getLogger().debug("GUI", szRepoName + " current checked out tag: " + currentCheckedOutTag + "");

            // Even a reported success ends as failure here when the set holds only other tags than
            // the target.
            if (!currentCheckedOutTag.contains(targetTag)) {
                Logger.getLogger().debug("GUI", szRepoName + " checkout failed. Because target tag(" + targetTag + ") is not matching with current checked out tag( " + currentCheckedOutTag + " )");

                CustomAlert.getInstance().showError("\"" + szRepoName + "\" package checkout failed! ");
                checkoutfailed();
            } else {
                checkoutSuccess();
            }
        }
    }

    private void checkoutfailed() {
        objCustomComponent.fnCheckout_Failure();

    }

    private void checkoutSuccess() {
        Logger.getLogger().info("GUI", szRepoName + " checkout status : success");
        objCustomComponent.fnCheckout_Success(stCheckoutVersion);
    }

}

/*
 * Tracks a Git clean of one local package as a HarmonyWorker and reports the result on the
 * component. The constructors put the component in its clean-started state. done either marks
 * failure with an alert or marks success. When the worker was built with a multiple-checkout
 * worker, a successful clean hands the component back to it for automatic checkout, continuing the
 * auto clean started by CheckCleanStatusWorker.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.git.HarmonyWorker;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.logging.Logger;

public class CleanWorker implements HarmonyWorker {

    LocalUIComponent objCustomComponent;
    String szRepoName;
    int ntotalWork = 0;
    /**
     * Null with the single-argument constructor, in which case success ends with the component
     * state change alone.
     */
    MultipleCheckoutActionWorker multipleCheckoutActionWorker;

    public CleanWorker(LocalUIComponent objcom) {
        commonConstructorCode(objcom);
    }

    public CleanWorker(LocalUIComponent objcom, MultipleCheckoutActionWorker multipleCheckoutActionWorker) {
        this.multipleCheckoutActionWorker = multipleCheckoutActionWorker;
        commonConstructorCode(objcom);
    }

    private void commonConstructorCode(LocalUIComponent objcom) {
        objCustomComponent = objcom;
        szRepoName = objcom.fnGetRepoName();
        objCustomComponent.fnClean_Start();
        Logger.getLogger().info("GUI", objCustomComponent.fnGetRepoName() + " clean started ");
    }

    @Override
    public void process(Integer currentProgress) {
        // clean progress is not shown
    }

    @Override
    public void start(Integer total) {
        Logger.getLogger().info("GUI", objCustomComponent.fnGetRepoName() + " clean started ");
        // Kept only; clean progress does not use it.
        ntotalWork = total;
    }

    @Override
    public void done(String status) {

        // Null or any case of "Failure" counts as failure; the raw status is logged in both
        // branches.
        if (status == null || status.equalsIgnoreCase("Failure")) {
            Logger.getLogger().error("GUI", objCustomComponent.fnGetRepoName() + " clean status : " + status);
            objCustomComponent.fnClean_Failed();
            CustomAlert.getInstance().showError("\"" + objCustomComponent.fnGetRepoName() + "\" package failed to clean!");

        } else {
            Logger.getLogger().info("GUI", objCustomComponent.fnGetRepoName() + " clean status : " + status);

            objCustomComponent.fnClean_Success();

            if (multipleCheckoutActionWorker != null) {
                // The multiple checkout continues only after success; a failed clean does not call
                // back into it.
                multipleCheckoutActionWorker.doAutoCheckOutOperation(objCustomComponent);
            }

        }

    }

}

/*
 * Tracks the download of one remote package as a HarmonyWorker and feeds both its own progress and
 * a global bar averaged over running downloads. That average lives in the controller's
 * allProgressData map and the static currentDownloadingRepoNames set, state that every download
 * worker writes to. After done reports success, the local folder is read back through GitService.
 * No versions there means failure; otherwise the remote component moves to the local list and its
 * checked-out tag is compared with the latest remote version. A mismatch lets the user retry,
 * delete or cancel, and a match or cancel continues an attached multiple checkout.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.git.HarmonyWorker;
import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.tools.CallGitAPI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

public class DownloadWorker implements HarmonyWorker {

    RemoteUIComponent objCustomComponent;
    ContentManagerGUIController objController;
    String szRepoName;
    int ntotalWork = 0;
    /**
     * Null unless the three-argument constructor is used.
     */
    MultipleCheckoutActionWorker multipleCheckoutActionWorker;

    public DownloadWorker(RemoteUIComponent objcom, ContentManagerGUIController controller) {
        commonConstructorCode(objcom, controller);
    }

    public DownloadWorker(RemoteUIComponent objcom, ContentManagerGUIController controller, MultipleCheckoutActionWorker multipleCheckoutActionWorker) {
        this.multipleCheckoutActionWorker = multipleCheckoutActionWorker;
        commonConstructorCode(objcom, controller);
    }

    private void commonConstructorCode(RemoteUIComponent objcom, ContentManagerGUIController controller) {
        objCustomComponent = objcom;
        szRepoName = objcom.fnGetRepoName();
        objController = controller;
        // The component enters its download-started state as soon as the worker is built, before
        // start is called.
        objCustomComponent.fnDownload_Start();
    }

    @Override
    public void process(Integer currentProgress) {

        // Scaled by the total from start: 50 of 200 gives 0.25.
        objCustomComponent.setProgress(((double) currentProgress / ntotalWork));

        // The map holds each repo's latest raw count under its name, and the average below is
        // built from those counts.
        if (!Objects.equals(objController.allProgressData.get(szRepoName), currentProgress)) {
            objController.allProgressData.put(szRepoName, currentProgress);
        }

        // global progress is the average of all running downloads
        int count = 0;
        for (Integer all_pro : objController.allProgressData.values()) {
            count = count + all_pro;
        }

        // Integer division truncates, so progress 40 and 81 give 121 / 2 = 60. Finished downloads
        // stay in the map at their total until a new set starts; failed ones are removed.
        count = count / objController.allProgressData.values().size();

        // The global bar receives the averaged count as a whole number.
        objController.objGUI.objGlobalProgress.fnSetGlobalProgress(count);

    }

    @Override
    public void start(Integer total) {
        Logger.getLogger().info("GUI", objCustomComponent.fnGetRepoName() + " download started");
        ntotalWork = total;
        // A download that starts when none runs begins a new set, so finished ones of an earlier
        // set are dropped from the average.
        if (ContentManagerGUIController.currentDownloadingRepoNames.isEmpty()) {
            objController.allProgressData.clear();
        }
        // Every new download enters the average at 0.
        objController.allProgressData.put(szRepoName, 0);

        // Registered in the static set so done can tell when the last running download has
        // finished.
        ContentManagerGUIController.currentDownloadingRepoNames.add(szRepoName);
        objController.objGUI.fnSetGlobalProgressBarVisibleStatus(true);
        objCustomComponent.updateDependencyButtonStatus();
    }

    @Override
    public void done(String status) {
        // Removed before the status is checked, so the global bar hides once the last download
        // ends, whether it worked or not.
        ContentManagerGUIController.currentDownloadingRepoNames.remove(szRepoName);
        if (ContentManagerGUIController.currentDownloadingRepoNames.isEmpty()) {
            objController.objGUI.fnSetGlobalProgressBarVisibleStatus(false);
        }

        // A null status or any case of "failure" counts as failure.
        if (status == null || status.equalsIgnoreCase("failure")) {
            downloadFailed();
        } else {
            checkDownloadStatus();
        }
    }

    private void checkDownloadStatus() {
        File file = Paths.get(HUtils.localHarmonyPath, objCustomComponent.fnGetRepoName()).toFile();
        // The folder is named after the repo under the local Harmony path; the result arrives in
        // readLocalCompleted.
        GitService.getGitService("javafx").readLocalRepository(file, this::readLocalCompleted);
    }

    private void readLocalCompleted(LocalRepo localRepo) {
        // A folder with no versions counts as a failed download even though Git reported success.
        if (localRepo.versions.isEmpty()) {
            downloadFailed();
            return;
        }
        Logger.getLogger().info("GUI", objCustomComponent.fnGetRepoName() + " download status : success");
        // Setting the entry to the total keeps this finished download at its full count in later
        // averages.
        objController.allProgressData.put(szRepoName, ntotalWork);
        objCustomComponent.fnDownload_Success();
        objController.objGUI.moveRemoteToLocalConsumer(localRepo);

        String targetTag = objCustomComponent.szLatestVersionRemote;
        String checkedOutTag = localRepo.currentVersion;

        Logger.getLogger().debug("GUI", szRepoName + " target checkout tag: " + targetTag + "");
        Logger.getLogger().debug("GUI", szRepoName + " current checked out tag: " + checkedOutTag + "");

        // The checked-out tag and the latest remote version are compared ignoring case.
        if (!checkedOutTag.equalsIgnoreCase(targetTag)) {
            //Remote repo successfully downloaded but checkout failed
            handleHalfDownloadedRepo(targetTag);
        } else {
            checkForAutoDependencyCheckoutAction();
        }

    }

    private void downloadFailed() {

        // check the connection again
        objController.objGUI.topContent.callConnectionTest();

        CustomAlert.getInstance().showError("\"" + objCustomComponent.fnGetRepoName() + "\" package download failed!\n Please try again.. \n\n ");

        Logger.getLogger().error("GUI", objCustomComponent.fnGetRepoName() + " download status : failure");

        // Partial files are deleted through DeleteRemotePackage, whose callback reports how the
        // delete went.
        callDeleteRemoteRepo();

        objCustomComponent.fnDownload_Failed();

        // Dropping the entry keeps the failed download out of the global average.
        objController.allProgressData.remove(szRepoName);
    }

    private void checkForAutoDependencyCheckoutAction() {
        if (multipleCheckoutActionWorker != null) {
            // The local component is looked up by name, after moveRemoteToLocalConsumer has
            // already run on both paths that reach this call.
            multipleCheckoutActionWorker.doAutoCheckOutOperation(objController.fnget_LocalUIComponentObject_By_ComponentName(szRepoName));
        }
    }

    private void handleHalfDownloadedRepo(String stCheckOutVersion) {
        Logger.getLogger().error("GUI", objCustomComponent.fnGetRepoName() + " download status : success. But checkout failed.");

        ButtonType reTryButton = new ButtonType("Retry", ButtonBar.ButtonData.OTHER);
        ButtonType deleteButton = new ButtonType("Delete", ButtonBar.ButtonData.OTHER);
        ButtonType cancelButton = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);

        Alert alert = new Alert(Alert.AlertType.WARNING, "The checkout of \"" + objCustomComponent.fnGetRepoName() + "\"package has failed. Do you want to retry checkout ? or delete the package for fresh download from remote.", reTryButton, deleteButton, cancelButton);
        alert.setTitle("Remote Repo Checkout Failed");
        // Blocks until the user chooses; an empty result counts as Retry, because orElse then
        // returns reTryButton.
        Optional<ButtonType> result = alert.showAndWait();

        if (result.orElse(reTryButton) == reTryButton) {
            callCheckoutRepo(stCheckOutVersion);
        } else if (result.orElse(deleteButton) == deleteButton) {
            callDeleteLocalRepo();
        } else {
            checkForAutoDependencyCheckoutAction();
        }
    }

    private void callDeleteRemoteRepo() {

        objController.fnDeleteRepo_GitCall(objCustomComponent.fnGetRepoName(), (new DeleteRemotePackage(objCustomComponent))::fnGetDeleteStatus_DownloadFailed_Case);
    }

    private void callDeleteLocalRepo() {

        LocalUIComponent localUI = objController.fnget_LocalUIComponentObject_By_ComponentName(szRepoName);
        objController.deleteLocalRepo(localUI);

    }

    private void callCheckoutRepo(String stCheckOutVersion) {

        LocalUIComponent localUIRepo = objController.fnget_LocalUIComponentObject_By_ComponentName(szRepoName);

        if (multipleCheckoutActionWorker != null) {
            // Retry goes through the clean check first and carries the multiple-checkout worker
            // when present, so a dirty repo is cleaned automatically.
            CallGitAPI.isClean(localUIRepo.gitLocalRepo, (new CheckCleanStatusWorker(localUIRepo, objController, stCheckOutVersion, multipleCheckoutActionWorker))::checkCleanStatusForCheckOutAction);
        } else {
            CallGitAPI.isClean(localUIRepo.gitLocalRepo, (new CheckCleanStatusWorker(localUIRepo, objController, stCheckOutVersion))::checkCleanStatusForCheckOutAction);
        }
    }
}

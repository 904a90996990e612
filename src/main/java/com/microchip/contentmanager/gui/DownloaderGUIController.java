package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.worker.CheckCleanStatusWorker;
import com.microchip.contentmanager.gui.worker.CheckInternetConnectionWorker;
import com.microchip.contentmanager.gui.worker.CheckOutWorker;
import com.microchip.contentmanager.gui.worker.CleanWorker;
import com.microchip.contentmanager.gui.worker.DeleteLocalPackage;
import com.microchip.contentmanager.gui.worker.DownloadWorker;
import com.microchip.contentmanager.gui.worker.UpdateWorker;
import com.microchip.contentmanager.logging.Logger;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Turns UI actions on packages (download, update, checkout, clean, delete, license) into
 * GitService calls. Git work finishes in the worker objects passed as callbacks, so most methods
 * here return before the work is done.
 */
public class DownloaderGUIController {

    public DownloaderGUI objGUI;
    String szDownloaderPath_Parent;
    String szHarmonyPath_Parent;

    public LinkedHashMap<String, Integer> all_progress_data = new LinkedHashMap<>();
    public static ArrayList<String> currentDownloadingRepoNames = new ArrayList<>();

    String szTempDescription = "";

    public DownloaderGUIController(DownloaderGUI obj, String szHormonny) {
        objGUI = obj;
        // The local parent ends with the platform file separator so that a repo name can be
        // appended directly.
        szDownloaderPath_Parent = fnGetLocalPath_Parent(HUtils.localHarmonyPath);
        // The remote parent ends with "/" for URL-style joining.
        szHarmonyPath_Parent = fnGetHormonyGitHubPath_Parent(szHormonny);
    }

    private String fnGetLocalPath_Parent(String szValue) {
        return szValue + File.separator;
    }

    private String fnGetHormonyGitHubPath_Parent(String szValue) {
        return szValue + "/";
    }

    /**
     * This method check whether package is downloaded in local mch
     * repositories or not
     *
     * @param szRepoName
     * @return true or false based on Download Status
     */
    public boolean fnCheckIsAvailableInLocal(String szRepoName) {
        ArrayList<LocalUIComponent> local_repo = objGUI.fnget_Local_Component_Objects_List();
        for (LocalUIComponent objlocal : local_repo) {
            if (objlocal.fnGetRepoName().equals(szRepoName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method handles Download Action Performed on perticular package
     *
     * @param objComponent
     */
    public void fnDownloadAction_Single(RemoteUIComponent objComponent) {

        HashSet<RemoteUIComponent> downloadlist = new HashSet<>();

        //initilize single component
        downloadlist.add(objComponent);

        //add missing dependencies
        downloadlist = fnCheckDependencyList(downloadlist, "Single");

        //add default repo's to list
        downloadlist = fnAddDefaultReposToDownloadList(downloadlist, objGUI.default_Download_Remote_Repos);

        //check for license, and
        //download packages
        fnCheckForLicense(downloadlist);
    }

    public void fnDownloadAction_Multiple() {

        ArrayList<RemoteUIComponent> list = objGUI.fnget_Remote_Component_Objects_List();
        HashSet<RemoteUIComponent> downloadList = new HashSet<>();

        for (RemoteUIComponent obj : list) {

            //if checkbox is not selected or already downloaded, then continue
            if (!IsDownloadable(obj)) {
                continue;
            }

            downloadList.add(obj);
        }

        //check for dependency
        downloadList = fnCheckDependencyList(downloadList, "Multiple");

        // No default repos are added on this path, unlike the single-package download.
        fnCheckForLicense(downloadList);
    }

    /**
     * This method check whether license is accepted or not
     *
     * If license is not accepted for desired list of package and then it will
     * shows the license dialog window
     *
     * @param downloadlist
     */
    private void fnCheckForLicense(HashSet<RemoteUIComponent> downloadlist) {
        // An empty set counts as accepted, so it goes straight to the download step.
        boolean bLicenseStatus = fngetSelectedComponentsLicense_Status(downloadlist);

        if (!bLicenseStatus) {
            fnShowLicenseDialog(downloadlist);
        } else {
            fnDownload_Packages(downloadlist, bLicenseStatus);
        }
    }

    /**
     * This method shows the license dialog window
     *
     * @param downloadlist
     */
    private void fnShowLicenseDialog(HashSet<RemoteUIComponent> downloadlist) {
        Stage license_stage = getLicenseDiaglog(downloadlist);
        license_stage.show();

        // The handler re-reads the license status when the dialog hides. If any package is still
        // unaccepted, the download step only shows the warning.
        license_stage.setOnHidden((WindowEvent e) -> {
            objGUI.objLicense.fngetControllerObject().fnLicenseWindowClosed();
            fnDownload_Packages(downloadlist, fngetSelectedComponentsLicense_Status(downloadlist));
        });
    }

    /**
     * This method is for download package.
     *
     * @param downloadlist this list will be used to download the package
     * @param bLicenseStatus license status of package
     */
    private void fnDownload_Packages(HashSet<RemoteUIComponent> downloadlist, boolean bLicenseStatus) {

        if (!bLicenseStatus) {
            CustomAlert.getInstance().showWarning("Software License Acceptance Required. You must accept the given software license usage agreements in order to download the selected packages.\n");
            return;
        }

        // When offline, nothing is downloaded here. The list goes to
        // CheckInternetConnectionWorker, whose method receives the connection test result.
        if (!isConnected()) {
            GitService
                    .getGitService("javafx")
                    .testConnection(HUtils.repoPathFull, new CheckInternetConnectionWorker(downloadlist, this)::connectionStatusForDownloadAction);
            return;
        }

        for (RemoteUIComponent obj : downloadlist) {
            fnDownload_GitCall(obj.fnGetRepoName(), obj);
        }
    }

    /**
     * This method returns boolean True if connected to internet
     *
     * return true if connected
     */
    private boolean isConnected() {
        if (HUtils.isConnected.get()) {
            return true;
        }
        return false;
    }

    /**
     * False for null, unchecked, or already downloaded components.
     */
    public boolean IsDownloadable(RemoteUIComponent obj) {
        //no component
        if (obj == null) {
            return false;
        }

        //if checkbox is not selected
        if (!obj.fnGetCheckBoxStatus()) {
            return false;
        }

        //already downloaded
        if (obj.fnGetDownloadStatus()) {
            return false;
        }

        return true;
    }

    /**
     * This method check whether the default packages are added to the list then
     * it retuns the array. If any default packages are not added, system will
     * add that package automatically to current download list
     *
     * @param downloadlist
     * @param defaultlist
     * @return
     */
    private HashSet<RemoteUIComponent> fnAddDefaultReposToDownloadList(HashSet<RemoteUIComponent> downloadlist, HashSet<String> defaultlist) {
        //check for default apps, and add to download list
        for (String szList : defaultlist) {
            // Default names missing from the remote list are skipped, and downloaded ones are not
            // added again.
            RemoteUIComponent objComponent = fngetComponentObject_By_ComponentName(szList);
            if (objComponent != null) {
                //add only if it is not already downloaded
                if (objComponent.fnGetDownloadStatus() == false) {
                    downloadlist.add(objComponent);
                }
            }
        }
        return downloadlist;
    }

    /**
     * This method checks for missing dependency in selected repos or packages
     *
     * @param downloadList selected packages
     * @return downloadlist with missing dependency
     */
    private HashSet<RemoteUIComponent> fnCheckDependencyList(HashSet<RemoteUIComponent> downloadList, String szDownloadAction) {

        StringBuilder str = new StringBuilder();
        str.append("\n");
        str.append("The following packages have unsatisfied dependencies:").append("\n\n");

        Map<String, List<String>> hsdata = new HashMap<>();

        ArrayList<String> array_existing_list;

        // Single excludes local repos and remote repos already downloaded. Multiple excludes local
        // repos and every checked remote, since checked ones are downloaded anyway.
        if (szDownloadAction.equals("Single")) {
            array_existing_list = fnGet_DownloadNotRequired_Single();
        } else {
            array_existing_list = fnGet_DownloadNotRequired__Multiple();
        }
        for (RemoteUIComponent objcom : downloadList) {

            // Packages with no declared dependencies add nothing to the report.
            if (objcom.fnGetDependencyList().length == 0) {
                continue;
            }

            List<String> dependency = new ArrayList<>();
            // Each package gets a fresh list. hsdata is passed in so that a dependency already
            // reported under an earlier package is not listed again. Which package it is listed
            // under depends on HashSet iteration order.
            List<String> list_dependency = fnGetDependencyListRecursively(dependency, array_existing_list, objcom, hsdata);

            if (!list_dependency.isEmpty()) {
                hsdata.put(objcom.fnGetRepoName(), list_dependency);
            }

        }

        // No unsatisfied dependencies means no confirmation dialog and an unchanged list.
        if (hsdata.isEmpty()) {
            return downloadList;
        }

        for (Map.Entry<String, List<String>> objdata : hsdata.entrySet()) {

            str.append(objdata.getKey()).append(" -> ");

            List<String> list_dependency = objdata.getValue();
            // Each report line reads "pkg -> depA, depB".
            for (int i = 0; i < list_dependency.size(); i++) {
                str.append(list_dependency.get(i));
                if (i != list_dependency.size() - 1) {
                    str.append(", ");
                }
            }
            str.append("\n");
        }

        str.append("\n").append("Automatically mark them for download?");
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation(str.toString());

        // Only OK adds the dependencies. Otherwise the original list is returned and the download
        // goes ahead without them.
        if (option.get() != null && option.get() == ButtonType.OK) {
            for (List<String> dependency : hsdata.values()) {
                for (String szValue : dependency) {
                    // The helper skips names not in the remote list and names already downloaded.
                    downloadList = fnAdd_DependencyComponent_To_DownloadList(downloadList, szValue);
                }
            }
        }
        return downloadList;
    }

    /**
     * This method returns the missing dependency list
     *
     * @param list_dependency
     * @param array_existing_list
     * @param objcom
     * @param hsdata
     * @return
     */
    private List<String> fnGetDependencyListRecursively(List<String> list_dependency, List<String> array_existing_list, RemoteUIComponent objcom, Map<String, List<String>> hsdata) {

        // A dependency name not found in the remote list yields null, which ends this branch.
        if (objcom == null) {
            return list_dependency;
        }

        for (String szDependency : objcom.fnGetDependencyList()) {

            // Excluded dependencies are skipped along with their own dependencies.
            if (array_existing_list.contains(szDependency)) {
                continue;
            }

            boolean isAlreadyAdded = false;
            for (List<String> availableList : hsdata.values()) {

                if (availableList.contains(szDependency)) {
                    isAlreadyAdded = true;
                    break;
                }
            }

            if (isAlreadyAdded) {
                continue;
            }

            // A dependency already listed is neither added nor followed again, so a cycle ends
            // here; transitive ones are gathered depth-first into the same list.
            if (list_dependency.contains(szDependency)) {
                continue;
            }
            list_dependency.add(szDependency);

            // The same list object is threaded through every level, so the returned list holds the
            // whole chain.
            list_dependency = fnGetDependencyListRecursively(list_dependency, array_existing_list, fngetComponentObject_By_ComponentName(szDependency), hsdata);
        }

        return list_dependency;
    }

    /**
     * This common method takes missing dependency component, and adds to the
     * downloadlist
     *
     * if already downladed then list will not add to download list
     *
     * @param downloadList
     * @param dependency
     * @return download list
     */
    private HashSet<RemoteUIComponent> fnAdd_DependencyComponent_To_DownloadList(HashSet<RemoteUIComponent> downloadList, String dependency) {
        RemoteUIComponent objComponent = fngetComponentObject_By_ComponentName(dependency);
        if (objComponent != null) {
            if (objComponent.fnGetDownloadStatus() == false) {
                downloadList.add(objComponent);
            }
        }
        return downloadList;
    }

    /**
     * This method return Component object by component name
     *
     * @param szName
     * @return
     */
    public RemoteUIComponent fngetComponentObject_By_ComponentName(String szName) {
        // Linear search that returns the first exact name match, or null when none matches.
        for (RemoteUIComponent obj : objGUI.fnget_Remote_Component_Objects_List()) {
            if (obj.fnGetRepoName().equals(szName)) {
                return obj;
            }
        }

        return null;
    }

    /**
     * This method retuns array of package names, which are not to be download
     * because already downloaded
     *
     * @return
     */
    private ArrayList<String> fnGet_DownloadNotRequired_Single() {
        // A new list on every call, so the additions below affect nothing else.
        ArrayList<String> array_not_reuired = fnget_DownloadNotRequired_RepoNames();

        for (RemoteUIComponent obj : objGUI.fnget_Remote_Component_Objects_List()) {
            if (obj.fnGetDownloadStatus()) {
                array_not_reuired.add(obj.fnGetRepoName());
            }
        }

        return array_not_reuired;
    }

    private ArrayList<String> fnget_DownloadNotRequired_RepoNames() {
        ArrayList<String> arraylist = new ArrayList<>();
        for (LocalUIComponent objLocal : objGUI.fnget_Local_Component_Objects_List()) {
            arraylist.add(objLocal.fnGetRepoName());
        }
        return arraylist;
    }

    /**
     * This method retuns array of package names, which are not to be download
     * because already present locally or already selected
     *
     * @return
     */
    private ArrayList<String> fnGet_DownloadNotRequired__Multiple() {

        ArrayList<String> array_not_reuired = fnget_DownloadNotRequired_RepoNames();

        for (RemoteUIComponent obj : objGUI.fnget_Remote_Component_Objects_List()) {

            if (obj.fnGetCheckBoxStatus()) {
                array_not_reuired.add(obj.fnGetRepoName());
            }
        }
        return array_not_reuired;
    }

    /**
     * This method return license dialog window
     *
     * @param downloadlist
     * @return
     */
    private Stage getLicenseDiaglog(HashSet<RemoteUIComponent> downloadlist) {
        Stage license_stage = objGUI.objLicense.getLicenseDialogWindow_DownloadAction(downloadlist, objGUI.git_Remote_Repo_list, objGUI.fnget_Remote_Component_Objects_List(), RemoteRepo.license_path.toString());
        return license_stage;
    }

    /**
     * This method shows total license dialog
     */
    public void fnViewLicenseActionPerformed_All() {
        Stage license_stage = objGUI.objLicense.getLicenseDialogWindow_ViewAllLicenseAction(objGUI.git_Remote_Repo_list, objGUI.fnget_Remote_Component_Objects_List(), RemoteRepo.license_path.toString());
        license_stage.show();
        license_stage.setOnHidden((WindowEvent e) -> {
            objGUI.objLicense.fngetControllerObject().fnLicenseWindowClosed();
        });
    }

    /**
     * True only if every package in the set is accepted. An empty set gives true.
     */
    private boolean fngetSelectedComponentsLicense_Status(HashSet<RemoteUIComponent> downloadlist) {
        for (RemoteUIComponent obj : downloadlist) {
            if (obj.fnGetLicenseStatus() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method is for Update local mch repositories action performed
     *
     * @param objComponent
     */
    public void fnUpdateLocalRepoActionPerformed(LocalUIComponent objComponent) {
        callCleanStatusForUpdate(objComponent);
    }

    /**
     * Only packages that are both checked and marked updatable are sent for update.
     */
    public void fnUpdate_Selected() {
        for (LocalUIComponent obj : objGUI.fnget_Local_Component_Objects_List()) {
            if (obj.fnGetCheckBoxStatus()) {
                if (obj.fnGetUpdateStatus()) {
                    callCleanStatusForUpdate(obj);
                }
            }
        }
    }

    /**
     * This is common method, which will check whether the repo is clean or not
     *
     * @param objComponent
     */
    private void callCleanStatusForUpdate(LocalUIComponent objComponent) {
        //if connection is not there, test it and return
        if (!isConnected()) {
            GitService
                    .getGitService("javafx")
                    .testConnection(HUtils.repoPathFull, new CheckInternetConnectionWorker(objComponent, this)::connectionStatusForUpdateAction);
            return;
        }
        callCheckForClenStatusMethodUpdateAction(objComponent);
    }

    public void callCheckForClenStatusMethodUpdateAction(LocalUIComponent objComponent) {
        // The worker decides what happens once the clean status is known.
        checkForCleanStatus(objComponent, new CheckCleanStatusWorker(objComponent, this)::checkCleanStatusForUpdateAction);
    }

    /**
     * This method check whether the repository is clean or not
     *
     * @param objComponent
     * @param consumer
     */
    private void checkForCleanStatus(LocalUIComponent objComponent, Consumer<Boolean> consumer) {

        GitService
                .getGitService("javafx")
                .isClean(objComponent.git_local_repo, consumer);
    }

    /**
     * This method is for delete action performed
     */
    public void deleteSelected() {
        ArrayList<LocalUIComponent> list_delete = new ArrayList<>();
        int nDeleteCount = 0;
        //if any one of the package is selected to delete
        for (LocalUIComponent obj : objGUI.fnget_Local_Component_Objects_List()) {

            if (obj.fnGetCheckBoxStatus()) {
                nDeleteCount++;
                list_delete.add(obj);
            }
        }
        // Nothing selected means no confirmation dialog.
        if (nDeleteCount == 0) {
            return;
        }
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation("Are you sure, Do you want to delete the selected packages?");
        if (option.get() != null && option.get() == ButtonType.OK) {
            //perform delete action on all selected packages
            for (LocalUIComponent obj : list_delete) {
                deleteRepo(obj);
            }
        }
    }

    /**
     * This method returns the remote version list by remote repo name
     *
     * @param szRepoName
     * @return
     */
    public List fnGetRemoteVersionList(String szRepoName) {

        for (RemoteRepo obj : objGUI.git_Remote_Repo_list) {
            if (obj.getName().equals(szRepoName)) {
                return obj.getTags();
            }
        }
        return null;
    }

    /**
     * This method is for change listener of local repo in check outs combo box
     *
     * @param objComponent
     * @param szSelectedVersion
     */
    public void fnLocalRepoCheckOutChangeListner(LocalUIComponent objComponent, String szSelectedVersion) {

        // A checkout is gated by the clean status. The chosen version travels inside the worker.
        checkForCleanStatus(objComponent, new CheckCleanStatusWorker(objComponent, this, szSelectedVersion)::checkCleanStatusForCheckOutAction);

    }

    /**
     * This method handles Menu Item Action Performed on Local repo
     *
     * @param menuitem
     * @param objLocal
     */
    public void fnMenuItemActionPerformed(MenuItem menuitem, LocalUIComponent objLocal) {

        objLocal.settingsmenu_Local.hide();

        // Dispatch is by the item's visible text, so renaming a menu label breaks its action.
        // Unknown text does nothing.
        switch (menuitem.getText()) {
            case "Clean Package":
                fnActionPerformed_Clean_Local_Repo(menuitem, objLocal);
                break;
            case "Delete Package":
                fnDeleteLocalRepo_MenuActionPerformed(objLocal);
                break;
            case "Open Local Package Directory":
                // Opens the same path the clone and delete calls use: the local parent plus the
                // repo name.
                HUtils.openSystemLocalDirectory((szDownloaderPath_Parent + objLocal.fnGetRepoName()));
                break;
        }
    }

    /**
     * This method handles clean perform Action performed on perticular local
     * repo
     *
     * @param menuitem
     * @param objLocalCom
     */
    private void fnActionPerformed_Clean_Local_Repo(MenuItem menuitem, LocalUIComponent objLocalCom) {

        StringBuilder str = new StringBuilder();

        str.append("Your local changes will be removed.\n\n");

        str.append("Are you sure, Do you want to clean the package?");

        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation(str.toString());

        if (option.get() != null && option.get() == ButtonType.OK) {

            //fn clean command call
            fnClean_GitCall(menuitem, objLocalCom);

        }

    }

    /**
     * This method handles clean action performed for all selected packages
     */
    public void fnClean_Selected() {

        HashSet<LocalUIComponent> list_clean = new HashSet<>();

        //show the available status
        StringBuilder str = new StringBuilder();
        str.append("Following packages has local changes: \n");

        for (LocalUIComponent obj : objGUI.fnget_Local_Component_Objects_List()) {

            if (obj.fnGetCheckBoxStatus()) {

                // Packages whose clean status is true are the ones listed as having local changes.
                // Only checked ones among them are cleaned.
                if (obj.fnGetCleanStatus()) {
                    str.append("->").append(obj.fnGetRepoName());
                    str.append("\n");
                    list_clean.add(obj);
                }

            }

        }
        // No selected package with local changes means no dialog.
        if (list_clean.isEmpty()) {
            return;
        }

        str.append("\nYour local changes will be removed.").append("\nAre you sure, Do you want to clean the packages?").append("\n");

        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation(str.toString());

        if (option.get() != null && option.get() == ButtonType.OK) {

            //perform clean action on all selected packages
            for (LocalUIComponent obj : list_clean) {
                // Each package's own clean menu item is handed to its CleanWorker.
                fnClean_GitCall(obj.fngetCleanPacakgeMenuItem(), obj);
            }

        }
    }

    /**
     * This method is for delete local package from local mch repo'Packs
     *
     * @param objLocalCom
     */
    private void fnDeleteLocalRepo_MenuActionPerformed(LocalUIComponent objLocalCom) {

        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation("Are you sure, Do you want to delete the package?");

        if (option.get() != null && option.get() == ButtonType.OK) {
            deleteRepo(objLocalCom);
        }

    }

    private void deleteRepo(LocalUIComponent objLocalCom) {
        //get delete staus
        fnDeleteRepo_GitCall(objLocalCom.fnGetRepoName(), new DeleteLocalPackage(objLocalCom, this)::fnGetDeleteStatus_DeleteRepoAction);
        objLocalCom.fnSetShowProgressIndicatorStatus(true);
    }

    public RemoteRepo fngetGiteRemoteRepo_ByRepoName(String szRepoName) {

        for (RemoteRepo objRemoteGit : objGUI.git_Remote_Repo_list) {
            if (objRemoteGit.getName().equals(szRepoName)) {
                return objRemoteGit;
            }
        }
        return null;
    }

    /**
     * This method will handle link listner for getting web description of
     * package
     *
     * @param szRepoName
     */
    public void fnWebLinkAction_Performed(String szRepoName) {

        // Runs off the FX thread so the browser launch does not block the UI. Alerts go back to
        // the FX thread through Platform.runLater.
        new Thread(() -> {
            RemoteRepo objRemote = null;

            try {

                objRemote = fngetGiteRemoteRepo_ByRepoName(szRepoName);

                // A missing remote entry is reported to the user as a lost connection.
                if (!Objects.nonNull(objRemote)) {
                    Platform.runLater(() -> {
                        CustomAlert.getInstance().showError("No Internet Connection!");
                    });
                    return;
                }

                URI uri = new URI(objRemote.description);
                Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
                if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                    // A failure to browse is logged and shown to the user.
                    try {
                        desktop.browse(uri);
                    } catch (Exception e) {
                        Logger.getLogger().error("GUI", e);
                        Platform.runLater(() -> {
                            CustomAlert.getInstance().showError("Failed to open description link: " + uri);
                        });
                    }
                }

            } catch (URISyntaxException ex) {
                Logger.getLogger().error("GUI", ex);
                // Copied to a local because objRemote is reassigned and cannot be captured by the
                // runLater lambda; a field shared by every click could show another click's link.
                String szDescription = objRemote.description;
                Platform.runLater(() -> {
                    CustomAlert.getInstance().showError("Failed to open description link: " + szDescription);
                });
            }
        }).start();
    }

    public void fnDownload_GitCall(String szRepoName, RemoteUIComponent objComponent) {
        RemoteRepo remoteRepo = fngetGiteRemoteRepo_ByRepoName(objComponent.fnGetRepoName());
        String szDownloadUrl = ("https://" + remoteRepo.getUrl()+ remoteRepo.getPath()+ szRepoName + ".git");

        GitService
                .getGitService("javafx")
                .gitClone(new File(szDownloaderPath_Parent + szRepoName), szDownloadUrl, remoteRepo.getLatestTag(), new DownloadWorker(objComponent, this));
    }

    public void fnCheckOut_GitCall(LocalUIComponent objComponent, String szSelectedVersion) {

        try {

            GitService gitService = GitService
                    .getGitService("javafx");
            // Failures are only logged. The worker is not called, so the UI gets no error.
            gitService.gitCheckout(objComponent.git_local_repo, szSelectedVersion, new CheckOutWorker(objComponent));
        } catch (IOException | GitAPIException ex) {
            Logger.getLogger().error("GUI", ex);
        }
    }

    public void fnUpdate_GitCall(LocalUIComponent objComponent) {

        try {
            GitService gitService = GitService
                    .getGitService("javafx");

            // Failures are only logged. UpdateWorker is not called on an exception.
            gitService.gitUpdate(objComponent.git_local_repo, new UpdateWorker(objComponent, this));

        } catch (IOException | GitAPIException ex) {
            Logger.getLogger().error("GUI", ex);
        }

    }

    public void fnDeleteRepo_GitCall(String szRepoName, Consumer<Boolean> consumer) {
        GitService
                .getGitService("javafx")
                .deleteDirectory(new File(szDownloaderPath_Parent + szRepoName), consumer);
    }

    private void fnClean_GitCall(MenuItem menuitem, LocalUIComponent objLocalCom) {

        GitService
                .getGitService("javafx")
                .gitClean(objLocalCom.git_local_repo, new CleanWorker(objLocalCom, menuitem));

    }

}

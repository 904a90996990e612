/*
 * Drives the package manager's user actions (download, update, clean, delete, checkout, license
 * viewing and the settings menus) by reading the local and remote package components held by the
 * GUI object and handing Git work to CallGitAPI or GitService with a worker object as the
 * callback. A download goes through these steps: collect components, offer to add missing
 * dependencies, add default repositories for a single download, check licenses (showing the
 * license dialog if any is unaccepted), test connectivity, then clone each package. Update and
 * checkout requests go through a clean-status check first, and updates also test connectivity when
 * the shared HUtils.isConnected flag is false. Lookups scan the GUI's lists linearly by repository
 * name. Local paths are built from a framework directory that the constructor gives a trailing
 * separator.
 */
package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.LaunchContentManagerDirectly;
import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.configuration.ExternalDiffToolConfigurationDialog;
import com.microchip.contentmanager.gui.tools.CallGitAPI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.gui.worker.CheckCleanStatusWorker;
import com.microchip.contentmanager.gui.worker.CheckInternetConnectionWorker;
import com.microchip.contentmanager.gui.worker.CheckOutWorker;
import com.microchip.contentmanager.gui.worker.CleanWorker;
import com.microchip.contentmanager.gui.worker.DeleteLocalPackage;
import com.microchip.contentmanager.gui.worker.DownloadWorker;
import com.microchip.contentmanager.gui.worker.LaunchContentManagerWorker;
import com.microchip.contentmanager.gui.worker.MultipleCheckoutActionWorker;
import com.microchip.contentmanager.gui.worker.UpdateWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.scene.control.ButtonType;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

public class ContentManagerGUIController {
    /**
     * GUI owner that supplies the local and remote component lists, the remote repository list,
     * the default download set and the license dialog used by every action here.
     */
    public ContentManagerGUI objGUI;
    /**
     * Every local package path is this prefix plus a repository name with no separator in between,
     * so the trailing separator added in the constructor is required.
     */
    String szDownloaderPathParent; //Local framework directory with trailing separator
    String szRepoUrlPathParent;

    public LinkedHashMap<String, Integer> allProgressData = new LinkedHashMap<>();
    public static ArrayList<String> currentDownloadingRepoNames = new ArrayList<>();
    
    String szTempDescription = "";
    
    /**
     * The local prefix comes from HUtils.localHarmonyPath, not from a parameter; only the
     * repository URL prefix is built from szHormonny, with "/" appended.
     */
    public ContentManagerGUIController(ContentManagerGUI obj, String szHormonny) {
        objGUI = obj;
        szDownloaderPathParent = fnGetLocalPath_Parent(HUtils.localHarmonyPath);
        szRepoUrlPathParent = fnGetHormonyGitHubPath_Parent(szHormonny);
    }
    
    private String fnGetLocalPath_Parent(String szValue) {
        return szValue+File.separator;
    }
    
    private String fnGetHormonyGitHubPath_Parent(String szValue) {
        return szValue+"/";
    }
    
    /**
     * True when any local component has exactly this repository name; the comparison is
     * case-sensitive and an empty local list gives false.
     */
    public boolean fnCheckIsAvailableInLocal(String szRepoName) {
        ArrayList<LocalUIComponent> local_repo = objGUI.fnget_Local_Component_Objects_List();
        return local_repo.stream().anyMatch((objlocal) -> (objlocal.fnGetRepoName().equals(szRepoName)));
    }

    /**
     * Single download: the one component plus its confirmed missing dependencies plus any default
     * repositories not yet downloaded, then the license check, which leads to the actual download.
     */
    public void fnDownloadAction_Single(RemoteUIComponent objComponent) {
        HashSet<RemoteUIComponent> downloadlist = new HashSet<>();
        downloadlist.add(objComponent);
        downloadlist = fnCheckDependencyList(downloadlist, "Single");
        // Defaults are added after the dependency pass, so their own dependencies are never
        // offered, but they still take part in the license check below.
        downloadlist = fnAddDefaultReposToDownloadList(downloadlist, objGUI.defaultDownloadRemoteRepos);
        fnCheckForLicense(downloadlist);
    }

    /**
     * Multiple download takes every checked, not-yet-downloaded remote component; unlike the
     * single action it adds no default repositories.
     */
    public void fnDownloadAction_Multiple() {
        ArrayList<RemoteUIComponent> list = objGUI.fnget_Remote_Component_Objects_List();
        HashSet<RemoteUIComponent> downloadList = new HashSet<>();
        for (RemoteUIComponent obj : list) {
            if(!IsDownloadable(obj))
                continue;
            downloadList.add(obj);
        }
        downloadList = fnCheckDependencyList(downloadList, "Multiple");
        fnCheckForLicense(downloadList);
    }
    
    /**
     * The download is attempted either way; when licenses are missing, it is deferred until the
     * license window closes.
     */
    private void fnCheckForLicense(HashSet<RemoteUIComponent> downloadlist) {
        boolean bLicenseStatus = fngetSelectedComponentsLicense_Status(downloadlist);
        if (!bLicenseStatus) {
            fnShowLicenseDialog(downloadlist);
        } else {
            fnDownload_Packages(downloadlist, bLicenseStatus);
        }
    }
    
    /**
     * The download decision is made in the hidden handler, so nothing is cloned while the license
     * window is open.
     */
    private void fnShowLicenseDialog(HashSet<RemoteUIComponent> downloadlist ){
        Stage license_stage = getLicenseDiaglog(downloadlist);
        license_stage.show(); 
        license_stage.setOnHidden((e) -> {
            objGUI.objLicense.fngetControllerObject().fnLicenseWindowClosed();
            // License flags are read again from the components after the window closes, so the
            // download goes ahead only if every component then reports acceptance; otherwise the
            // warning is shown.
            fnDownload_Packages(downloadlist, fngetSelectedComponentsLicense_Status(downloadlist));
        });
    }
    
    public void showLicenseNotAcceptedError()
    {
        CustomAlert.getInstance().showWarning("Software License Acceptance Required. "+
            "You must accept the given software license usage agreements in order to download the selected packages.\n");
    }
    
    /**
     * Order of checks: license first, then connectivity, then one clone per component.
     */
    private void fnDownload_Packages(HashSet<RemoteUIComponent> downloadlist, boolean bLicenseStatus) {
        if (!bLicenseStatus) {
            showLicenseNotAcceptedError();
            return;
        }
        
        if(!IsConnected())
        {
            // When offline, the connection is re-tested and the whole set is handed to
            // CheckInternetConnectionWorker; this method clones nothing in that case.
            GitService.getGitService("javafx").testConnection(HUtils.repoTestUrl,(new CheckInternetConnectionWorker(downloadlist, this))::connectionStatusForDownloadAction);
            return;
        }
        downloadlist.forEach((obj) -> {
            fnDownload_GitCall(obj.fnGetRepoName(), obj);
        });
    }

    private boolean IsConnected() {
        return HUtils.isConnected.get();
    }

    /**
     * Downloadable means non-null, checked in the UI and not already downloaded.
     */
    public boolean IsDownloadable(RemoteUIComponent obj)
    {
        if(obj == null)
          return false;
        if(!obj.fnGetCheckBoxStatus())
           return false;
        if(obj.fnGetDownloadStatus())
           return false; 
        return true;
    }
    
    /**
     * Default names with no matching remote component, or whose component is already downloaded,
     * are dropped by the filter; the set is changed in place and also returned.
     */
    private HashSet<RemoteUIComponent> fnAddDefaultReposToDownloadList(HashSet<RemoteUIComponent> downloadlist, HashSet<String> defaultlist){
        defaultlist.stream().
                map((szList) -> fnget_RemoteUIComponentObject_By_ComponentName(szList))
                .filter((objComponent) -> (objComponent != null && !objComponent.fnGetDownloadStatus()))
                .forEachOrdered((objComponent) -> {
                    downloadlist.add(objComponent);
                });
        return downloadlist;
    }
    
    /**
     * Builds a map from package name to its missing transitive dependencies, shows it in one
     * confirmation, and on OK adds each dependency's remote component to the set. The set is
     * returned either way, unchanged when nothing is missing.
     */
    private HashSet<RemoteUIComponent> fnCheckDependencyList(HashSet<RemoteUIComponent> downloadList, String szDownloadAction) {
        StringBuilder str = new StringBuilder();
        str.append("\n");
        str.append("The following packages have unsatisfied dependencies:\n\n");
        Map<String, List<String>> hsdata = new HashMap<>();
        ArrayList<String> array_existing_list;
        
         // Names counted as already present: for "Single", local packages plus downloaded remote
         // ones; for any other action, local packages plus checked remote ones, so dependencies
         // already selected in a multiple download are not reported.
         if (szDownloadAction.equals("Single")) {
             array_existing_list = fnGet_DownloadNotRequired_Single();
         } else{
             array_existing_list = fnGet_DownloadNotRequired__Multiple();
         }

        // Because hsdata is filled as the loop runs and HashSet order is not fixed, which package
        // a shared dependency is listed under depends on iteration order.
        for (RemoteUIComponent objcom : downloadList) {
            if(objcom.fnGetDependencyNameList().length == 0)
               continue;
            
            List<String> list_dependency = new ArrayList<>();
            list_dependency = fnGetDependencyListRecursively(list_dependency, array_existing_list, objcom, hsdata);  
            
            if (!list_dependency.isEmpty()) {
                hsdata.put(objcom.fnGetRepoName(), list_dependency);
            }
        }
        
        if(hsdata.isEmpty())
           return downloadList;
        
        // Each entry becomes a line such as "A -> B, D", with commas only between items.
        for (Map.Entry<String, List<String>> objdata : hsdata.entrySet()){
            str.append(objdata.getKey()).append(" -> ");
            List<String> list_dependency = objdata.getValue();
            for(int i=0;i<list_dependency.size(); i++){
               str.append(list_dependency.get(i));
               if(i!=list_dependency.size()-1)
                   str.append(", ");
            }
            str.append("\n");
        }

        str.append("\n");
        str.append("Automatically mark them for download?");
        
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation(str.toString());
        if (option.get() != null && option.get() == ButtonType.OK) {
            for(List<String> dependency: hsdata.values()){
                for(String szValue : dependency){
                    // Dependencies that have no remote component, or are already downloaded, are
                    // skipped inside the helper, so the set only gains downloadable components.
                    downloadList = fnAdd_DependencyComponent_To_DownloadList(downloadList, szValue);
                }
            }
            return downloadList;
        } else {
            return downloadList;
        }
    }

    //Collects missing dependencies transitively, skipping ones already listed for another package
    private List<String> fnGetDependencyListRecursively(List<String> list_dependency, List<String> array_existing_list, RemoteUIComponent objcom, Map<String, List<String>> hsdata) {
        // A dependency name with no matching remote component ends the recursion here, although
        // the name itself has already been listed.
        if(objcom == null)
           return list_dependency;
        
        // Example: A depends on B and C, B depends on D, and C is local. B is added and followed,
        // D is added, C is skipped as present, so A maps to [B, D].
        for (String szDependency : objcom.fnGetDependencyNameList()) {
            if (!array_existing_list.contains(szDependency)) {
                boolean  isAlreadyAdded = false;
                // Only lists already stored for other packages are searched; the list being built
                // is checked separately below.
                for(List<String> availableList : hsdata.values()){
                    if(availableList.contains(szDependency)){
                        isAlreadyAdded = true;
                        break;
                    }                       
                }
                   // A dependency already listed is not followed again, so a cycle ends here.
                   if(!isAlreadyAdded && !list_dependency.contains(szDependency)){
                       list_dependency.add(szDependency);
                       list_dependency = fnGetDependencyListRecursively(list_dependency, array_existing_list, fnget_RemoteUIComponentObject_By_ComponentName(szDependency), hsdata);
                   }
            }
        }
        return list_dependency;
    }

    /**
     * Adds only existing, not-yet-downloaded components; a name with no remote component is
     * ignored, and the set is returned for chaining.
     */
    private HashSet<RemoteUIComponent> fnAdd_DependencyComponent_To_DownloadList(HashSet<RemoteUIComponent> downloadList, String dependency) {
        RemoteUIComponent objComponent = fnget_RemoteUIComponentObject_By_ComponentName(dependency);
        if (objComponent != null && !objComponent.fnGetDownloadStatus()) {
            downloadList.add(objComponent);
        }
        return downloadList;
    }
    
    /**
     * Returns the first remote component with this exact name, or null when none matches.
     */
    public RemoteUIComponent fnget_RemoteUIComponentObject_By_ComponentName(String szName) {
        for (RemoteUIComponent obj : objGUI.fnget_Remote_Component_Objects_List()) {
            if (obj.fnGetRepoName().equals(szName)) {
                return obj;
            }
        }
        return null;
    }
    
    /**
     * Same exact-name search over local components; null when none matches.
     */
    public LocalUIComponent fnget_LocalUIComponentObject_By_ComponentName(String szName) {
        for (LocalUIComponent obj : objGUI.fnget_Local_Component_Objects_List()) {
            if (obj.fnGetRepoName().equals(szName)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * The list from the helper is a fresh copy, so adding remote names here does not change the
     * GUI's lists.
     */
    private ArrayList<String> fnGet_DownloadNotRequired_Single() {
        ArrayList<String> array_not_reuired = fnget_DownloadNotRequired_RepoNames();
        objGUI.fnget_Remote_Component_Objects_List().stream().filter((obj) -> (obj.fnGetDownloadStatus())).forEachOrdered((obj) -> {
            array_not_reuired.add(obj.fnGetRepoName());
        });
        return array_not_reuired;
    }

    private ArrayList<String> fnget_DownloadNotRequired_RepoNames() {
        ArrayList<String> arraylist = new ArrayList<>();
        objGUI.fnget_Local_Component_Objects_List().forEach((objLocal)->{
            arraylist.add(objLocal.fnGetRepoName());
        });
        return arraylist;
    }
    
    private ArrayList<String> fnGet_DownloadNotRequired__Multiple() {
        ArrayList<String> array_not_reuired = fnget_DownloadNotRequired_RepoNames();
        // Being checked counts as not required because those packages are already in the multiple
        // download set.
        objGUI.fnget_Remote_Component_Objects_List().stream().filter((obj) -> (obj.fnGetCheckBoxStatus())).forEachOrdered((obj) -> {
            array_not_reuired.add(obj.fnGetRepoName());
        });
        return array_not_reuired;
    }
    
    //Get/Return License Diaglog...  
    public Stage getLicenseDiaglog(HashSet<RemoteUIComponent> downloadlist)
    {
       // Passes the pending set, the remote repository list, all remote components and the license
       // path to the GUI's license object to build the download-time dialog.
       return objGUI.objLicense.getLicenseDialogWindow_DownloadAction( downloadlist, objGUI.gitRemoteRepoList,
               objGUI.fnget_Remote_Component_Objects_List(),RemoteRepo.license_path.toString());
    }

    /**
     * Viewing all licenses needs the remote data, so the action stops with an error while offline
     * instead of testing the connection again.
     */
    public void fnViewLicenseActionPerformed_All() { 
        if(!IsConnected())
        {
          CustomAlert.getInstance().showError("Remote Connection is failed. Please click on \"Retry again!\" link..");
          return;
        }
        Stage license_stage = objGUI.objLicense.getLicenseDialogWindow_ViewAllLicenseAction(objGUI.gitRemoteRepoList,
                 objGUI.fnget_Remote_Component_Objects_List(),RemoteRepo.license_path.toString());
        license_stage.show(); 
        // The handler only notifies the license controller; no download follows from this dialog.
        license_stage.setOnHidden((e) -> {
            objGUI.objLicense.fngetControllerObject().fnLicenseWindowClosed();
        });
    }

    public boolean fngetSelectedComponentsLicense_Status(HashSet<RemoteUIComponent> downloadlist) {
        // True when no component lacks license acceptance, which includes an empty set.
        return downloadlist.stream().noneMatch((obj) -> (!obj.fnGetLicenseStatus()));
    }

    public void fnUpdateLocalRepoActionPerformed(LocalUIComponent objComponent) {
       callCleanStatusForUpdate(objComponent);
    }
    
    /**
     * Only checked packages that report an available update are sent, one at a time, through the
     * same connectivity and clean-status path as a single update.
     */
    public void fnUpdate_Selected(){
        objGUI.fnget_Local_Component_Objects_List().stream()
                .filter((obj) -> (obj.fnGetCheckBoxStatus() && obj.fnGetUpdateStatus()))
                .forEachOrdered((obj) -> {
                    callCleanStatusForUpdate(obj);
                });
    }

    /**
     * Offline: the connection is tested and the component goes to CheckInternetConnectionWorker.
     * Online: the clean-status check starts at once, and its worker decides on the update.
     */
    private void callCleanStatusForUpdate(LocalUIComponent objComponent) {
       if(!IsConnected()){
           GitService.getGitService("javafx").testConnection(HUtils.repoTestUrl, (new CheckInternetConnectionWorker(objComponent, this))::connectionStatusForUpdateAction);
           return;
       } callCheckForClenStatusMethodUpdateAction(objComponent);
    }
    

    /**
     * Collects checked local packages and asks for confirmation once for all of them; with none
     * checked, no dialog appears.
     */
    public void deleteSelected(){
        ArrayList<LocalUIComponent> list_delete = new ArrayList<>();
        
        int nDeleteCount = 0;
        for(LocalUIComponent obj : objGUI.fnget_Local_Component_Objects_List()) {
            if (obj.fnGetCheckBoxStatus()) {
                nDeleteCount++;
                list_delete.add(obj);
            }
        }
        
        if(nDeleteCount == 0)
            return;
        
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation("Are you sure, Do you want to delete the selected packages?");
        if (option.get() != null && option.get() == ButtonType.OK) {
            list_delete.forEach((obj)->{
                deleteLocalRepo(obj);
            });
        }
    }
    
    /**
     * Returns the remote repository's tag list, or null when no remote repository has this name.
     */
    public List fnGetRemoteVersionList(String szRepoName) {
        for (RemoteRepo obj : objGUI.gitRemoteRepoList) {
            if (obj.getName().equals(szRepoName)) {
                return obj.getTags();
            }
        }
        return null;
    }
    
    public void fnMenuItemActionPerformed(MenuItem menuitem, LocalUIComponent objLocal){
        // The settings menu is hidden before the action, so a confirmation dialog opened by the
        // action does not appear on top of an open menu.
        objLocal.settingsMenuLocal.hide();
        
        // The action is chosen from the item's display text, so it must match what NodeUtils maps
        // to these values; unmatched text falls to the no-op default.
        NodeUtils.LocalSettingsMenuItems settingsOption = NodeUtils.getLocalSettingsMenu(menuitem.getText());
        switch (settingsOption) {
            case CLEAN_PACKAGE:
                fnActionPerformed_Clean_Local_Repo(objLocal);
                break;
            case DELETE_PACKAGE:
                fnDeleteLocalRepo_MenuActionPerformed(objLocal);
                break;
            case OPEN_LOCAL_PACKAGE_DIRECTORY:
                // The package folder is the framework prefix plus the repository name.
                HUtils.openSystemLocalDirectory(this.szDownloaderPathParent+objLocal.fnGetRepoName());
                break;
            default:
                break;
        }
    }
    
    public void contentManagerSettingsMenuActionPerformed(MenuItem menuitem) {
        // Same text-based dispatch for the main settings menu.
        NodeUtils.SettingsMenuItems settingsOption = NodeUtils.getSettingsMenuItemsIndex(menuitem.getText());
        switch (settingsOption) {
            case REFRESH_CONTENT_MANAGER:
                refreshContentManagerActionPerformed();
                break;
            case OPEN_LCOAL_HARMONY_DIRECTORY:
                HUtils.openSystemLocalDirectory(this.szDownloaderPathParent);
                break;
            case CHANGE_LOCAL_HARMONY_DIRECTORY:
                changeHarmonyPathActionPerformed();
                break;
            case DIFF_TOOL_CONFIGURATION:
                new ExternalDiffToolConfigurationDialog().showDialog(HUtils.mainStage);
                break;
            default:
                break;
        }
    }

    /**
     * After confirmation, the component lists are cleared and reloaded: from remote repositories
     * when the connection flag is set, otherwise from local repositories only. The loading screen
     * is shown after the fetch is started.
     */
    private void refreshContentManagerActionPerformed() {
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation("Are you sure, Do you want to reload the Content Manager?");
        if (option.get() != null && option.get() == ButtonType.OK) {
            objGUI.clearObjects();
            LaunchContentManagerWorker worker = new LaunchContentManagerWorker(objGUI);
            if (HUtils.isConnected.get()) {
                GitService.getGitService("javafx").fetchRepositories(HUtils.localHarmonyPath, HUtils.repoTestUrl, worker::openMainWindow);
            } else {
                GitService.getGitService("javafx").fetchLocalRepos(HUtils.localHarmonyPath, worker.getRepoNames(), worker::openLocalPackageOnly);
            }
            objGUI.showLoadingScreen();
        }
    }

    private void changeHarmonyPathActionPerformed() {
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation("Are you sure, Do you want to change the framework path?");
        if (option.get() != null && option.get() == ButtonType.OK) {
            objGUI.clearObjects();
            // Switches the main stage to the path-selection scene, sized to that controller's
            // preferred size plus 15 wide and 30 high.
            NodeUtils.setScene_Custom(LaunchContentManagerDirectly.getInstance().getPathControllerSecne(HUtils.mainStage), 
                    HUtils.mainStage, 
                    LaunchContentManagerDirectly.getInstance().getPathController_Width()+15, 
                    LaunchContentManagerDirectly.getInstance().getPathController_Height()+30);
        }
    }
    
    /**
     * Cleaning discards local changes, so it runs only after an explicit OK.
     */
    private void fnActionPerformed_Clean_Local_Repo(LocalUIComponent objLocalCom){
        StringBuilder str = new StringBuilder();
        str.append("Your local changes will be removed.\n\n");
        str.append("Are you sure, Do you want to clean the package?");

        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation(str.toString());
        if (option.get() != null && option.get() == ButtonType.OK) {
            fnClean_GitCall(objLocalCom);
        }
    }
    
    /**
     * Lists only checked packages whose clean status is true, which the dialog text presents as
     * having local changes, and cleans them all after one confirmation; with no such package,
     * nothing is shown.
     */
    public void fnClean_Selected() {
        HashSet<LocalUIComponent> list_clean = new HashSet<>();
        StringBuilder str = new StringBuilder();
        str.append("Following packages has local changes: \n");
        for(LocalUIComponent obj : objGUI.fnget_Local_Component_Objects_List()) {
            if(obj.fnGetCheckBoxStatus() && obj.fnGetCleanStatus()){
                str.append("->").append(obj.fnGetRepoName());
                str.append("\n");
                list_clean.add(obj);
            }           
        }
        
        if(list_clean.isEmpty())
           return;
        
        str.append("\nYour local changes will be removed.\n");
        str.append("Are you sure, Do you want to clean the packages?\n");
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation(str.toString());
        if (option.get() != null && option.get() == ButtonType.OK) {
            list_clean.forEach((obj)->{
                fnClean_GitCall(obj);
            });
        }    
    }
    
    private void fnDeleteLocalRepo_MenuActionPerformed(LocalUIComponent objLocalCom) {
        Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation("Are you sure, Do you want to delete the package?");
        if (option.get() != null && option.get() == ButtonType.OK) {
            deleteLocalRepo(objLocalCom);
        }
    }
    
    /**
     * Deletion removes the package directory, and DeleteLocalPackage receives the Boolean result.
     * The progress indicator is turned on after the call starts, so getProgressIndicatorStatus
     * reports the package as busy.
     */
    public void deleteLocalRepo(LocalUIComponent objLocalCom) {
        fnDeleteRepo_GitCall( objLocalCom.fnGetRepoName(), (new DeleteLocalPackage(objLocalCom, this))::fnGetDeleteStatus_DeleteRepoAction);
        objLocalCom.fnSetShowProgressIndicatorStatus(true);
    }
    
   /**
    * Linear search of the remote repository list by exact name; null when absent, for example when
    * remote data could not be loaded.
    */
   public RemoteRepo fngetGiteRemoteRepo_ByRepoName(String szRepoName) {
       for(RemoteRepo objRemoteGit : objGUI.gitRemoteRepoList) {
           if(objRemoteGit.getName().equals(szRepoName)) {
               return objRemoteGit;
           }
       }
       return null;
    }
    
    public void fnWebLinkAction_Performed(String szRepoName) {
        RemoteRepo objRemote = fngetGiteRemoteRepo_ByRepoName(szRepoName);
        // A missing remote entry is reported as no connection, since remote entries come from the
        // remote fetch.
        if(!Objects.nonNull(objRemote)){
            CustomAlert.getInstance().showError("No Internet Connection!");
            return;
        }
        // The repository's description field is opened as the web address.
        HUtils.openWebDirectory(objRemote.description);        
    }

    public void updateDependencyButtonStatus_LocalUI(){
        objGUI.fnget_Local_Component_Objects_List().forEach((objLocalUI)->{
            objLocalUI.getCheckoutDependencyObject().setVisibility();
        });
    }

   /**
    * Refreshes checkout-dependency visibility only for local packages whose name-and-version map
    * has dependencyRepo as a key.
    */
   public void updateDependencyButtonStatus_LocalUI(String dependencyRepo){
        objGUI.fnget_Local_Component_Objects_List().stream()
                                                     .filter((objLocalUI)-> (objLocalUI.getNameAndVersionMap().keySet().contains(dependencyRepo)))
                                                     .forEachOrdered((objLocalUI)->{
            objLocalUI.getCheckoutDependencyObject().setVisibility();
        });   
    }

    public void updateCheckoutManifestLinkStatus(){
        objGUI.getCheckoutManifestObject().setEnableDisableStatus();
    }

    /**
     * True while any local or remote component shows its progress indicator, that is, while some
     * Git operation started from the UI is still in progress.
     */
    public boolean getProgressIndicatorStatus(){

        if(objGUI.fnget_Local_Component_Objects_List().stream().anyMatch((objLocalUI)->(objLocalUI.IsProgressIndicatorVisible())))
           return true;

        return objGUI.fnget_Remote_Component_Objects_List().stream().anyMatch((objRemoteUI)->(objRemoteUI.IsProgressIndicatorVisible()));
    }
    
    /**
     * Update path: the clean-status result goes to CheckCleanStatusWorker, which is given this
     * controller to continue the update.
     */
    public void callCheckForClenStatusMethodUpdateAction(LocalUIComponent objComponent) {
        CallGitAPI.isClean(objComponent.gitLocalRepo, (new CheckCleanStatusWorker(objComponent,this))::checkCleanStatusForUpdateAction);
    }
    
    /**
     * Checkout path: the chosen version travels with the worker so the checkout can follow the
     * clean-status result.
     */
    public void callCheckForCleanStatusCheckoutAction(LocalUIComponent objComponent, String selectedVer) {
        CallGitAPI.isClean(objComponent.gitLocalRepo, (new CheckCleanStatusWorker(objComponent,this, selectedVer))::checkCleanStatusForCheckOutAction);
    }
    
    public String getDownloadUrl(RemoteRepo remoteRepo, String repoName) {
        return ("https://"+remoteRepo.getUrl()+remoteRepo.getPath()+repoName+".git");
    }
    
    public File getLocalRepoDownloadPath(String szRepoName){
        return new File(szDownloaderPathParent + szRepoName);
    }
    
    /**
     * The remote repository is found by the component's name, while the URL and target folder use
     * szRepoName; the clone is taken at the repository's latest tag.
     */
    public void fnDownload_GitCall(String szRepoName,  RemoteUIComponent objComponent) {
        RemoteRepo remoteRepo = fngetGiteRemoteRepo_ByRepoName( objComponent.fnGetRepoName()); 
        String szDownloadUrl = getDownloadUrl(remoteRepo, szRepoName);
        CallGitAPI.gitClone(getLocalRepoDownloadPath(szRepoName), szDownloadUrl, remoteRepo.getLatestTag(), new DownloadWorker(objComponent,this));
    }
    
    public void fnDeleteRepo_GitCall(String szRepoName, Consumer<Boolean> consumer) {
        // Builds the same prefix-plus-name path as getLocalRepoDownloadPath.
        CallGitAPI.deleteDirectory(new File(szDownloaderPathParent + szRepoName), consumer);
    }
    
    private void fnClean_GitCall(LocalUIComponent objLocalCom) {
        CallGitAPI.gitClean(objLocalCom.gitLocalRepo, new CleanWorker(objLocalCom));
    }
    
    public void fnCheckOut_GitCall(LocalUIComponent objComponent, String szSelectedVersion) {
        // Unlike the other workers, CheckOutWorker gets no controller reference, only the
        // component and the version.
        CallGitAPI.gitCheckout(objComponent.gitLocalRepo, szSelectedVersion, new CheckOutWorker(objComponent, szSelectedVersion));
    }
    
    public void fnUpdate_GitCall(LocalUIComponent objComponent) {
        CallGitAPI.gitUpdate(objComponent.gitLocalRepo, new UpdateWorker(objComponent,this));
    }
    
    //Refence API Call from Multiple Package Checkout.
    public void fnUpdate_GitCall_DependencyAction(LocalUIComponent objComponent,MultipleCheckoutActionWorker multipleCheckoutActionWorker) {
        // The update worker also gets the multiple-checkout worker, so that worker is given the
        // update result as part of a multi-package checkout.
        CallGitAPI.gitUpdate(objComponent.gitLocalRepo, 
                new UpdateWorker(objComponent,this,multipleCheckoutActionWorker
                ));
    }
}

/*
 * Plans and starts checking out several repos at requested versions.
 * updateListofMultipleCheckoutReposNameAndVersions sorts each name from getNameAndVersion into a
 * Type bucket in the shared static LHM_CHECKOUT_DEPENDENCY_LIST, and startcheckoutMultipleRepos
 * then walks those buckets, starting clean, clean-status or clone operations through CallGitAPI
 * with worker callbacks that carry the requested version. getCheckoutEligibleList sets the shared
 * CHECK_GIT_OPERATION_STATUS flag when a listed repo is already busy.
 * checkForAnyCleanOrUpdateRequiredStatus and getUserApprovalStatus let a caller confirm with the
 * user before disk content changes. Buckets are appended to, so planning again without clearing
 * the map adds repos a second time.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout;

import static com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInterface.CHECK_GIT_OPERATION_STATUS;
import static com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInterface.LHM_CHECKOUT_DEPENDENCY_LIST;

import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.tools.CallGitAPI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.worker.CheckCleanStatusWorker;
import com.microchip.contentmanager.gui.worker.CleanWorker;
import com.microchip.contentmanager.gui.worker.DownloadWorker;
import com.microchip.contentmanager.gui.worker.MultipleCheckoutActionWorker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Shared logic for checking out several repos at given versions: each repo is
 * sorted into an action Type (download, clean, update, checkout, ...) and the
 * matching git operations are started per Type.
 */
public class MultipleCheckoutInheritance {

	/**
	 * Loaded from the classpath when the class initializes, so a missing image resource makes
	 * class initialization fail rather than a later lookup.
	 */
	public static final Image GREEN_ICON = new Image(
			MultipleCheckoutInheritance.class.getResource("/resources/green_check.png").toExternalForm());
	public static final Image RED_ICON = new Image(
			MultipleCheckoutInheritance.class.getResource("/resources/red_x.png").toExternalForm());

	
	/**
	 * Returns every repo with no local component plus each local repo whose current checked-out
	 * version does not contain the requested one; as a side effect, sets
	 * CHECK_GIT_OPERATION_STATUS when any listed repo shows a progress indicator or is in the
	 * controller's downloading set.
	 */
	public ArrayList<String> getCheckoutEligibleList(MultipleCheckoutInterface checkoutType) {
		ArrayList<String> checkoutEligibleList= new ArrayList<>();
		// Reset first so the flag reflects only the repos of this call.
		CHECK_GIT_OPERATION_STATUS.set(false);
		for(Entry<String, String> dependency :checkoutType.getNameAndVersion().entrySet()) {
			String repo = dependency.getKey();
			LocalUIComponent dependencyrepoLocal = checkoutType.getController().fnget_LocalUIComponentObject_By_ComponentName(repo);
			if(dependencyrepoLocal!=null) {
			 if(!dependencyrepoLocal.getCurrentCheckedOutVersion().contains(dependency.getValue())){
			   checkoutEligibleList.add(dependency.getKey());
			 }
			 if(dependencyrepoLocal.IsProgressIndicatorVisible()) {
				 CHECK_GIT_OPERATION_STATUS.set(true);
			 }
			}else {
				// A repo with no local component is always eligible; if it is currently
				// downloading, a git operation counts as running.
				if(ContentManagerGUIController.currentDownloadingRepoNames.contains(repo)) {
					CHECK_GIT_OPERATION_STATUS.set(true);
				}
			  checkoutEligibleList.add(repo);
			}
		}
		return checkoutEligibleList;
	}
	
	/**
	 * Decision order per repo: invalid name or a version missing from the remote tags gives
	 * CHECKOUT_NOT_POSSIBLE; no local component gives DOWNLOAD_CHECKOUT; already at the version
	 * gives NO_ACTION; otherwise clean status and local tag presence choose the bucket. For
	 * example, a local repo that needs cleaning and lacks tag 2.0 locally lands in
	 * CLEAN_UPDATE_CHECKOUT.
	 */
	public void updateListofMultipleCheckoutReposNameAndVersions(MultipleCheckoutInterface checkoutType) {
		String stVersion = "";
		for (String repo : checkoutType.getNameAndVersion().keySet()) {
			if (!HUtils.IsValidPackageName(repo)) {

				updateActionDataList(Type.CHECKOUT_NOT_POSSIBLE, repo);
				continue;
			}
			stVersion = checkoutType.getNameAndVersion().get(repo);
			if (!IsTagPresent(checkoutType.getController(), repo, stVersion)){
				updateActionDataList(Type.CHECKOUT_NOT_POSSIBLE, repo);
				continue;
			}
			 LocalUIComponent localUI = checkoutType.getController()
					.fnget_LocalUIComponentObject_By_ComponentName(repo);
			if (localUI == null) {
				updateActionDataList(Type.DOWNLOAD_CHECKOUT, repo);
				continue;
			}
			if(localUI.getCurrentCheckedOutVersion().contains(stVersion)) {
				updateActionDataList(Type.NO_ACTION, repo);
				continue;
			}
			// An update is needed when the requested tag is not among the locally checked-out
			// tags.
			boolean bUpdateStatus = IsUpdateRequired(localUI, stVersion);
			// Cleaning is checked first: both flags give CLEAN_UPDATE_CHECKOUT, clean alone
			// CLEAN_CHECKOUT, update alone UPDATE_CHECKOUT, neither plain CHECKOUT.
			if (localUI.fnGetCleanStatus() && bUpdateStatus) {
				updateActionDataList(Type.CLEAN_UPDATE_CHECKOUT, repo);
				continue;
			}
			if (localUI.fnGetCleanStatus()) {
				updateActionDataList(Type.CLEAN_CHECKOUT, repo);
				continue;
			}
			if (bUpdateStatus) {
				updateActionDataList(Type.UPDATE_CHECKOUT, repo);
				continue;
			}
			updateActionDataList(Type.CHECKOUT, repo);
		}
	}
	
	public boolean IsTagPresent(ContentManagerGUIController controller,String repo, String tag) {
		return controller.fnGetRemoteVersionList(repo).contains(tag);
	}
	
	/**
	 * Appends the repo to its Type bucket, creating the bucket on first use; duplicate names are
	 * not filtered.
	 */
	private void updateActionDataList(Type type, String repo) {
		if (LHM_CHECKOUT_DEPENDENCY_LIST.containsKey(type)) {
			LHM_CHECKOUT_DEPENDENCY_LIST.get(type).add(repo);
			return;
		}
		ArrayList<String> list = new ArrayList<>();
		list.add(repo);
		LHM_CHECKOUT_DEPENDENCY_LIST.put(type, list);
	}
	
	private boolean IsUpdateRequired(LocalUIComponent localRepoUI, String version) {
		return !(localRepoUI.getAllLocalCheckedOutTags().contains(version));
	}
	
	/**
	 * Buckets are dispatched in the map's insertion order; NO_ACTION and CHECKOUT_NOT_POSSIBLE
	 * reach the default branch and start nothing.
	 */
	public void startcheckoutMultipleRepos(MultipleCheckoutInterface checkoutType) {
	    LHM_CHECKOUT_DEPENDENCY_LIST.keySet().forEach(type ->{ 
	    	switch(type){
	    	// The boolean is the update flag handed to MultipleCheckoutActionWorker: true for
	    	// CLEAN_UPDATE_CHECKOUT, false for CLEAN_CHECKOUT.
	    	case CLEAN_UPDATE_CHECKOUT:
			cleanAndCheckoutRequired(LHM_CHECKOUT_DEPENDENCY_LIST.get(type), true,checkoutType);
			break;
	    	case CLEAN_CHECKOUT:
			cleanAndCheckoutRequired(LHM_CHECKOUT_DEPENDENCY_LIST.get(type), false,checkoutType);
			break;
	    	case UPDATE_CHECKOUT:
	    	updateAndCheckoutRequired(LHM_CHECKOUT_DEPENDENCY_LIST.get(type), true,checkoutType);
	    	break;
	    	case DOWNLOAD_CHECKOUT:
			downloadAndCheckout(LHM_CHECKOUT_DEPENDENCY_LIST.get(type), checkoutType);
			break;
	    	// CHECKOUT passes false because planning found the tag already among the local tags.
	    	case CHECKOUT:
	    	checkoutRequired(LHM_CHECKOUT_DEPENDENCY_LIST.get(type), false,checkoutType);	
	    	break;
	    	default:break;
	    	}
	    });
	}

	
	/**
	 * True as soon as any bucket needs cleaning or updating, the cases that change local disk
	 * content.
	 */
	public boolean checkForAnyCleanOrUpdateRequiredStatus() {
		for(Type type :LHM_CHECKOUT_DEPENDENCY_LIST.keySet()) {
			switch (type) {
				case CLEAN_UPDATE_CHECKOUT :
				case CLEAN_CHECKOUT :
				case UPDATE_CHECKOUT: 
					return true;
				default:
						break;
			}
		}
		return false;
	}
	
	public boolean getUserApprovalStatus() {
		Optional<ButtonType> option = CustomAlert.getInstance().showConfirmation(
				"Be aware, this action will change content on your disk. Do you want to proceed?");
		// Any choice other than OK returns false.
		if (option.get() == null || option.get() != ButtonType.OK) {
			return false;
		}
		return true;
	}
	
	
	public enum Type{CLEAN_UPDATE_CHECKOUT,CLEAN_CHECKOUT,UPDATE_CHECKOUT,DOWNLOAD_CHECKOUT,CHECKOUT,NO_ACTION ,CHECKOUT_NOT_POSSIBLE};
	
	/**
	 * Starts gitClean on each repo's local git repo with a CleanWorker wrapping a
	 * MultipleCheckoutActionWorker built from the update flag and the requested version. The local
	 * component lookup is not null-checked; planning only puts repos with a local component into
	 * this bucket.
	 */
	private void cleanAndCheckoutRequired(ArrayList<String> checkoutList, boolean bUpdateReuiredStatus,MultipleCheckoutInterface checkoutType) {
		checkoutList.forEach(repo -> {
			String stCheckOutVersion=checkoutType.getNameAndVersion().get(repo);
			LocalUIComponent localUI =checkoutType.getController().fnget_LocalUIComponentObject_By_ComponentName(repo);
		 	CallGitAPI.gitClean(localUI.gitLocalRepo, new CleanWorker(localUI,
		 			new MultipleCheckoutActionWorker(checkoutType.getController(),bUpdateReuiredStatus,stCheckOutVersion)));
		});
	}
	
	/**
	 * Runs isClean first and routes the result to checkCleanStatusForUpdateAction, which receives
	 * the action worker carrying the update flag and version.
	 */
	private void updateAndCheckoutRequired(ArrayList<String> checkoutList, boolean bUpdateReuiredStatus,MultipleCheckoutInterface checkoutType) {
		checkoutList.forEach(repo -> {
			String stCheckOutVersion=checkoutType.getNameAndVersion().get(repo);
			LocalUIComponent localUI =checkoutType.getController().fnget_LocalUIComponentObject_By_ComponentName(repo);
		 	CallGitAPI.isClean(localUI.gitLocalRepo,new CheckCleanStatusWorker(localUI,checkoutType.getController(),new MultipleCheckoutActionWorker(checkoutType.getController(),bUpdateReuiredStatus,stCheckOutVersion))::checkCleanStatusForUpdateAction);
		});
	}
	
	/**
	 * Like the update path, but the version is also given to CheckCleanStatusWorker and the result
	 * goes to checkCleanStatusForCheckOutAction.
	 */
	private void checkoutRequired(ArrayList<String> checkoutList, boolean bUpdateReuiredStatus,MultipleCheckoutInterface checkoutType) {
		checkoutList.forEach(repo -> {
			String stCheckOutVersion=checkoutType.getNameAndVersion().get(repo);
			LocalUIComponent localUI =checkoutType.getController().fnget_LocalUIComponentObject_By_ComponentName(repo);
		 	CallGitAPI.isClean(localUI.gitLocalRepo,new CheckCleanStatusWorker(localUI,checkoutType.getController(),stCheckOutVersion,new MultipleCheckoutActionWorker(checkoutType.getController(), bUpdateReuiredStatus,stCheckOutVersion))::checkCleanStatusForCheckOutAction);
		});
	}
	
	/**
	 * Repos without a remote component are dropped, and the HashSet ignores a component added
	 * twice. Downloads start at once if all licenses are accepted, otherwise only after the
	 * license dialog closes.
	 */
	private void downloadAndCheckout(ArrayList<String> checkoutList,MultipleCheckoutInterface checkoutType) {
		HashSet<RemoteUIComponent> downloadlist = new HashSet<>();
		checkoutList.forEach(repo -> {
			RemoteUIComponent remoteUI = checkoutType.getController().fnget_RemoteUIComponentObject_By_ComponentName(repo);
			if(remoteUI!=null)
			{
				downloadlist.add(remoteUI);
			}
		});
		boolean bLicenseStatus = checkoutType.getController().fngetSelectedComponentsLicense_Status(downloadlist);
		if (!bLicenseStatus) {
			fnShowLicenseDialog(downloadlist,checkoutType);
		} else {
			fnDownload_Packages(downloadlist, bLicenseStatus,checkoutType);
		}
	}

	private void fnShowLicenseDialog(HashSet<RemoteUIComponent> downloadlist,MultipleCheckoutInterface checkoutType) {
		Stage license_stage =checkoutType.getController().getLicenseDiaglog(downloadlist);
		license_stage.show();
		// Runs when the dialog is hidden: notifies the license controller, then reads acceptance
		// again so cloning starts only if every license was accepted.
		license_stage.setOnHidden((e) -> {
			checkoutType.getController().objGUI.objLicense.fngetControllerObject().fnLicenseWindowClosed();
			fnDownload_Packages(downloadlist,checkoutType.getController().fngetSelectedComponentsLicense_Status(downloadlist),checkoutType);
		});
	}
	private void fnDownload_Packages(HashSet<RemoteUIComponent> downloadlist, boolean bLicenseStatus,MultipleCheckoutInterface checkoutType) {
		// On refusal the error is shown and the caller's controls are re-enabled; nothing is
		// cloned.
		if (!bLicenseStatus) {
			checkoutType.getController().showLicenseNotAcceptedError();
			checkoutType.setDisabledStatus(false);
			return;
		}
		downloadlist.forEach((obj)->callCloneOperation(obj.fnGetRepoName(),obj,checkoutType));
	}
	/**
	 * Clones the repo at its latest tag; the requested version is checked out afterwards.
	 */
	private void callCloneOperation(String szRepoName,RemoteUIComponent objComponent,MultipleCheckoutInterface checkoutType) {
		String stCheckOutVersion = checkoutType.getNameAndVersion().get(szRepoName);
		RemoteRepo remoteRepo = checkoutType.getController().fngetGiteRemoteRepo_ByRepoName(objComponent.fnGetRepoName());
		// The clone uses the latest remote tag, while stCheckOutVersion, which may differ, travels
		// in the action worker with the update flag false.
		CallGitAPI.gitClone(checkoutType.getController().getLocalRepoDownloadPath(szRepoName),
				checkoutType.getController().getDownloadUrl(remoteRepo, szRepoName), remoteRepo.getLatestTag(),
				new DownloadWorker(objComponent,checkoutType.getController(),new MultipleCheckoutActionWorker(checkoutType.getController(),false,stCheckOutVersion)));
	}

}

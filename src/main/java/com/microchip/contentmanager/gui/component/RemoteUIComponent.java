package com.microchip.contentmanager.gui.component;

import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.git.RepoManifest.License;
import com.microchip.contentmanager.gui.ContentManagerGUI;
import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.Logger;

import java.util.HashMap;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * The GUI Component for the downloader window
 *
 */
public class RemoteUIComponent extends HBox implements ComponentInterface {
	
	String szType = "";
	private String szRepoName;
	
	private String[] szDependancyNameList;
	
	private String[] szDependancyNameAndVersionList;
	
	private CustomProgressIndicator progressIndicatorStyled;
	
	private CheckBox checkBoxSelect;
	
	public String[] szVersionList;
	
	private Button buttonDownloadRemote;
	
	public String szLatestVersionRemote;
	
	private boolean bDownloadStatusRemote = false;
	
	public Label labelWebLink;
	
	private Label labelDependencyList= new Label();
	
	public HBox hboxNameIcon;
	
	ContentManagerGUIController objDownloaderController;
	
	public HashMap<String, Boolean> licenseStatus = new HashMap<>();
		
	/**
	 * Builds the row left to right in the order the children are added: checkbox, name with info
	 * icon, dependency list, progress indicator, download button. If any step throws, the error is
	 * logged and the steps after it do not run.
	 */
	public RemoteUIComponent(String szComponentType, RemoteRepo repo_Remote, ContentManagerGUIController downloadController) {
		try {
			setAlignment(Pos.CENTER);
			szType = szComponentType;
			
			szDependancyNameAndVersionList = repo_Remote.getDependenciesAndVersion().toArray(new String[0]);
			szDependancyNameList = repo_Remote.getDependencies().toArray(new String[0]);
			szRepoName = repo_Remote.getName();
			// The controller must be set before fnCreateProgressBar runs, because hiding the
			// indicator calls back into the controller.
			objDownloaderController = downloadController;
			fnAddComponent_CheckBox(this);
			szVersionList =  repo_Remote.getTags().toArray(new String[0]);
			szLatestVersionRemote = repo_Remote.getLatestTag();
			fnAddComponent_NameAndVerstion_Label_Remote(this, szRepoName, szLatestVersionRemote);
			fnAddComponent_DependencyList(this);
			fnCreateProgressBar(this);
			fnCreateButton_Remote(this);
			// Every license starts as not accepted. fnGetLicenseStatus stays false until each
			// entry is set to true. With no licenses the map is empty and the status is true.
			fnAddLicenseData(repo_Remote.licenses);
		}
		catch(Exception e) {
			Logger.getLogger().error("GUI", e);
			System.out.println(szType +" :->");
			System.out.println("Exception while Loading Repo Name: "+szRepoName);
		}
	}
	
	/**
	 * Adds the selection checkbox, surrounded by spacing regions, to the parent.
	 */
	private void fnAddComponent_CheckBox(HBox parent) {
		checkBoxSelect = fnGet_CheckBox();
		parent.getChildren().addAll(fngetEmptyRegion(10),checkBoxSelect, fngetEmptyRegion(20));
	}
	
	private void fnAddComponent_DependencyList(HBox parent) {
		HBox dependencyHBox = new HBox();
		parent.getChildren().addAll(
				fnGet_DependencyVbox(dependencyHBox, labelDependencyList, fnGetDependencyNameAndVersionList()),
					   NodeUtils.getEmptyResizableRegion_HGrow());
	}
	
	/**
	 * Adds the repo name label and its info icon to the parent.
	 */
	private void fnAddComponent_NameAndVerstion_Label_Remote(HBox parent, String szComponentName, String szRemoteVersion) {
		hboxNameIcon = new HBox();
		hboxNameIcon.setAlignment(Pos.CENTER_LEFT);
		// hboxNameIcon must exist before this call, which sets both its preferred and minimum
		// width.
		fnSetRepoNameRegionWidth(ContentManagerGUI.nMaxRepoNameWidthRemote);
		Label label_ComponentName_Remote = new Label(szComponentName);
		label_ComponentName_Remote.setFont(Font.font("Tahoma", FontWeight.BOLD, HUtils.nRepoNameFontSizeRemote));
		hboxNameIcon.getChildren().addAll(label_ComponentName_Remote, fngetEmptyRegion_FixedWidth(HUtils.nInfoIconSpaceSize),getRepoWebLink(HUtils.nInfoIconSize, HUtils.nInfoIconSize));
		parent.getChildren().addAll(hboxNameIcon, fngetEmptyRegion(40));
	}
	
	private void fnCreateProgressBar(HBox parent) {
		progressIndicatorStyled = new CustomProgressIndicator();
		parent.getChildren().addAll(getConfiguredProgressIndicatorVbox(progressIndicatorStyled),fngetEmptyRegion(10));
		// The indicator starts hidden and unmanaged, so it takes no layout space until a git
		// operation shows it.
		fnSetShowProgressIndicatorStatus(false);
	}
	
	private void fnCreateButton_Remote(HBox parent) {
		parent.getChildren().addAll(fnGet_Download_Button(),fngetEmptyRegion(30));
	}
	
	/**
	 * button action download.
	 * @return the download button
	 */
	private Button fnGet_Download_Button() {
		buttonDownloadRemote = fngetButton (BUTTON_WIDTH,BUTTON_HEIGHT);
		buttonDownloadRemote.setFont(new Font("Tahoma", 14));
		buttonDownloadRemote.setText("Download");
		buttonDownloadRemote.setId("round");
		// Passes this row, so the controller downloads this one repo only.
		buttonDownloadRemote.setOnAction((e) ->	objDownloaderController.fnDownloadAction_Single(this));
		return buttonDownloadRemote;
	}
	

	/**
	 * This function will make the checkbox not editable when dependency feature is applied
	 * and this checkbox is selected for dependency download.
	 */
	public void fnSetCheckBoxNotEditable(boolean bStatus) {
		// Selects and locks the checkbox together. While it is disabled, fnSetCheckBoxStatus
		// leaves it alone, so it keeps this value until called with false.
		checkBoxSelect.setSelected(bStatus);
		checkBoxSelect.setDisable(bStatus);
	}
	/*
	 * Returns true only when every license of this package has been accepted.
	 */
		public boolean fnGetLicenseStatus() {
			for (Boolean bStatus : licenseStatus.values()) {
				if(bStatus == false) {
					return  false;
				}
			}
			return true;
		}
		
		private void fnAddLicenseData(List<License> license) {
			// Duplicate license names share one entry.
			for(License objlicense:license) {
				licenseStatus.put(objlicense.name, false);
			}
		}
	
	private Label getRepoWebLink(double nWidth,double nHeight) {
		labelWebLink = fnGet_WebLink("/resources/info_icon.png",nWidth,nHeight);
		labelWebLink.setPadding(new Insets(2, 0, 0, 0));
		labelWebLink.setOnMouseClicked(e -> objDownloaderController.fnWebLinkAction_Performed(fnGetRepoName()));	
		return labelWebLink;
	}

	/**
	 * call this function when the download has been scheduled
	 */
	public void fnDownload_Start() {
		// The flag is true both once a download is scheduled and after it succeeds. Only a failure
		// sets it back to false.
		bDownloadStatusRemote =  true;
		fnSetChildrenStatus(true);
		updateDependencyButtonStatus();
	}
	
	/**
	 * call this function when the download has been completed
	 */
	public void fnDownload_Success() {
		bDownloadStatusRemote = true;
		// Unlike start and failure, success does not refresh the dependency button status.
		fnSetChildrenStatus(false);
	}
	
	/**
	 * call this function when the download has been failed
	 */
	public void fnDownload_Failed() {
		bDownloadStatusRemote = false;
		fnSetChildrenStatus(false);
		updateDependencyButtonStatus();
	}
	
	/**
	 * call this function when the delete of remote package has been initiated.
	 */
	public void fnDelete_Remote_Start() {
		fnSetChildrenStatus(true);
		updateDependencyButtonStatus();
	}
	
	/**
	 * Call this function when the delete of remote package is success
	 */
	public void fnDelete_Remote_Success() {
		fnSetChildrenStatus(false);
		updateDependencyButtonStatus();
	}
	
	/**
	 * Call this function when the delete of remote package has been failed.
	 */
	public void fnDelete_Remote_Failed() {
		fnSetChildrenStatus(false);
		updateDependencyButtonStatus();
	}
	
	@Override
	public void fnSetChildrenStatus(boolean bStatus) {
		// true means busy: the button is disabled, the indicator is shown, and the checkbox is
		// selected unless it is locked.
		buttonDownloadRemote.setDisable(bStatus);
		fnSetShowProgressIndicatorStatus(bStatus);
		fnSetCheckBoxStatus(bStatus);
	}
	
	@Override
	public void fnSetShowProgressIndicatorStatus(boolean bStatus) {
		progressIndicatorStyled.setVisible(bStatus);
		progressIndicatorStyled.setManaged(bStatus);
		// Progress is reset to indeterminate whenever the indicator is hidden, so an earlier value does not
		// carry into the next operation.
		if(!bStatus)
		progressIndicatorStyled.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
		// Runs on every show and hide, including the initial hide in the constructor.
		objDownloaderController.updateCheckoutManifestLinkStatus();
	}
	/**
	 * Call this function to change the checkbox status
	 * we will not be able to change checkbox when we want to select the check box 
	 * from the dependency feature.
	 */
	@Override
	public void fnSetCheckBoxStatus(boolean bStatus) {
		
		if(!checkBoxSelect.isDisabled()) {
		checkBoxSelect.setSelected(bStatus);
		}
	}

	@Override
	public boolean fnGetCheckBoxStatus() {
		return checkBoxSelect.isSelected();
	}
	@Override
	public Label fnGetLabelWebLink() {
		return labelWebLink;
	}
	
	@Override
	public void fnSetRepoNameRegionWidth(double nWidth) {
		hboxNameIcon.setPrefWidth(nWidth);
		hboxNameIcon.setMinWidth(nWidth);
	}
	
	@Override
	public double fnGetRepoNameRegionWidth() {
		// Equals the minimum width too, since fnSetRepoNameRegionWidth sets both.
		return hboxNameIcon.getPrefWidth();
	}
	
	/**
	 * Return the downloading status for a  particular repo
	 * @return
	 */
	public boolean fnGetDownloadStatus() {
		return bDownloadStatusRemote;
	}

	/**
	 * This function is used to handle the progess of a repo when the repo is clones
	 * @param value
	 */
	public void setProgress(double value) {
		// The value goes to the indicator unchecked.
		this.progressIndicatorStyled.setProgress(value);
	}
	
	@Override
	public String fnGetRepoName() {
		return szRepoName;
	}
	
	@Override
	public String[] fnGetDependencyNameList() {
		return szDependancyNameList;
	}
	/**
	 * return the package current type like 
	 * CONTENT,ARCHIVE and BUNDLE
	 */
	@Override
	public String fnGetPackageType() {
		return szType;
	}
	@Override
	public boolean IsProgressIndicatorVisible() {
		return progressIndicatorStyled.isVisible();
	}

	@Override
	public String[] fnGetDependencyNameAndVersionList() {
		return szDependancyNameAndVersionList;
	}

	public void updateDependencyButtonStatus() {
		// The controller finds the matching local row by repo name.
		objDownloaderController.updateDependencyButtonStatus_LocalUI(fnGetRepoName());
	}
}

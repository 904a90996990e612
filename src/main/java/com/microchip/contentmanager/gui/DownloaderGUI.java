/*
 * Builds the content manager's main window and keeps its two package lists, installed local
 * repositories and downloadable remote ones, in sync with the repository data.
 * fnCreateInitialLoadingWindow must run first: it creates the top bar, the progress heading and
 * the empty titled panes, and lays a gray loading overlay over them. When catalog data arrives,
 * fnSwitchToDownloaderGUI fills both panes with row components and removes the overlay. After a
 * download or delete, the row moves to the other list, and the repo list, the row list, the
 * name-column widths and the row shading are updated together.
 */
package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.license.LicenseDialog;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javafx.animation.FadeTransition;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.util.Duration;

public class DownloaderGUI {
    TitledPane titledpane_Local;
    TitledPane titledpane_Remote;
    ScrollPane scrollPane_Components_parent;
    BorderPane mainLayout;
    VBox contentMangerVBox;
    Label label_ProgressbarHeading;
    public TopConent topContent;

    /**
     * The three-dot animation relies on this count. fnCreateTopProgressPane adds circles[0] to
     * circles[2] by fixed index, so a different value would break the layout.
     */
    int nNumberofDots = 3;
    FadeTransition[] fadeTransition = new FadeTransition[nNumberofDots];
    Circle[] circles = new Circle[nNumberofDots];

    public VBox vbox_Local_Components_Parent;
    public VBox vbox_Remote_Components_Parent;

    /**
     * Shading for odd-numbered rows; even-numbered rows use szWhiteColor. See
     * fnChangeAlternateColor_Component.
     */
    String szAlternateColor = "#ADDFFF";
    String szWhiteColor = "-fx-background-color: white;";

    public GlobalProgressBar objGlobalProgress;

    DownloaderGUIController objDownloaderController;

    public ArrayList<LocalUIComponent> localUIList;
    public ArrayList<RemoteUIComponent> remoteUIList;

    public List<RemoteRepo> git_Remote_Repo_list;
    public List<LocalRepo> git_Local_Repo_list;
    
    
    /**
     * Names of required remote packages, whose checkboxes are locked. The set is rebuilt on each
     * fill of the remote list and grows when a required package moves back to remote.
     */
    HashSet<String> default_Download_Remote_Repos;
    StackPane stackPane_Repos_parent;
    
    VBox vbox_LoadingScreen;
    
    Scene scene_parent;
    
    LicenseDialog objLicense;

    int nWindow_Width = 700;
    int nWindow_Height = 650;
    
    /**
     * Widest repo-name width for each list, shared statically. Both are set in
     * fnSwitchToDownloaderGUI before any row is built, and only grow as packages move between
     * lists.
     */
    public static double nMaxRepoName_Width_Remote = 0;
    public static double nMaxRepoName_Width_Local = 0;

    
    public enum ComponentType {
        Local,
        Remote
    };
    /**
     * Fallback title version, used when no local tag can be read.
     */
    private final String VERSION ="1.1.0";

    /**
     * Writes the stage and both paths into static HUtils fields. mainStage must be assigned before
     * setTitle, which reads it back. The window itself is not built here.
     */
    public DownloaderGUI(Stage parent, String szLocalHarmonyPath, String szGitRepoPath, String stRepoPathFull) {
        HUtils.mainStage = parent;

        HUtils.localHarmonyPath = szLocalHarmonyPath;
        HUtils.repoPathFull = stRepoPathFull;

        HUtils.mainStage.setTitle("Harmony Content Manager " + getVersion(szLocalHarmonyPath));

        objDownloaderController = new DownloaderGUIController(this, szGitRepoPath);
        
        objLicense = new LicenseDialog(parent);
        mainLayout = new BorderPane();
        contentMangerVBox = new VBox();
        
        //Initalize common objects
        stackPane_Repos_parent= new StackPane();
        localUIList = new ArrayList<>();
        remoteUIList = new ArrayList<>();
        
        default_Download_Remote_Repos= new HashSet<>();
        
    }

    /**
     * Reads the latest tag of the content manager's own checkout under localpath and drops 'v'
     * characters, so "v1.2.0" becomes "1.2.0". VERSION is returned when the directory is missing
     * or the tag is null or empty.
     */
    private  String getVersion(String localpath) {
    	 File localContentMangerPath = Paths.get(localpath, HUtils.contentManagerDirectoryName).toFile();
    	 if (localContentMangerPath.exists()) {
    		 String tag = GitService.getGitService("javafx").getLatestLocalRepoTag(localContentMangerPath);
    		 if(Objects.isNull(tag) || tag.equals("")) { // If tag is missing or empty("") 
    			 return VERSION;
    		 }
    		 return tag.replace("v", "");   		 
    	 }
    	return VERSION;
	}
    
    /**
     * Must be called before fnSwitchToDownloaderGUI, which uses topContent, the titled panes and
     * the loading overlay created here.
     */
    public void fnCreateInitialLoadingWindow() {
    	System.out.println("Creating Intial Loading Screen..");
    	Logger.getLogger().info("GUI","Creating Intial Loading Screen..");
    	mainLayout.setStyle(szWhiteColor);
    	
    	topContent=new TopConent(mainLayout,contentMangerVBox,objDownloaderController);
    	
    	topContent.updateConnectionStatusPane(HUtils.isConnected.get());
    	// Retry stays disabled while the catalog loads and is re-enabled in
    	// fnSwitchToDownloaderGUI.
    	topContent.setDisableHyperLinkRetry(true);
    	mainLayout.setTop(topContent);
    	mainLayout.setCenter(getContentManger());
    	mainLayout.setBottom(new BottomContent());
        
        // The preferred size scales the 700x650 base by the HUtils factors, for example 1.2 and
        // 1.0 give 840x650. It is then limited by the fixed max and min sizes below.
        mainLayout.setPrefSize(nWindow_Width * HUtils.fngetX_Factor(), nWindow_Height * HUtils.fngetY_Factor());
        mainLayout.setMaxSize(1024, 950);
        mainLayout.setMinSize(650, 650);
        
        scene_parent = new Scene(mainLayout);
        // The stylesheet is resolved next to this class on the classpath and supplies the
        // custom-scroll-border class used below.
        scene_parent.getStylesheets().add(getClass().getResource("harmonyDownloaderCSS.css").toExternalForm());
        
        HUtils.mainStage.setScene(scene_parent);
        HUtils.mainStage.centerOnScreen();
    }
    
    
    /**
     * The progress heading goes first, then a stack pane holding the scrollable package panes. The
     * loading overlay is added last, so it is drawn over them until removed.
     */
    private VBox getContentManger() {
    	contentMangerVBox.setStyle(szWhiteColor);
    	
        
        fnCreateTopProgressPane(contentMangerVBox);

        VBox vbox_all_components_parent = new VBox();
        fnCreateTitledPane(vbox_all_components_parent);

        
        scrollPane_Components_parent = fnGetScrollPane(vbox_all_components_parent);
  
        scrollPane_Components_parent.getStyleClass().add("custom-scroll-border");
        stackPane_Repos_parent.getChildren().add(scrollPane_Components_parent);
        stackPane_Repos_parent.getChildren().add(fngetLoadingScreen());
        
        stackPane_Repos_parent.getStyleClass().add("custom-scroll-border");
        
        contentMangerVBox.getChildren().addAll(stackPane_Repos_parent);
        
        return contentMangerVBox;
    }
    
    /**
     * The overlay is semi-transparent gray, sized from the window base with 50 px less height. Its
     * messages reflect the connection state at creation time and are not updated later.
     */
    private VBox fngetLoadingScreen()
    {
    	vbox_LoadingScreen = new VBox(10);
    	
    	vbox_LoadingScreen.setPrefSize(nWindow_Width * HUtils.fngetX_Factor(), (nWindow_Height-50) * HUtils.fngetY_Factor());
    	vbox_LoadingScreen.setStyle("-fx-background-color: rgba(159, 159, 159, 0.5)");
    	
    	
    	vbox_LoadingScreen.setAlignment(Pos.CENTER);
    	

    	Label label_Status=new Label();
    	label_Status.setTextFill(Color.GREEN);
    	label_Status.setFont(Font.font("Tahoma", FontWeight.BOLD, 20));
    	
    	Label label=new Label();
    	label.setFont(Font.font("Tahoma", FontWeight.BOLD, 15));
    	if(HUtils.isConnected.get()) {    		
        	label_Status.setText("Connection Test Was Successful");
    		label.setText("Please wait loading catalog information");
    	}else {    		
        	label_Status.setText("Connection Test Was Failed!");    		
    		label.setText("Please wait loading local packages catalog information");
    	}
    	
    	vbox_LoadingScreen.getChildren().addAll(label_Status,label,new ProgressIndicator());
    	
    	return vbox_LoadingScreen;
    }
    
    /**
     * The given lists are kept by reference. Later downloads and deletes add to and remove from
     * the local list, so it must be mutable.
     */
    public void fnSwitchToDownloaderGUI(List<RemoteRepo> remoteRepos, List<LocalRepo> localRepos)
    {
    	System.out.println("Catalog information Success, Now switching to Downloader UI");
    	Logger.getLogger().info("GUI","Catalog information Success, Now switching to Downloader UI");
    
    	this.git_Remote_Repo_list = remoteRepos;
        this.git_Local_Repo_list = localRepos;
        
	    // The widths are computed before the rows are created, so they are already set when the
	    // rows are built.
	    nMaxRepoName_Width_Remote = HUtils.fngetMaxStringPixelWidth_Remote(git_Remote_Repo_list, git_Local_Repo_list);
	    nMaxRepoName_Width_Local = HUtils.fngetMaxStringPixelWidth_Local(git_Local_Repo_list);
	    
	    fnAdd_LocalPackageComponents(titledpane_Local);
	    fnAdd_RemotePackageComponents(titledpane_Remote);
	    updateTogglePaneStatus();
    	topContent.setDisableHyperLinkRetry(false);
    	// Removing the overlay reveals the filled scroll pane beneath it.
    	stackPane_Repos_parent.getChildren().remove(vbox_LoadingScreen);
    	stackPane_Repos_parent.requestLayout();
    }
    
    
    /**
     * Fit-to-width with no horizontal bar makes rows follow the viewport width rather than scroll
     * sideways.
     */
    private ScrollPane fnGetScrollPane(Parent content) {
        ScrollPane sp = new ScrollPane();
        sp.setContent(content);
        sp.setFitToWidth(true);
        sp.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        return sp;
    }

    /**
     * Builds the Select All checkbox and the clean, update and delete actions above the local
     * rows. Each action clears Select All before delegating to the controller, so the box never
     * stays checked after an operation.
     */
    private void fnAdd_LocalPackageComponents(TitledPane parent_local) {
        VBox vbox_parent = new VBox(5);
        vbox_parent.setStyle(szWhiteColor);
        vbox_parent.setPadding(new Insets(10, 10, 10, 10));

        HBox hbox_controller = new HBox(10);
        final CheckBox checkbox_Local_SelectAll = HUtils.getCheckBoxObject("Select All");
        
        checkbox_Local_SelectAll.setOnAction((ActionEvent event) -> {
            CheckBox obj = (CheckBox) event.getSource();
            fnSelectAllActionPerformed_Local(obj.isSelected());
        });

        final Hyperlink hyperlink_clean = HUtils.getHyperLinkObject("Clean Selected");

        hyperlink_clean.setTooltip(new Tooltip("click here to clean selected packages"));

        hyperlink_clean.setOnAction((ActionEvent event) -> {
            checkbox_Local_SelectAll.setSelected(false);
            objDownloaderController.fnClean_Selected();
        });

        final Hyperlink hyperlink_update = HUtils.getHyperLinkObject("Update Selected");
        hyperlink_update.setTooltip(new Tooltip("click here to update selected packages"));
        hyperlink_update.setOnAction((ActionEvent event) -> {
            checkbox_Local_SelectAll.setSelected(false);
            objDownloaderController.fnUpdate_Selected();
        });

        final Hyperlink hyperlink_delete = HUtils.getHyperLinkObject("Delete Selected");
        hyperlink_delete.setTooltip(new Tooltip("click here to delete selected packages"));
        hyperlink_delete.setOnAction((ActionEvent event) -> {
            checkbox_Local_SelectAll.setSelected(false);
            objDownloaderController.deleteSelected();
        });

        hbox_controller.getChildren().addAll(checkbox_Local_SelectAll, hyperlink_clean, hyperlink_update, hyperlink_delete);
        vbox_parent.getChildren().add(hbox_controller);
        // The local pane starts collapsed even though fngetTitledPaneObject expands it. A download
        // later expands it again in updateComponentMoveActionCommonChanges.
        parent_local.setExpanded(false);
        // A fresh row container replaces any earlier one. The add and remove helpers and the
        // recoloring rely on this field pointing at the visible container.
        vbox_Local_Components_Parent = new VBox();

        fnAdd_Inner_Local_Components(vbox_Local_Components_Parent);
        vbox_parent.getChildren().add(vbox_Local_Components_Parent);
        parent_local.setContent(vbox_parent);

    }

    /**
     * Like the local pane but with download and view-all-licenses actions. The empty growing
     * region pushes the license link to the right edge.
     */
    private void fnAdd_RemotePackageComponents(TitledPane parent_remote) {
        VBox vbox_parent = new VBox(5);
        vbox_parent.setStyle(szWhiteColor);
        vbox_parent.setPadding(new Insets(10, 10, 10, 10));

        HBox hbox_controller = new HBox(10);
        final CheckBox checkbox_Remote_SelectAll = HUtils.getCheckBoxObject("Select All");
        checkbox_Remote_SelectAll.setOnAction((ActionEvent event) -> {
            CheckBox obj = (CheckBox) event.getSource();
            fnSelectAllActionPerformed_Remote(obj.isSelected());
        });

        final Hyperlink hyperlink_download = HUtils.getHyperLinkObject("Download Selected");
        hyperlink_download.setTooltip(new Tooltip("click here to download selected packages"));
        hyperlink_download.setOnAction((ActionEvent event) -> {
            checkbox_Remote_SelectAll.setSelected(false);
            objDownloaderController.fnDownloadAction_Multiple();
        });

        final Hyperlink hyperlink_ViewAllLicense = HUtils.getHyperLinkObject("View & Accept All Licenses");
        hyperlink_ViewAllLicense.setTooltip(new Tooltip("click here to view & accept all licenses"));
        hyperlink_ViewAllLicense.setOnAction((ActionEvent event) -> {
            objDownloaderController.fnViewLicenseActionPerformed_All();
        });
        hbox_controller.getChildren().addAll(
                checkbox_Remote_SelectAll, hyperlink_download,
                HUtils.getEmptyResizableRegion_HGrow(),
                hyperlink_ViewAllLicense
        );

        vbox_parent.getChildren().add(hbox_controller);

        vbox_Remote_Components_Parent = new VBox();
        fnAdd_Inner_Remote_Components(vbox_Remote_Components_Parent);
        vbox_parent.getChildren().add(vbox_Remote_Components_Parent);
        parent_remote.setContent(vbox_parent);

    }

    /**
     * Only the tracking list is cleared here; the container is new, so it has no children yet. The
     * content manager's own repo, matched case-insensitively, is never shown as a package.
     */
    private void fnAdd_Inner_Local_Components(VBox parent) 
    {
    	localUIList.clear();
    	
        for (LocalRepo obj : git_Local_Repo_list) 
        {
            if (obj.getName().equalsIgnoreCase(HUtils.contentManagerDirectoryName)) 
				continue;		

            LocalUIComponent objLocal = fnCreate_Local_UI_Object(obj);
            parent.getChildren().add(objLocal);
            localUIList.add(objLocal);
        }
        fnChangeAlternateColor_Component(parent);
    }

    /**
     * A local repo takes the remote repo's dependencies when the controller finds a remote repo
     * with the same name. Otherwise it keeps its own.
     */
    private LocalUIComponent fnCreate_Local_UI_Object(LocalRepo obj) 
    {
    	// take the dependencies from the matching remote repo, if any
    	RemoteRepo remoteRepo = objDownloaderController.fngetGiteRemoteRepo_ByRepoName(obj.name);
    	if(Objects.nonNull(remoteRepo)) {
    		obj.setDependencies(remoteRepo.getDependencies());
    	}		
    	return new LocalUIComponent(ComponentType.Local.name(), obj, objDownloaderController);		
    }

    /**
     * Rebuilds the remote rows and the set of required names. Repos rejected by
     * fnCreate_Remote_UI_Object are skipped, so the row list can be shorter than the repo list.
     */
    public void fnAdd_Inner_Remote_Components(VBox parent) {
        default_Download_Remote_Repos.clear();
        remoteUIList.clear();

        for (RemoteRepo obj : git_Remote_Repo_list) {
            if (obj.getName().equalsIgnoreCase(HUtils.contentManagerDirectoryName)) 
			continue;   		
            RemoteUIComponent objRemote = fnCreate_Remote_UI_Object(obj);
            if(objRemote == null) continue;
            parent.getChildren().add(objRemote);
            remoteUIList.add(objRemote);

        }
        fnChangeAlternateColor_Component(parent);

    }
    
    
    /**
     * Returns null, meaning the repo is not listed, when the repo is null, its status is not OK,
     * it has no tags, it is already available locally, or HUtils finds no license for it. Required
     * repos get a locked checkbox and their names recorded as default downloads.
     */
    private RemoteUIComponent fnCreate_Remote_UI_Object(RemoteRepo objRemoteGit) {      
    	if(!Objects.nonNull(objRemoteGit)) return null;
   
    	if(objRemoteGit.status != RemoteRepo.Status.OK) return null;
    	if(objRemoteGit.getTags().isEmpty()) return null;
        if(objDownloaderController.fnCheckIsAvailableInLocal(objRemoteGit.getName())) return null;
		if(!HUtils.IsLicenseAvailable(objRemoteGit.getName(),git_Remote_Repo_list))return null;
    	
        RemoteUIComponent objRemote = new RemoteUIComponent(ComponentType.Remote.name(), objRemoteGit, objDownloaderController);				
		if(objRemoteGit.getRequired())
		{
			objRemote.fnSetCheckBoxNotEditable(true);
			default_Download_Remote_Repos.add(objRemoteGit.getName());			
		}
		return objRemote;
	}

	/**
	 * The counter starts at 1, so the first row (odd) gets the alternate color and the second gets
	 * white. Every move calls this again because removing a row shifts the parity of all rows
	 * after it.
	 */
	private void fnChangeAlternateColor_Component(VBox parent) {
        int i = 1;
        for (Node node : parent.getChildren()) {
            if (i % 2 == 0) {
                node.setStyle(szWhiteColor);
            } else {
                node.setStyle("-fx-background-color:   " + szAlternateColor + ";");
            }
            i++;
        }
    }

    private void fnCreateTitledPane(VBox parent) {
        titledpane_Local = fngetTitledPaneObject("Local Packages");
        titledpane_Local.setAlignment(Pos.CENTER);

        titledpane_Remote = fngetTitledPaneObject("Remote Packages");
        titledpane_Remote.setAlignment(Pos.CENTER);

        parent.getChildren().addAll(titledpane_Local, titledpane_Remote);
    }

    private TitledPane fngetTitledPaneObject(String szText) {
        TitledPane obj = new TitledPane();
        obj.setText(szText);
        obj.setExpanded(true);
        obj.setFont(new Font("Tahoma", 15));
        obj.setStyle(szWhiteColor);
        return obj;
    }

    
    
    /**
     * Adds the heading, the three dots and the global progress bar, all hidden at first. This must
     * run before fnSetGlobalProgressBarVisibleStatus, which dereferences them.
     */
    private void fnCreateTopProgressPane(VBox parent)
    {
        HBox hbox_moving = new HBox();
        hbox_moving.setSpacing(5);
        hbox_moving.setPadding(new Insets(5, 0, 0, 0));
        hbox_moving.setAlignment(Pos.BASELINE_LEFT);

        label_ProgressbarHeading = new Label();
        label_ProgressbarHeading.setPadding(new Insets(0, 10, 0, 10));
        label_ProgressbarHeading.setText("Global Download Status");
        label_ProgressbarHeading.setFont(Font.font("Tahoma", FontWeight.THIN, 15));

        for (int i = 0; i < nNumberofDots; i++) {
            circles[i] = HUtils.getCircleObject("#000000", 2);
            // Durations of 0.5, 1.5 and 2.5 seconds make the dots blink out of step.
            fnAddFadeTransition(i, circles[i], 0.5 + i);
        }

        hbox_moving.getChildren().addAll(label_ProgressbarHeading, circles[0], circles[1], circles[2], HUtils.getEmptyResizableRegion_HGrow());
        parent.getChildren().add(hbox_moving);
        
        objGlobalProgress = new GlobalProgressBar();       
        objGlobalProgress.setPadding(new Insets(0, 0, 5, 0));       
        parent.getChildren().add(objGlobalProgress);           

        fnSetGlobalProgressBarVisibleStatus(false);

    }
        

    /**
     * Each transition fades opacity from 1 to 0 and repeats forever. With no auto-reverse, each
     * cycle jumps back to full opacity. It is stored at index so the visibility toggle can play or
     * stop it.
     */
    private FadeTransition fnAddFadeTransition(int index, Circle objCircle, double time) {
        fadeTransition[index] = new FadeTransition(Duration.seconds(time), objCircle);
        fadeTransition[index].setFromValue(1.0);
        fadeTransition[index].setToValue(0.0);
        fadeTransition[index].setCycleCount(Timeline.INDEFINITE);
        return fadeTransition[index];
    }

    public void fnSetGlobalProgressBarVisibleStatus(boolean bStatus)
    {
        label_ProgressbarHeading.setVisible(bStatus);
        // Managed is switched with visible, so hidden nodes also give up their layout space.
        label_ProgressbarHeading.setManaged(bStatus);
        for (int i = 0; i < nNumberofDots; i++) {
            circles[i].setVisible(bStatus);
            circles[i].setManaged(bStatus);
        }
        objGlobalProgress.fnSetComponentStatus(bStatus);
        
        for (int i = 0; i < nNumberofDots; i++) {
            if (bStatus) {
                fadeTransition[i].play();
            } else {
                fadeTransition[i].stop();
            }
        }
    }

    /**
     * Sets every listed local row's checkbox to match Select All.
     */
    private void fnSelectAllActionPerformed_Local(boolean bStatus) {

        for (LocalUIComponent obj : fnget_Local_Component_Objects_List()) {
            obj.fnSetCheckBoxStatus(bStatus);
        }
    }

    /**
     * Same as the local handler, over the remote rows.
     */
    private void fnSelectAllActionPerformed_Remote(boolean bStatus) {
        for (RemoteUIComponent obj : fnget_Remote_Component_Objects_List()) {
            obj.fnSetCheckBoxStatus(bStatus);
        }
    }

    /**
     * Only the destination list is realigned to its widened column. Both lists are recolored
     * because each lost or gained a row.
     */
    private void updateComponentMoveActionCommonChanges(String szPackageType) {
        fnReAlign_Pacakge(szPackageType);
        fnChangeAlternateColor_Component(vbox_Local_Components_Parent);
        fnChangeAlternateColor_Component(vbox_Remote_Components_Parent);
        titledpane_Local.setExpanded(true);
        stackPane_Repos_parent.requestLayout();
    }

    /**
     * The row is detached first. The move then drops its repo from the local list and may add a
     * remote row. The realign and toggle update run last, once both lists reflect the change.
     */
    public void localComponentDeleted(LocalUIComponent objLocalCom) {
        fnRemoveLocalComponent(objLocalCom);
        fnMoveComponentFrom_Local_To_Remote(objLocalCom);
        // The destination list is realigned: its width may have grown.
        updateComponentMoveActionCommonChanges(ComponentType.Remote.name());
        objLocalCom = null;
        updateTogglePaneStatus();
    }

    /**
     * Mirror of localComponentDeleted: the row is detached, rebuilt as a local row, and the local
     * column is realigned.
     */
    public void remoteComponentDownloaded(RemoteUIComponent objRemote) {
        fnRemoveRemoteComponent(objRemote);
        fnMoveComponentFrom_Remote_To_Local(objRemote);
        updateComponentMoveActionCommonChanges(ComponentType.Local.name());
        objRemote = null;
        updateTogglePaneStatus();
    }

    private void updateTogglePaneStatus() {
        topContent.setTogglePane(!localUIList.isEmpty());
    }

    /**
     * Creates the local repo record from the remote row's data without reading the disk. Current,
     * latest and remote version are all the remote's latest tag, for example "v2.0" for each.
     */
    private void fnMoveComponentFrom_Remote_To_Local(RemoteUIComponent objRemote) {
        LocalRepo repo = new LocalRepo();
        
        repo.currentVersion = objRemote.szLatestVersion_Remote; // assuming while downladed latest tag has been checkedon.
		// The path joins the Harmony root and the repo name, for example "/opt/h" and "csp" give
		// "/opt/h/csp".
		repo.path = HUtils.localHarmonyPath + File.separator + objRemote.fnGetRepoName();
		
		// while downlaoded no uncommitted files
		repo.dirty = false;
		
		// latest version(Tag) from remote is same
		repo.outOfDate = false;

		repo.latestVersion = objRemote.szLatestVersion_Remote;
		repo.name = objRemote.fnGetRepoName();

		repo.remoteVersion = objRemote.szLatestVersion_Remote;

		// Arrays.asList gives a fixed-size list backed by the remote row's array, so elements
		// cannot be added to or removed from versions.
		repo.versions = Arrays.asList(objRemote.szVersionList);
    
        git_Local_Repo_list.add(repo);

        // The local name column is widened using the moved row's current name width before the new
        // row is built.
        nMaxRepoName_Width_Local = HUtils.fngetMaxValue(nMaxRepoName_Width_Local, objRemote.fnGetRepoNameRegionWidth());
       
        LocalUIComponent objNewLocal = fnCreate_Local_UI_Object(repo);
        fnAddLocalComponent(objNewLocal);

    }

    private void fnMoveComponentFrom_Local_To_Remote(LocalUIComponent objLocal) {

        // The repo leaves the local data list even when no remote row is created below, so a
        // deleted package is never shown as local again.
        git_Local_Repo_list.remove(objLocal.git_local_repo);
          
	    // The remote repo is looked up by name. A null result, or any failed eligibility check,
	    // returns null and leaves the remote list unchanged.
	    RemoteUIComponent objNewRemote = fnCreate_Remote_UI_Object(objDownloaderController.fngetGiteRemoteRepo_ByRepoName(objLocal.fnGetRepoName()));
	    if(objNewRemote == null) return; // not eligible to list as remote
        
        
        nMaxRepoName_Width_Remote = HUtils.fngetMaxValue(nMaxRepoName_Width_Remote, objLocal.fnGetRepoNameRegionWidth());
        
        
        fnAddRemoteComponent(objNewRemote);
    }

    /**
     * The container and the tracking list are updated together. The select-all and realign loops
     * walk the list, and the toggle pane reads whether it is empty.
     */
    private void fnRemoveLocalComponent(LocalUIComponent objComponent) {

        vbox_Local_Components_Parent.getChildren().remove(objComponent);
        // The parent is asked to lay out again, so the titled pane resizes to the new row count.
        vbox_Local_Components_Parent.getParent().requestLayout();

        localUIList.remove(objComponent);
    }

    private void fnAddLocalComponent(LocalUIComponent objComponent) {

        vbox_Local_Components_Parent.getChildren().add(objComponent);
        vbox_Local_Components_Parent.getParent().requestLayout();

        localUIList.add(objComponent);
    }

    /**
     * Counterpart of fnRemoveLocalComponent for the remote list.
     */
    private void fnRemoveRemoteComponent(RemoteUIComponent objComponent) 
    {
        vbox_Remote_Components_Parent.getChildren().remove(objComponent);
        vbox_Remote_Components_Parent.getParent().requestLayout();

        remoteUIList.remove(objComponent);

    }

    private void fnAddRemoteComponent(RemoteUIComponent objComponent) {       
        vbox_Remote_Components_Parent.getChildren().add(objComponent);
        vbox_Remote_Components_Parent.getParent().requestLayout();
       
        remoteUIList.add(objComponent);
    }

    /**
     * Any type other than "Local" is treated as Remote. Each row's name region gets the stored
     * maximum width, so names line up in a column.
     */
    private void fnReAlign_Pacakge(String szType) {

        if (szType.equals(ComponentType.Local.name())) {
            for (LocalUIComponent obj : fnget_Local_Component_Objects_List()) {
                obj.fnSetRepoNameRegionWidth(nMaxRepoName_Width_Local);
            }
        } else {

            for (RemoteUIComponent obj : fnget_Remote_Component_Objects_List()) {
                obj.fnSetRepoNameRegionWidth(nMaxRepoName_Width_Remote);
            }
        }

    }

    /**
     * Returns the live list, not a copy, so callers see and can change the same rows this class
     * tracks.
     */
    public ArrayList<RemoteUIComponent> fnget_Remote_Component_Objects_List() {
        return remoteUIList;
    }

    /**
     * Returns the live local list. Any change to it must be matched in
     * vbox_Local_Components_Parent.
     */
    public ArrayList<LocalUIComponent> fnget_Local_Component_Objects_List() {
        return localUIList;
    }
	
	
    
}

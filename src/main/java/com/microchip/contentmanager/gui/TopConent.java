/*
 * Builds the header stack: a status row (logo, spacer, spinner, retry link, connection label with
 * settings icon, and a coloured circle), then a LatestNewsGUI, then a TogglePane that starts
 * hidden. callConnectionTest shows the spinner and asks GitService to test HUtils.repoTestUrl,
 * passing a CheckInternetConnectionWorker callback. connectionResult takes the outcome string,
 * sets HUtils.isConnected, updates the status row and refreshes the local repo components. When
 * connected with no remote repos cached, it fetches them first, and updatelatestRemoteList
 * replaces the list and rebuilds the remote component box. The state it shares is the controller's
 * objGUI fields.
 */
package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.news.LatestNewsGUI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.gui.worker.CheckInternetConnectionWorker;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class TopConent extends VBox {

	/**
	 * Hidden and unmanaged after construction until setTogglePane(true) is called.
	 */
	TogglePane togglePane;
    Label connectedLabel;
    Circle circle_connected;
    Hyperlink connectionFailedHyperLink;
    ProgressIndicator progressIndicator;
    ContentManagerGUIController objDownloaderController;
    LatestNewsGUI latestUpdates;
    private final Label settingsLabel;
    /**
     * One MenuItem per NodeUtils.SettingsMenuItems value, in enum order. updateMenuItemStatus
     * walks this array to enable or disable the items.
     */
    private MenuItem[] topmenuItem;
    private ContextMenu topsettingsmenu;

    public TopConent (BorderPane mainLayout,VBox contentManger,ContentManagerGUIController controller) {
        this.objDownloaderController =  controller;
        this.setSpacing(5);
        HBox connected_Hbox = new HBox();
        connected_Hbox.setPadding(new Insets(5,0,0,0));
        ImageView microchipLogo = new ImageView(new Image(this.getClass().getResourceAsStream("/resources/MICH4C.png")));
        microchipLogo.setFitHeight(45);
        microchipLogo.setFitWidth(190);
        microchipLogo.setPreserveRatio(true);

        HBox.setMargin(microchipLogo, new Insets(10,10,0,10));

        VBox vBox = new VBox();
        vBox.setPadding(new Insets(5,0,0,0));
        connectedLabel = new Label("Connected");
        connectedLabel.setFont(Font.font ("Tahoma", FontWeight.BOLD, 15));
        connectedLabel.setPadding(new Insets(5, 10, 0, 0));

        settingsLabel = new Label();
        settingsLabel.setTooltip(new Tooltip("click here to view content manager settings"));
        ImageView settingsLogo = new ImageView(new Image(this.getClass().getResourceAsStream("/resources/setup.png")));
        settingsLogo.setFitHeight(25);
        settingsLogo.setFitWidth(25);
        settingsLogo.setPreserveRatio(true);
        settingsLabel.setGraphic(settingsLogo);

        createContextMenu(settingsLabel);

        vBox.setAlignment(Pos.CENTER_RIGHT);
        vBox.setSpacing(10);
        vBox.getChildren().addAll(connectedLabel, settingsLabel);

        circle_connected = NodeUtils.getCircleObject("#1fb92e", 5);
        HBox.setMargin(circle_connected, new Insets(15, 10, 0, 0));

        connectionFailedHyperLink = NodeUtils.getHyperLinkObject("Retry again!");
        connectionFailedHyperLink.setId("custom-hyperlink");
        connectionFailedHyperLink.setPadding(new Insets(10, 15, 0, 0));
        // The retry link starts the same test as the initial check, which shows the spinner again.
        connectionFailedHyperLink.setOnAction((e) -> {
        	callConnectionTest();
        });
        // Hidden and unmanaged from the start, so the link takes no layout space until a failed
        // connection reveals it.
        setHyperLinkStatus(false);
        
        progressIndicator = new ProgressIndicator();
        progressIndicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
        setProgressStatus(false);

        connected_Hbox.getChildren().addAll(microchipLogo, NodeUtils.getEmptyResizableRegion_HGrow(),
        		progressIndicator,connectionFailedHyperLink,vBox, circle_connected);

        this.getChildren().add(connected_Hbox);

        latestUpdates = new LatestNewsGUI();
        this.getChildren().add(latestUpdates);

        togglePane = new TogglePane(mainLayout,contentManger);
        setTogglePane(false);
        this.getChildren().add(togglePane);
    }
    
    private void createContextMenu(Label settingsLabel){
    	topsettingsmenu = new ContextMenu();

        NodeUtils.SettingsMenuItems[] szTopSettingsOption = NodeUtils.SettingsMenuItems.values();
         topmenuItem = new MenuItem[szTopSettingsOption.length];
        
        for(int i=0;i<szTopSettingsOption.length;i++){
        	topmenuItem[i] = new MenuItem(szTopSettingsOption[i].getName());
        	topsettingsmenu.getItems().add(topmenuItem[i]);
        	// All items share one handler. The controller tells them apart through the MenuItem
        	// taken from the event source, and the menu is hidden after dispatch.
        	topmenuItem[i].setOnAction((e) -> {
              MenuItem obj = (MenuItem) e.getSource();
            objDownloaderController.contentManagerSettingsMenuActionPerformed(obj);
              topsettingsmenu.hide();
            });
        }
        // Disabled states are recomputed on each click, so the menu reflects current activity when
        // it opens. It appears at the click's screen coordinates.
        settingsLabel.setOnMouseClicked((MouseEvent e) -> {
        	updateMenuItemStatus();
        	topsettingsmenu.show(settingsLabel, e.getScreenX(), e.getScreenY());
        });
    }
    
    /**
     * Maps each item back to its enum value by its text. Only REFRESH_CONTENT_MANAGER and
     * CHANGE_LOCAL_HARMONY_DIRECTORY are disabled while busy; every other option is left
     * unchanged.
     */
    private void updateMenuItemStatus(){
    	boolean bStatus = getContentmanagerOperationsStatus();
    	for(MenuItem item: topmenuItem){
     		NodeUtils.SettingsMenuItems settingsOption = NodeUtils.getSettingsMenuItemsIndex(item.getText());
     		switch(settingsOption){
     		case REFRESH_CONTENT_MANAGER:
     		case CHANGE_LOCAL_HARMONY_DIRECTORY:
     			item.setDisable(bStatus);
     			break;
     		}
    	}
    }
    
    /**
     * Counts as busy while the catalog is loading. Otherwise it defers to the controller's
     * progress-indicator status.
     */
    private boolean getContentmanagerOperationsStatus(){
    	if(objDownloaderController.objGUI.bCatalogLoadingStatus)return true;
    	    	
    	return objDownloaderController.getProgressIndicatorStatus();
    	
    }
    
    
    /**
     * The spinner shown here is hidden again in connectionResult or updatelatestRemoteList.
     */
    public void callConnectionTest (){
		setProgressStatus(true);
		GitService.getGitService("javafx").testConnection(HUtils.repoTestUrl,
				new CheckInternetConnectionWorker(objDownloaderController)::connectionStatus);
    }

    public void connectionResult (String result){
        setProgressStatus(false);
        // Only the exact string "Failure" counts as a failure; any other value is treated as
        // connected.
        if (result.equals("Failure")) {
        	HUtils.isConnected.set(false);
            // The alert is queued onto the JavaFX application thread through runLater.
            Platform.runLater(() -> {
                // Update UI here.
                CustomAlert.getInstance().showError("Failed to connect to remote due to no internet connection (or) invalid remote url.\n\nPlease retry again!");
            });
            updateConnectionStatusPane(false);
            updateLocalReposBasedOnInternet(false);
        } else {
        	HUtils.isConnected.set(true);
            updateConnectionStatusPane(true);
            updateLocalReposBasedOnInternet(true);
        }
    }

    public void updateConnectionStatusPane(boolean bConnectionStatus){
         if (bConnectionStatus) {
            connectedLabel.setText("Connected");
            circle_connected.setFill(Color.valueOf("#1fb92e"));
            setHyperLinkStatus(false);
        } else {
            connectedLabel.setText("Connection failed");
            circle_connected.setFill(Color.valueOf("#ff0000"));
             setHyperLinkStatus(true);
        }
    }

    /**
     * Setting managed to false removes the link from layout as well as hiding it, so neighbouring
     * nodes close the gap.
     */
    private void setHyperLinkStatus (boolean bStatus){
    	connectionFailedHyperLink.setManaged(bStatus);
    	connectionFailedHyperLink.setVisible(bStatus);
    }
    
    private void setProgressStatus (boolean bStatus){
    	// Uses the same visible and managed pairing as the link, so an idle spinner takes no
    	// space.
    	progressIndicator.setManaged(bStatus);
    	progressIndicator.setVisible(bStatus);
    }

    public void setTogglePane (boolean bStatus){
    	togglePane.setVisible(bStatus);
    	togglePane.setManaged(bStatus);
    }

    private void updateLocalReposBasedOnInternet (boolean isConnected){
         //update layout based on connectivity
        if (isConnected && (objDownloaderController.objGUI.gitRemoteRepoList.isEmpty())) {
            setProgressStatus(true);
    		GitService.getGitService("javafx").fetchRemoteRepos(HUtils.repoTestUrl,
    				this::updatelatestRemoteList);

        } else {
            updateLocal(isConnected);
        }
    }

    private void updateLocal (boolean isConnected){
         // Each local component gets the connectivity flag and its remote repo, found by the
         // component's repo name.
         objDownloaderController.objGUI.fnget_Local_Component_Objects_List().forEach((objLocal)
				->objLocal.internetConnectionStatus(isConnected, objDownloaderController.fngetGiteRemoteRepo_ByRepoName(objLocal.fnGetRepoName())));
    }

    private void updatelatestRemoteList (List<RemoteRepo> remoteList) {
        setProgressStatus(false);
            // Empties the previous list object before the field is pointed at the fetched list.
            // Local components are then updated against the new list, and the remote component box
            // is cleared and refilled.
            objDownloaderController.objGUI.gitRemoteRepoList.clear();
            objDownloaderController.objGUI.gitRemoteRepoList= remoteList;
            updateLocal(true);

            objDownloaderController.objGUI.vboxRemoteComponentsParent.getChildren().clear();
            objDownloaderController.objGUI.fnAdd_Inner_Remote_Components(objDownloaderController.objGUI.vboxRemoteComponentsParent);

    }
    

    public void setDisableHyperLinkRetry(boolean bStatus){
        // Does nothing while the retry link is hidden, so disabling it only matters once a failure
        // has shown it.
        if(!connectionFailedHyperLink.isVisible())return;
            connectionFailedHyperLink.setDisable(bStatus);
    }
}

/*
 * Builds and maintains the JavaFX window for managing packages. The window has a top bar, a global
 * download header with three fading dots, and a stack pane in which a loading overlay sits above a
 * scroll pane holding the "Local Packages" and "Remote Packages" titled panes. Calls must follow a
 * set order: the constructor records the stage and paths in HUtils statics,
 * fnCreateInitialLoadingWindow builds the scene with the overlay showing, and
 * fnSwitchToDownloaderGUI fills both sections from the repo lists and removes the overlay. After
 * that, moveRemoteToLocalConsumer and localComponentDeleted move single rows between the sections.
 * Each move keeps every row VBox, its UI list and the repo lists in step, then re-stripes the rows
 * and realigns the name column using the static maximum widths.
 */
package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.component.multiplecheckout.manifest.LoadManifest;
import com.microchip.contentmanager.gui.license.LicenseDialog;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javafx.animation.FadeTransition;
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

public class ContentManagerGUI {
    /*$TITLED_PANE$*/
    TitledPane titledPaneLocal, titledPaneRemote;
    /*#TITLED_PANE$*/

    /*$SCROLL_PANE$*/
    ScrollPane scrollPaneComponentsParent;
    /*#SCROLL_PANE$*/

    /*$CHECK_BOX$*/
    CheckBox checkboxRemoteSelectAll;
    /*#CHECK_BOX$*/

    /*$HYPER_LINK$*/
    Hyperlink hyperlinkRemoteDownload, hyperlinkRemoteViewAllLicense;
    /*#HYPER_LINK$*/

    /*$LAYOUT$*/
    BorderPane mainLayout;
    /**
     * Center column of the window; it is also handed to TopConent and holds the progress header
     * followed by stackPaneReposParent.
     */
    VBox contentMangerVBox;
    /*#LAYOUT$*/

    /*$LABEL$*/
    Label labelProgressbarHeading;
    /*#LABEL$*/

    /*$OTHERS_UI$*/
    public TopConent topContent;
    /**
     * Sizes both arrays below, but fnCreateTopProgressPane places circles[0] to circles[2] into
     * the header by fixed index.
     */
    int nNumberofDots = 3;
    FadeTransition[] fadeTransition = new FadeTransition[nNumberofDots];
    Circle[] circles = new Circle[nNumberofDots];
    /**
     * Row containers whose children are the same objects, in the same order, as localUIList and
     * remoteUIList; the add/remove helpers change both together.
     */
    public VBox vboxLocalComponentsParent, vboxRemoteComponentsParent;
    /**
     * szAlternateColor is a bare color value spliced into a style string, while szWhiteColor is
     * already a complete style declaration.
     */
    String szAlternateColor = "#ADDFFF", szWhiteColor = "-fx-background-color: white;";
    public GlobalProgressBar objGlobalProgress;
    /*#OTHERS_UI$*/

    //context
    ContentManagerGUIController objDownloaderController;

    //lists
    public ArrayList<LocalUIComponent> localUIList;
    /**
     * Holds only the remote rows actually shown, after the filters in fnCreate_Remote_UI_Object.
     */
    public ArrayList<RemoteUIComponent> remoteUIList;

    /**
     * These store the caller's list objects, not copies, so the add/remove in the move methods and
     * clearObjects also change the lists the caller holds.
     */
    public List<RemoteRepo> gitRemoteRepoList;
    public List<LocalRepo> gitLocalRepoList;
    /**
     * Names of required remote repos whose rows have a locked checkbox; rebuilt each time the
     * remote rows are filled.
     */
    HashSet<String> defaultDownloadRemoteRepos;

    /**
     * Static and shared across instances; fnSwitchToDownloaderGUI appends every remote repo name,
     * and clearObjects does not reset it.
     */
    public static ArrayList<String> validRepoNamesList = new ArrayList<>();

    //others
    StackPane stackPaneReposParent;
    /**
     * Overlay kept as a field so showLoadingScreen can put it back on top and
     * fnSwitchToDownloaderGUI can take it off.
     */
    VBox vboxLoadingScreen;

    Scene sceneParent;
    public LicenseDialog objLicense;

    /**
     * Static pixel widths for the repo-name column, so that rows in one section line up; each move
     * widens them as needed.
     */
    public static double nMaxRepoNameWidthRemote = 0, nMaxRepoNameWidthLocal = 0;

    /**
     * True while the catalog overlay is meant to be showing; set by the loading methods and
     * cleared when rows are built or on clearObjects.
     */
    public boolean bCatalogLoadingStatus = false;
    /*$ENUM$*/
    public enum ComponentType {
        /**
         * The enum names ("Local", "Remote") serve as string type tags, both for the components
         * and for fnReAlign_Pacakge.
         */
        Local,
        Remote
    }
    /*#ENUM$*/

    public ContentManagerGUI(Stage parent, String szLocalHarmonyPath, String szGitRepoPath, String stRepoPathFull) {
        // HUtils.mainStage must be set before the title line below, which reads it back.
        HUtils.mainStage = parent;
        HUtils.localHarmonyPath = szLocalHarmonyPath;
        HUtils.repoTestUrl = stRepoPathFull;

        /*$SET_TITLE$*/
        HUtils.mainStage.setTitle("Harmony Content Manager " + " " + getVersion(szLocalHarmonyPath));
        /*#SET_TITLE$*/

        objDownloaderController = new ContentManagerGUIController(this, szGitRepoPath);

        objLicense = new LicenseDialog(parent);

        // The constructor only creates empty containers; no visible content exists until
        // fnCreateInitialLoadingWindow runs.
        mainLayout = new BorderPane();
        contentMangerVBox = new VBox();
        stackPaneReposParent = new StackPane();

        localUIList = new ArrayList<>();
        remoteUIList = new ArrayList<>();
        defaultDownloadRemoteRepos = new HashSet<>();
    }

    /**
     * The path argument is ignored; the version comes from HUtils alone.
     */
    private String getVersion(String localpath) {
        return HUtils.getContentManagerVersion();
    }

    /**
     * Must run after the constructor and before fnSwitchToDownloaderGUI, because it creates
     * topContent, the titled panes, the dots, objGlobalProgress and the overlay that later methods
     * use.
     */
    public void fnCreateInitialLoadingWindow() {
        System.out.println("Creating Intial Loading Screen..");
        Logger.getLogger().info("GUI","Creating Intial Loading Screen..");
        bCatalogLoadingStatus = true;
        /*$INTIALCOMPONENTS$*/
        mainLayout.setStyle(szWhiteColor);

        topContent = new TopConent(mainLayout, contentMangerVBox, objDownloaderController);
        // Retry stays disabled while the catalog loads; updateRequiredDataAfterObjectCreation
        // enables it again.
        topContent.updateConnectionStatusPane(HUtils.isConnected.get());
        topContent.setDisableHyperLinkRetry(true);
        mainLayout.setTop(topContent);
        mainLayout.setCenter(getContentManger());
        mainLayout.setBottom(new BottomContent());

        // The preferred size follows the factored window size, clamped to between 650 and 1024
        // pixels wide and between 650 and 950 pixels tall.
        mainLayout.setPrefSize(HUtils.getWindow_Width_Factored(), HUtils.getWindow_Height_Factored());
        mainLayout.setMaxSize(1024, 950);
        mainLayout.setMinSize(650, 650);

        sceneParent = new Scene(mainLayout);
        // The stylesheet is resolved relative to this class's package; if it is not found,
        // getResource returns null and toExternalForm throws.
        sceneParent.getStylesheets().add(getClass().getResource("contentManagerCSS.css").toExternalForm());
        NodeUtils.setScene_Custom(sceneParent, HUtils.mainStage, HUtils.getWindow_Width_Factored(), HUtils.getWindow_Height_Factored());
        /*#INTIALCOMPONENTS$*/
    }

    /**
     * The overlay must have been removed first; adding a node that is already a child of the
     * StackPane makes JavaFX throw.
     */
    public void showLoadingScreen() {
        bCatalogLoadingStatus = true;
        stackPaneReposParent.getChildren().add(vboxLoadingScreen);
        stackPaneReposParent.requestLayout();
    }

    private VBox getContentManger() {
        /*$MAINMANGERPANE$*/
        contentMangerVBox.setStyle(szWhiteColor);

        // The progress header is added first so that it sits above the package list.
        fnCreateTopProgressPane(contentMangerVBox);

        VBox vbox_all_components_parent = new VBox();
        fnCreateTitledPane(vbox_all_components_parent);

        scrollPaneComponentsParent = fnGetScrollPane(vbox_all_components_parent);
        scrollPaneComponentsParent.getStyleClass().add("custom-scroll-border");

        // Order matters: a StackPane draws later children on top, so the overlay added next covers
        // the scroll pane.
        stackPaneReposParent.getChildren().add(scrollPaneComponentsParent);

        stackPaneReposParent.getChildren().add(fngetLoadingScreen());
        stackPaneReposParent.getStyleClass().add("custom-scroll-border");




        contentMangerVBox.getChildren().addAll(
                stackPaneReposParent
        );

        /*#MAINMANGERPANE$*/
        return contentMangerVBox;
    }

    /**
     * Both texts are fixed when the overlay is created from HUtils.isConnected; showLoadingScreen
     * reuses this node, so the texts do not change later.
     */
    private VBox fngetLoadingScreen() {
        /*$LOADINGSCREENVBOX$*/
        vboxLoadingScreen = new VBox(10);

        // Height is (window height − 50) × Y factor; for example, a 700 px window with factor 1.0
        // gives 650.
        vboxLoadingScreen.setPrefSize(HUtils.getWindow_Width_Factored(), ((HUtils.getWindow_Height() - 50) * HUtils.fngetY_Factor()));

        // A half-transparent grey, so the list under the overlay stays faintly visible.
        vboxLoadingScreen.setStyle("-fx-background-color: rgba(159, 159, 159, 0.5)");
        vboxLoadingScreen.setAlignment(Pos.CENTER);

        //labels
        Label label_Status = new Label();
        label_Status.setTextFill(Color.GREEN);
        label_Status.setFont(Font.font("Tahoma", FontWeight.BOLD, 20));

        //label
        Label label = new Label();
        label.setFont(Font.font("Tahoma", FontWeight.BOLD, 15));

        if (HUtils.isConnected.get()) {
            label_Status.setText("Connection test was successful");
            label.setText("Loading catalog information. Please wait...");
        } else {
            label_Status.setText("Connection test was failed!");
            label.setText("Loading local packages catalog information. Please wait...");
        }

        ProgressIndicator progressIndicator = new ProgressIndicator();

        vboxLoadingScreen.getChildren().addAll(
                label_Status,
                label,
                progressIndicator
        );

        /*#LOADINGSCREENVBOX$*/
        return vboxLoadingScreen;
    }

    /**
     * Steps run in order: store the lists, compute the name widths, build both sections, refresh
     * the dependent controls, and only then remove the overlay.
     */
    public void fnSwitchToDownloaderGUI(List<RemoteRepo> remoteRepos, List<LocalRepo> localRepos) {
        System.out.println("Catalog information Success, Now switching to Downloader UI");
        Logger.getLogger().info("GUI","Catalog information Success, Now switching to Downloader UI");
        bCatalogLoadingStatus = false;

        gitRemoteRepoList = remoteRepos;
        gitLocalRepoList = localRepos;
        updateValidRepoNamesList(remoteRepos);

        // The remote width is computed from both the remote and the local list.
        nMaxRepoNameWidthRemote = HUtils.fngetMaxStringPixelWidth_Remote(gitRemoteRepoList, gitLocalRepoList);
        nMaxRepoNameWidthLocal = HUtils.fngetMaxStringPixelWidth_Local(gitLocalRepoList);

        // Each call replaces the content of both titled panes, so calling this again rebuilds the
        // rows from scratch.
        fnAdd_LocalPackageComponents(titledPaneLocal);
        fnAdd_RemotePackageComponents(titledPaneRemote);
        updateRequiredDataAfterObjectCreation();
        stackPaneReposParent.getChildren().remove(vboxLoadingScreen);
        stackPaneReposParent.requestLayout();
    }

    private void updateValidRepoNamesList(List<RemoteRepo> remoteRepos) {
        remoteRepos.forEach(repo -> validRepoNamesList.add(repo.getName()));
    }

    /**
     * Runs after the first build and after every move: the toggle pane follows whether any local
     * rows exist, and Retry is enabled again.
     */
    private void updateRequiredDataAfterObjectCreation() {
        updateTogglePaneStatus();
        topContent.setDisableHyperLinkRetry(false);
        objDownloaderController.updateDependencyButtonStatus_LocalUI();
    }

    private ScrollPane fnGetScrollPane(Parent content) {
        /*$SCROLLPANE$*/
        ScrollPane sp = new ScrollPane();
        sp.setContent(content);
        // Rows stretch to the viewport width and never scroll horizontally.
        sp.setFitToWidth(true);
        sp.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        /*#SCROLLPANE$*/
        return sp;
    }

    /**
     * Builds the toolbar and the rows for the local section, then sets them as the pane's content.
     */
    private void fnAdd_LocalPackageComponents(TitledPane parent_local) {
        VBox vbox_parent = new VBox(5);
        vbox_parent.setStyle(szWhiteColor);
        vbox_parent.setPadding(new Insets(10, 10, 10, 10));

        HBox hbox_controller = new HBox(10);

        CheckBox checkbox_Local_SelectAll = NodeUtils.getCheckBoxObject("Select All");
        // Select All ticks or unticks every row in localUIList.
        checkbox_Local_SelectAll.setOnAction((event) -> {
            CheckBox obj = (CheckBox) event.getSource();
            fnSelectAllActionPerformed_Local(obj.isSelected());
        });

        Hyperlink hyperlink_clean = NodeUtils.getHyperLinkObject("Clean Selected");
        hyperlink_clean.setTooltip(new Tooltip("click here to clean selected packages"));
        hyperlink_clean.setOnAction((event) -> {
            // Each bulk action unticks Select All before handing off to the controller, so the
            // header box does not stay ticked over rows that have changed.
            checkbox_Local_SelectAll.setSelected(false);
            objDownloaderController.fnClean_Selected();
        });

        Hyperlink hyperlink_update = NodeUtils.getHyperLinkObject("Update Selected");
        hyperlink_update.setTooltip(new Tooltip("click here to update selected packages"));
        hyperlink_update.setOnAction((event) -> {
            checkbox_Local_SelectAll.setSelected(false);
            objDownloaderController.fnUpdate_Selected();
        });

        Hyperlink hyperlink_delete = NodeUtils.getHyperLinkObject("Delete Selected");
        hyperlink_delete.setTooltip(new Tooltip("click here to delete selected packages"));
        hyperlink_delete.setOnAction((event) -> {
            checkbox_Local_SelectAll.setSelected(false);
            objDownloaderController.deleteSelected();
        });

        // Created anew on every build, so getCheckoutManifestObject returns null until the first
        // fnSwitchToDownloaderGUI call.
        checkoutManifest = new LoadManifest(objDownloaderController);
        hbox_controller.getChildren().addAll(
                checkbox_Local_SelectAll,
                hyperlink_clean,
                hyperlink_update,
                hyperlink_delete,
                NodeUtils.getEmptyResizableRegion_HGrow(),
                checkoutManifest.getCheckoutManifestHperLink()
        );

        /*$AddComponents$*/
        vbox_parent.getChildren().add(hbox_controller);
        // fngetTitledPaneObject expands new panes, so the local pane is collapsed here explicitly;
        // updateComponentMoveActionCommonChanges expands it again.
        parent_local.setExpanded(false);


        vboxLocalComponentsParent = new VBox();
        fnAdd_Inner_Local_Components(vboxLocalComponentsParent);
        vbox_parent.getChildren().add(vboxLocalComponentsParent);
        /*#AddComponents$*/

        parent_local.setContent(vbox_parent);
    }

    /**
     * Same layout as the local section, but the Select All box and the links are kept in fields.
     */
    private void fnAdd_RemotePackageComponents(TitledPane parent_remote) {
        VBox vbox_parent = new VBox(5);
        vbox_parent.setStyle(szWhiteColor);
        vbox_parent.setPadding(new Insets(10, 10, 10, 10));

        HBox hbox_controller = new HBox(10);

        /*$CHECK_BOX_FIRST_LOACL$*/
        checkboxRemoteSelectAll = NodeUtils.getCheckBoxObject("Select All");
        checkboxRemoteSelectAll.setOnAction((event) -> {
            CheckBox obj = (CheckBox) event.getSource();
            fnSelectAllActionPerformed_Remote(obj.isSelected());
        });
        /*#CHECK_BOX_FIRST_LOACL$*/

        /*$HYPER_LINK_FIRST_LOCAL$*/
        hyperlinkRemoteDownload = NodeUtils.getHyperLinkObject("Download Selected");
        hyperlinkRemoteDownload.setTooltip(new Tooltip("click here to download selected packages"));
        hyperlinkRemoteDownload.setOnAction((event) -> {
            // Select All is unticked before a bulk download, as the local actions do.
            checkboxRemoteSelectAll.setSelected(false);
            objDownloaderController.fnDownloadAction_Multiple();
        });

        hyperlinkRemoteViewAllLicense = NodeUtils.getHyperLinkObject("View & Accept All Licenses");
        hyperlinkRemoteViewAllLicense.setTooltip(new Tooltip("click here to view & accept all licenses"));
        hyperlinkRemoteViewAllLicense.setOnAction((event) -> {
            objDownloaderController.fnViewLicenseActionPerformed_All();
        });
        /*#HYPER_LINK_FIRST_LOCAL$*/

        /*$AddComponent$*/
        hbox_controller.getChildren().addAll(
                checkboxRemoteSelectAll,
                hyperlinkRemoteDownload,
                NodeUtils.getEmptyResizableRegion_HGrow(),
                hyperlinkRemoteViewAllLicense
        );

        vbox_parent.getChildren().add(hbox_controller);
        /*#AddComponent$*/

        vboxRemoteComponentsParent = new VBox();
        fnAdd_Inner_Remote_Components(vboxRemoteComponentsParent);
        vbox_parent.getChildren().add(vboxRemoteComponentsParent);
        parent_remote.setContent(vbox_parent);
    }

    /**
     * Clears localUIList but not parent; the builder passes it a new, empty VBox.
     */
    private void fnAdd_Inner_Local_Components(VBox parent) {
        localUIList.clear();
        for (LocalRepo obj : gitLocalRepoList) {
            if (obj.getName().equalsIgnoreCase(HUtils.contentManagerDirectoryName))    //The content manager's own repository is not listed
                continue;
            LocalUIComponent objLocal = fnCreate_Local_UI_Object(obj);
            parent.getChildren().add(objLocal);

            localUIList.add(objLocal);
        }

        // Stripes are applied only after all rows are added, so they follow the final order.
        fnChangeAlternateColor_Component(parent);
    }

    private LocalUIComponent fnCreate_Local_UI_Object(LocalRepo obj) {
        return new LocalUIComponent(ComponentType.Local.name(), obj, objDownloaderController);
    }

    /**
     * Clears both collections but leaves any children parent already has.
     */
    public void fnAdd_Inner_Remote_Components(VBox parent) {
        defaultDownloadRemoteRepos.clear();
        remoteUIList.clear();

        for (RemoteRepo obj : gitRemoteRepoList) {
            if (obj.getName().equalsIgnoreCase(HUtils.contentManagerDirectoryName))    //The content manager's own repository is not listed
                continue;
            RemoteUIComponent objRemote = fnCreate_Remote_UI_Object(obj);
            // A null return means the repo failed a filter; that repo simply gets no row.
            if (objRemote == null) continue;

            parent.getChildren().add(objRemote);

            remoteUIList.add(objRemote);
        }

        fnChangeAlternateColor_Component(parent);
    }

    /**
     * Filters in order: null repo, status not OK, no tags, already present locally, and no
     * license; any failure returns null.
     */
    private RemoteUIComponent fnCreate_Remote_UI_Object(RemoteRepo objRemoteGit) {
        if (!Objects.nonNull(objRemoteGit))
            return null;
        if (objRemoteGit.status != RemoteRepo.Status.OK)
            return null;
        if (objRemoteGit.getTags().isEmpty()) return null;//Not have any verison, so, we need not allow this package

        if (objDownloaderController.fnCheckIsAvailableInLocal(objRemoteGit.getName()))// If created in local, we need not show the same thing here also
            return null;

        if (!HUtils.IsLicenseAvailable(objRemoteGit.getName(), gitRemoteRepoList))// Packages without a license are not listed
            return null;


        RemoteUIComponent objRemote = new RemoteUIComponent(ComponentType.Remote.name(), objRemoteGit, objDownloaderController);
        // Required packages cannot be unticked, and their names are recorded as default downloads.
        if (objRemoteGit.getRequired()) {
            objRemote.fnSetCheckBoxNotEditable(true);
            defaultDownloadRemoteRepos.add(objRemoteGit.getName());
        }
        return objRemote;
    }

    private void fnChangeAlternateColor_Component(VBox parent) {
        /** Change in alternate rows the background color */

        int i = 1;
        // The counter starts at 1, so the first row gets the alternate color, the second white,
        // the third the alternate color again; every child is rewritten so stripes stay correct
        // after rows move.
        for (Node node : parent.getChildren()) {
            if (i % 2 == 0) node.setStyle(szWhiteColor);
            else node.setStyle("-fx-background-color:   " + szAlternateColor + ";");

            i = i + 1;
        }
    }

    /**
     * Local is placed above Remote inside the scrolled VBox.
     */
    private void fnCreateTitledPane(VBox parent) {
      /*$TitleArea1$*/
        titledPaneLocal = fngetTitledPaneObject("Local Packages");
        titledPaneLocal.setAlignment(Pos.CENTER);
       /*#TitleArea1$*/

       /*$TitleArea2$*/
        titledPaneRemote = fngetTitledPaneObject("Remote Packages");
        titledPaneRemote.setAlignment(Pos.CENTER);
       /*#TitleArea2$*/

      /*   $Panecomp$*/
        parent.getChildren().addAll(titledPaneLocal, titledPaneRemote);
        /* #Panecomp$*/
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
     * Builds the label, three dots and progress bar, then hides them all through
     * fnSetGlobalProgressBarVisibleStatus.
     */
    private void fnCreateTopProgressPane(VBox parent) {
        //create Hbox for the first line title
        /*$HBOXTOP$*/
        HBox hbox_moving = new HBox();
        hbox_moving.setSpacing(5);
        hbox_moving.setPadding(new Insets(5, 0, 0, 0));
        hbox_moving.setAlignment(Pos.BASELINE_LEFT);
        /*#HBOXTOP$*/

        //create label heading
        /*$LABELHEADING$*/
        labelProgressbarHeading = new Label();
        labelProgressbarHeading.setPadding(new Insets(0, 10, 0, 10));
        labelProgressbarHeading.setText("Global Download Status");
        labelProgressbarHeading.setFont(Font.font("Tahoma", FontWeight.THIN, 15));
        /*#LABELHEADING$*/

        //create 3 suspenision nodes which will show on right of label
        /*$CIRCLES$*/
        for (int i = 0; i < nNumberofDots; i++) {
            circles[i] = NodeUtils.getCircleObject("#000000", 2);
            // Durations are 0.5 + i seconds (0.5, 1.5 and 2.5), so the dots blink out of step; the
            // transitions are stored, not started.
            fnAddFadeTransition(i, circles[i], 0.5 + i);
        }
        /*#CIRCLES$*/

        /*$ADD_IN_HBOXTOP$*/
        hbox_moving.getChildren().addAll(labelProgressbarHeading, circles[0], circles[1], circles[2], NodeUtils.getEmptyResizableRegion_HGrow());
        parent.getChildren().add(hbox_moving);
       /*#ADD_IN_HBOXTOP$*/

      /*  $PROGRESS_BAR$*/
        //set Progress Bar
        objGlobalProgress = new GlobalProgressBar();
        // objGlobalProgress is added under the dot row, inside the same parent.
        objGlobalProgress.setPadding(new Insets(0, 0, 5, 0));
        //add to parent
        parent.getChildren().add(objGlobalProgress);
      /*  #PROGRESS_BAR$*/

        //by default off all these components visible status
        fnSetGlobalProgressBarVisibleStatus(false);
    }

    /**
     * Each cycle fades a dot from fully visible to invisible and then restarts from visible, with
     * no reverse, repeating until stop().
     */
    private FadeTransition fnAddFadeTransition(int index, Circle objCircle, double time) {
        fadeTransition[index] = new FadeTransition(Duration.seconds(time), objCircle);
        fadeTransition[index].setFromValue(1.0);
        fadeTransition[index].setToValue(0.0);
        fadeTransition[index].setCycleCount(FadeTransition.INDEFINITE);
        return fadeTransition[index];
    }

    /**
     * Setting managed to false as well means hidden nodes take no layout space; this relies on
     * fnCreateTopProgressPane having filled the arrays.
     */
    public void fnSetGlobalProgressBarVisibleStatus(boolean bStatus) {
        labelProgressbarHeading.setVisible(bStatus);
        labelProgressbarHeading.setManaged(bStatus);

        for (int i = 0; i < nNumberofDots; i++) {
            circles[i].setVisible(bStatus);
            circles[i].setManaged(bStatus);
        }

        objGlobalProgress.fnSetComponentStatus(bStatus);

        // Animations run only while the header is visible.
        for (int i = 0; i < nNumberofDots; i++) {
            if (bStatus)
                fadeTransition[i].play();
            else fadeTransition[i].stop();
        }
    }

    private void fnSelectAllActionPerformed_Local(boolean bStatus) {
        for (LocalUIComponent obj : fnget_Local_Component_Objects_List())
            obj.fnSetCheckBoxStatus(bStatus);
    }

    private void fnSelectAllActionPerformed_Remote(boolean bStatus) {
        for (RemoteUIComponent obj : fnget_Remote_Component_Objects_List())
            obj.fnSetCheckBoxStatus(bStatus);
    }


    /**
     * Only the named section gets the new width, but both sections are re-striped, because one
     * gained a row and the other lost one.
     */
    private void updateComponentMoveActionCommonChanges(String szPackageType) {
        fnReAlign_Pacakge(szPackageType);
        fnChangeAlternateColor_Component(vboxLocalComponentsParent);
        fnChangeAlternateColor_Component(vboxRemoteComponentsParent);
        titledPaneLocal.setExpanded(true);
        updateRequiredDataAfterObjectCreation();
        stackPaneReposParent.requestLayout();
    }

    /**
     * The local row is always removed, but a remote row is added only if the repo passes the
     * remote filters.
     */
    public void localComponentDeleted(LocalUIComponent objLocalCom) {
        fnRemoveLocalComponent(objLocalCom);
        fnMoveComponentFrom_Local_To_Remote(objLocalCom);
        // The destination list is realigned: its width may have grown.
        updateComponentMoveActionCommonChanges(ComponentType.Remote.name());
        // Clears only the parameter; other references to the component are unaffected.
        objLocalCom = null;
    }

    private void updateTogglePaneStatus() {
        topContent.setTogglePane(!localUIList.isEmpty());
    }

    /**
     * A remote row with the repo's name must exist, or objRemote is null and the next line throws.
     */
    public void moveRemoteToLocalConsumer(LocalRepo repo) {
        RemoteUIComponent objRemote = objDownloaderController.fnget_RemoteUIComponentObject_By_ComponentName(repo.getName());
        objRemote.setProgress(1.0);
        // Folds the moved row's name width into the local maximum before the local section is
        // realigned.
        nMaxRepoNameWidthLocal = HUtils.fngetMaxValue(nMaxRepoNameWidthLocal, objRemote.fnGetRepoNameRegionWidth());

        // The new local repo takes on the latest remote version shown by the old row.
        repo.remoteVersion = objRemote.szLatestVersionRemote;

        gitLocalRepoList.add(repo);
        LocalUIComponent objNewLocal = fnCreate_Local_UI_Object(repo);

        fnAddLocalComponent(objNewLocal);

        //Need to remove remote object
        fnRemoveRemoteComponent(objRemote);
        // Realigns the local side, which received the row.
        updateComponentMoveActionCommonChanges(ComponentType.Local.name());
        objRemote = null;
    }




    /**
     * The repo leaves the local list even when no remote row can be built, for example when it has
     * no tags or license.
     */
    private void fnMoveComponentFrom_Local_To_Remote(LocalUIComponent objLocal) {
        gitLocalRepoList.remove(objLocal.gitLocalRepo);
        RemoteUIComponent objNewRemote = fnCreate_Remote_UI_Object(objDownloaderController.fngetGiteRemoteRepo_ByRepoName(objLocal.fnGetRepoName()));

        if (objNewRemote == null) return;

        // Widens the remote width only when a row is actually added.
        nMaxRepoNameWidthRemote = HUtils.fngetMaxValue(nMaxRepoNameWidthRemote, objLocal.fnGetRepoNameRegionWidth());

        fnAddRemoteComponent(objNewRemote);
    }


    /**
     * Each of these helpers keeps the VBox children and the matching UI list changed together.
     */
    private void fnRemoveLocalComponent(LocalUIComponent objComponent) {
        vboxLocalComponentsParent.getChildren().remove(objComponent);
        vboxLocalComponentsParent.getParent().requestLayout();

        localUIList.remove(objComponent);
    }

    private void fnAddLocalComponent(LocalUIComponent objComponent) {
        vboxLocalComponentsParent.getChildren().add(objComponent);
        vboxLocalComponentsParent.getParent().requestLayout();

        localUIList.add(objComponent);

    }

    private void fnRemoveRemoteComponent(RemoteUIComponent objComponent) {
        vboxRemoteComponentsParent.getChildren().remove(objComponent);
        vboxRemoteComponentsParent.getParent().requestLayout();

        remoteUIList.remove(objComponent);

    }

    private void fnAddRemoteComponent(RemoteUIComponent objComponent) {
        vboxRemoteComponentsParent.getChildren().add(objComponent);
        vboxRemoteComponentsParent.getParent().requestLayout();

        remoteUIList.add(objComponent);
    }

    /**
     * Any type string other than "Local" realigns the remote section.
     */
    private void fnReAlign_Pacakge(String szType) {
        if (szType.equals(ContentManagerGUI.ComponentType.Local.name())) {
            for (LocalUIComponent obj : fnget_Local_Component_Objects_List())
                obj.fnSetRepoNameRegionWidth(nMaxRepoNameWidthLocal);
        } else {
            for (RemoteUIComponent obj : fnget_Remote_Component_Objects_List())
                obj.fnSetRepoNameRegionWidth(nMaxRepoNameWidthRemote);
        }
    }

    /**
     * Needs the row VBoxes from fnSwitchToDownloaderGUI; it empties the rows and shared state but
     * leaves the toolbars inside the titled panes.
     */
    public void clearObjects() {
        bCatalogLoadingStatus = false;
        vboxLocalComponentsParent.getChildren().clear();
        vboxRemoteComponentsParent.getChildren().clear();
        defaultDownloadRemoteRepos.clear();

        gitLocalRepoList.clear();
        gitRemoteRepoList.clear();

        localUIList.clear();
        remoteUIList.clear();

        // Also resets the controller's progress data and its static set of repos being downloaded.
        objDownloaderController.allProgressData.clear();
        ContentManagerGUIController.currentDownloadingRepoNames.clear();
    }

    /**
     * Returns the live list itself, so changes made by callers affect the shown rows.
     */
    public ArrayList<RemoteUIComponent> fnget_Remote_Component_Objects_List() {
        return remoteUIList;
    }

    public ArrayList<LocalUIComponent> fnget_Local_Component_Objects_List() {
        return localUIList;
    }

    /**
     * Assigned only in fnAdd_LocalPackageComponents.
     */
    private LoadManifest checkoutManifest;
    public LoadManifest getCheckoutManifestObject()
    {
        return checkoutManifest;
    }

}

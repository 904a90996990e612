/*
 * A JavaFX row that shows one local repository: a selection checkbox, the repository name with an
 * info link and a version combo box, its dependency list with a checkout button, a progress
 * indicator, an update or synchronized status area, and a settings menu. The constructor reads a
 * LocalRepo and builds these children left to right. The controller reacts to user actions and
 * then calls the matching start, success or failure method for update, clean, checkout or delete.
 * Those methods lock or unlock the row through fnSetChildrenStatus and write results straight into
 * the shared gitLocalRepo fields. The bCleanRequiredLocal and bUpdateRequiredLocal flags decide
 * which graphic labelButtonType shows.
 */
package com.microchip.contentmanager.gui.component;

import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.ContentManagerGUI;
import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.multiplecheckout.dependency.DependencyCheckout;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class LocalUIComponent extends HBox implements ComponentInterface {

    /**
     * Package type given by the caller and returned unchanged by fnGetPackageType.
     */
    String szType = "";
    private String szRepoName;
    /**
     * Both dependency arrays are rebuilt from the repository by setDendendencyData, at
     * construction and again after an update or checkout.
     */
    private String[] szDependancyNameList;
    private String[] szDependancyNameAndVersionList;
    /**
     * Replaced by the map that HUtils.validateVersionMap returns for the repository's
     * dependency-to-version map.
     */
    private Map<String, String> nameAndVersionMap = new HashMap<>();

    private ProgressIndicator progressIndicator;

    private CheckBox checkBoxSelect;
    public String[] szVersionList;
    private Label labelButtonType;
    public Label labelWebLink;

    private VBox vBoxNameAndVersionLocal;
    private ComboBox comboBoxVersionLocal;
    private Label labelUpdateLatestRemoteVersionLocal;
    private Label labelCleanLocal;
    private Label labelSettingsLocal;
    /**
     * Created when the field is set up so that it already exists when the dependency list is laid
     * out and when updateDependencyLablelWithText refills it later.
     */
    private Label labelDependencyList = new Label();

    /**
     * Holds a button only while the update button is on screen; it is set back to null when the
     * synchronized box replaces it.
     */
    private Button buttonUpdateLocal;
    /**
     * Mirrors repo.dirty at construction and then changes through the clean callbacks and
     * setCleanRequiredStatus.
     */
    private boolean bCleanRequiredLocal;
    private boolean bUpdateRequiredLocal;
    private DependencyCheckout buttonCheckoutDependency;

    public ContextMenu settingsMenuLocal;
    private MenuItem[] menuItem;
    public LocalRepo gitLocalRepo;
    ContentManagerGUIController objDownloaderController;

    /**
     * Points to this row so the anonymous combo listener can pass the row to the controller, since
     * "this" inside the listener is the listener.
     */
    LocalUIComponent objCurrentLocal;
    /**
     * Combo value from before the last user change; fnCheckout_Failure restores it, and an empty
     * string means nothing was recorded.
     */
    String szPreviousSelectedVersion = "";

    public LocalUIComponent(String szComponentType, LocalRepo repo_Local, ContentManagerGUIController downloadController) {
        try {
            this.setAlignment(Pos.CENTER);
            this.szType = szComponentType;
            // Dependency data must be loaded before fnAddComponent_DependencyList reads the
            // name-and-version list.
            setDendendencyData(repo_Local);
            szRepoName = repo_Local.getName();
            // The controller must be set before fnCreateProgressBar, because hiding the progress
            // indicator calls back into the controller.
            objDownloaderController = downloadController;
            objCurrentLocal = this;
            fnAddComponent_CheckBox(this);
            bCleanRequiredLocal = repo_Local.dirty;
            bUpdateRequiredLocal = repo_Local.outOfDate;
            gitLocalRepo = repo_Local;
            // Also creates vBoxNameAndVersionLocal, which fnSetRepoNameRegionWidth needs.
            fnAddComponent_NameAndVerstion_Combo_Local(this, szRepoName, repo_Local.versions.toArray(new String[0]), repo_Local.currentVersion);
            fnAddComponent_DependencyList(this);
            fnCreateProgressBar(this);
            fnCreateButton_Local(this, bUpdateRequiredLocal, repo_Local.remoteVersion, bCleanRequiredLocal);
            fnCreateSettingsButton_Local(this);
        } catch (Exception e) {
            Logger.getLogger().error("GUI", e);
            System.out.println(szType + " :->");
            System.out.println("Exception while Loading Repo Name: " + szRepoName);
        }
    }

    private void fnAddComponent_CheckBox(HBox parent) {
        checkBoxSelect = fnGet_CheckBox();
        parent.getChildren().addAll(fngetEmptyRegion(10),
                checkBoxSelect,
                fngetEmptyRegion(20));
    }

    private void fnAddComponent_DependencyList(HBox parent) {
        HBox dependency_box = new HBox(10.0);
        parent.getChildren().addAll(
                fnGet_DependencyVbox(dependency_box, labelDependencyList, fnGetDependencyNameAndVersionList()),
                NodeUtils.getEmptyResizableRegion_HGrow());
        fnCreateCheckoutDependenciesButton(dependency_box);
    }

    /**
     * Builds the name line (bold name, a fixed gap, info icon) above a combo box of all local
     * versions, with the current version already selected.
     */
    private void fnAddComponent_NameAndVerstion_Combo_Local(HBox parent, String szComponentName, String[] szVersionList, String szCurrentVersion) {
        vBoxNameAndVersionLocal = new VBox();
        vBoxNameAndVersionLocal.setAlignment(Pos.CENTER_LEFT);
        this.fnSetRepoNameRegionWidth(ContentManagerGUI.nMaxRepoNameWidthLocal);

        Label label_ComponentName = new Label(szComponentName);
        label_ComponentName.setFont(Font.font("Tahoma", FontWeight.BOLD, HUtils.nRepoNameFontSizeLocal));

        comboBoxVersionLocal = new ComboBox(FXCollections.observableArrayList(szVersionList));
        comboBoxVersionLocal.getSelectionModel().select(szCurrentVersion);

        comboBoxVersionLocal.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // The value is null while the items are cleared, as fnUpdateAction_Success does,
                // so nothing is started then.
                if (newValue == null) {
                    return;
                }

                // Programmatic selections end here. fnCheckout_Success, fnCheckout_Failure and
                // fnUpdateAction_Success set currentVersion before selecting it, so those
                // selections do not start another checkout.
                if (newValue.equals(gitLocalRepo.currentVersion)) {
                    return;
                }

                // currentVersion is set before the controller runs. If the checkout fails,
                // fnCheckout_Failure rolls it back to the value saved here.
                szPreviousSelectedVersion = oldValue;
                gitLocalRepo.currentVersion = newValue;
                objDownloaderController.callCheckForCleanStatusCheckoutAction(objCurrentLocal, comboBoxVersionLocal.getSelectionModel().getSelectedItem().toString());
            }
        });
        HBox hbox_name_Icon = new HBox();
        hbox_name_Icon.setPrefHeight(17.0);
        hbox_name_Icon.getChildren().addAll(label_ComponentName, fngetEmptyRegion_FixedWidth(HUtils.nInfoIconSpaceSize),
                getRepoWebLink(HUtils.nInfoIconSize, HUtils.nInfoIconSize));
        vBoxNameAndVersionLocal.getChildren().addAll(hbox_name_Icon, comboBoxVersionLocal);
        parent.getChildren().addAll(vBoxNameAndVersionLocal, fngetEmptyRegion(40));

    }

    /**
     * The indicator is added but hidden straight away, so it takes no layout space until an
     * operation starts.
     */
    private void fnCreateProgressBar(HBox parent) {
        progressIndicator = new ProgressIndicator();
        progressIndicator.setStyle("-fx-accent:#00b300");
        parent.getChildren().addAll(
                getConfiguredProgressIndicatorVbox(progressIndicator),
                fngetEmptyRegion(10));
        this.fnSetShowProgressIndicatorStatus(false);
    }

    private void fnCreateButton_Local(HBox parent, boolean isUpdateAvailable, String szRemoteVersion, boolean isCleanRequired) {
        labelButtonType = new Label();
        setLabelButtonType(isUpdateAvailable, szRemoteVersion, isCleanRequired);
        parent.getChildren().addAll(labelButtonType, fngetEmptyRegion(10));
    }

    /**
     * Offline, only a clean warning icon or nothing is shown, whatever the update flag says.
     * Online, an update button appears when an update is available, or else a synchronized box.
     * For example, connected with isUpdateAvailable true and isCleanRequired true gives an update
     * button with a warning icon beside its content and a not-cleaned tooltip on the button.
     */
    public void setLabelButtonType(boolean isUpdateAvailable, String szRemoteVersion, boolean isCleanRequired) {
        if (!HUtils.isConnected.get()) {
            if (isCleanRequired) {
                labelButtonType.setGraphic(fngetCleanWarningLabel());
                setToolTipForLabelButtonTypeNotClean();
            } else {
                labelButtonType.setGraphic(null);
                labelButtonType.setTooltip(null);
            }
        } else {
            // A clean tooltip left from an earlier state is dropped; it is set again below if needed.
            labelButtonType.setTooltip(null);
            if (isUpdateAvailable) {
                labelButtonType.setGraphic(fnGet_Update_Button(szRemoteVersion, isCleanRequired));
            } else {
                labelButtonType.setGraphic(fnGetUptoDate_Box(isCleanRequired));
                if (isCleanRequired) {
                    setToolTipForLabelButtonTypeNotClean();
                }
            }
        }
    }

    private void setToolTipForLabelButtonTypeNotClean() {
        labelButtonType.setTooltip(new Tooltip("Package is not cleaned. \n To clean -> Go to Settings."));
    }

    /**
     * Each call builds a new warning label and stores it in labelCleanLocal, so the field always
     * refers to the most recently built icon, which fnClean_Success hides.
     */
    private Label fngetCleanWarningLabel() {
        labelCleanLocal = new Label();
        labelCleanLocal.setGraphic(fngetImageView("/resources/warning.png", 14, 14));
        return labelCleanLocal;
    }

    /**
     * The update button is dropped and replaced by the synchronized box, which keeps the clean
     * warning when one is still required.
     */
    private void fnChange_UpdateButtonToUptoDateLabel() {
        buttonUpdateLocal = null;
        labelButtonType.setGraphic(fnGetUptoDate_Box(bCleanRequiredLocal));
        if (bCleanRequiredLocal) {
            setToolTipForLabelButtonTypeNotClean();
        }
    }

    /**
     * Clicking the button hands this row to the controller, which is expected to drive the update
     * callbacks below.
     */
    private Button fnGet_Update_Button(String szRemoteVersion, boolean isCleanRequired) {
        buttonUpdateLocal = fngetButton(BUTTON_WIDTH, BUTTON_HEIGHT);
        buttonUpdateLocal.setId("round");
        buttonUpdateLocal.setGraphic(fnGet_Update_Content(szRemoteVersion, isCleanRequired));
        if (isCleanRequired) {
            buttonUpdateLocal.setTooltip(new Tooltip("Package is not cleaned. \n To clean -> Go to Settings."));
        }
        buttonUpdateLocal.setOnAction((e) -> {
            objDownloaderController.fnUpdateLocalRepoActionPerformed(this);
        });
        return buttonUpdateLocal;
    }

    /**
     * Shows "Update" above the remote version; when a clean is required, the warning icon is
     * placed next to it in an HBox.
     */
    private Parent fnGet_Update_Content(String szRemoteVersion, boolean isCleanRequired) {

        VBox vbox_name_ver = new VBox();
        vbox_name_ver.setAlignment(Pos.CENTER);

        Label label_Update_Name = fngetLabel("Update", 14);
        labelUpdateLatestRemoteVersionLocal = fngetLabel(szRemoteVersion, 12);
        vbox_name_ver.getChildren().addAll(label_Update_Name, labelUpdateLatestRemoteVersionLocal);

        if (isCleanRequired) {
            return fngetNameIDandCleanLabel(vbox_name_ver);
        } else {
            return vbox_name_ver;
        }
    }

    /**
     * A fixed 100 by 45 box labelled Synchronized, with the clean warning icon added below the
     * label when required.
     */
    private VBox fnGetUptoDate_Box(boolean isCleanRequired) {
        VBox vbox_local = new VBox();
        vbox_local.setAlignment(Pos.CENTER);
        vbox_local.setPrefWidth(100);
        vbox_local.setPrefHeight(45);
        Label label_Uptodate = fngetLabel("Synchronized", 14);
        label_Uptodate.setTooltip(new Tooltip("Local package is synchronized with remote repository"));
        label_Uptodate.setAlignment(Pos.CENTER);
        setComponentPrefAndMin_WH(label_Uptodate, 100, 45);
        vbox_local.getChildren().add(label_Uptodate);
        if (isCleanRequired) {
            vbox_local.getChildren().add(fngetCleanWarningLabel());
        } else {
            return vbox_local;
        }

        return vbox_local;
    }

    private HBox fngetNameIDandCleanLabel(Parent component) {
        HBox hbox_update_clean = new HBox(5.0);
        hbox_update_clean.setAlignment(Pos.CENTER);
        hbox_update_clean.getChildren().addAll(component, fngetCleanWarningLabel());
        return hbox_update_clean;
    }

    /**
     * Clicking the info icon passes only the repository name to the controller.
     */
    private Label getRepoWebLink(double nWidth, double nHeight) {
        labelWebLink = fnGet_WebLink("/resources/info_icon.png", nWidth, nHeight);
        labelWebLink.setPadding(new Insets(3, 0, 0, 0));
        labelWebLink.setOnMouseClicked((event) -> {
            objDownloaderController.fnWebLinkAction_Performed(fnGetRepoName());
        });
        return labelWebLink;
    }

    /**
     * One menu item is created for each LocalSettingsMenuItems value, in enum order. They all
     * share a handler that passes the clicked item and this row to the controller.
     */
    private void fnCreateSettingsButton_Local(HBox parent) {
        labelSettingsLocal = new Label();
        labelSettingsLocal.setTooltip(new Tooltip("click here to configure local repo settings"));
        labelSettingsLocal.setGraphic(fngetImageView("/resources/setup.png", 30, 25));
        labelSettingsLocal.setCursor(Cursor.HAND);
        parent.getChildren().addAll(fngetEmptyRegion(15), labelSettingsLocal, fngetEmptyRegion(10));

        settingsMenuLocal = new ContextMenu();
        NodeUtils.LocalSettingsMenuItems[] szSettingsOption = NodeUtils.LocalSettingsMenuItems.values();
        menuItem = new MenuItem[szSettingsOption.length];

        for (int i = 0; i < szSettingsOption.length; i++) {
            menuItem[i] = new MenuItem(szSettingsOption[i].getName());
            settingsMenuLocal.getItems().add(menuItem[i]);
            menuItem[i].setOnAction((ActionEvent e) -> {
                MenuItem obj = (MenuItem) e.getSource();
                objDownloaderController.fnMenuItemActionPerformed(obj, this);
            });
        }
        // The enabled state is worked out again on every click. All items are re-enabled first,
        // then Clean is disabled when no clean is needed and Delete is disabled while an operation
        // shows progress.
        labelSettingsLocal.setOnMouseClicked((e) -> {
            for (MenuItem item : menuItem) {
                item.setDisable(false);
                if (item.getText().equalsIgnoreCase(NodeUtils.LocalSettingsMenuItems.CLEAN_PACKAGE.getName())) // Disable Clean package If clean not required
                {
                    if (!bCleanRequiredLocal) {
                        item.setDisable(true);
                    }
                } else if (item.getText().equalsIgnoreCase(NodeUtils.LocalSettingsMenuItems.DELETE_PACKAGE.getName())) {	// Disable delete button if progress visible

                    if (this.IsProgressIndicatorVisible()) {
                        item.setDisable(true);
                    }

                }
            }

            // The menu opens at the mouse position on screen, not anchored to the label's bounds.
            settingsMenuLocal.show(labelSettingsLocal, e.getScreenX(), e.getScreenY());
        });
    }

    private void fnCreateCheckoutDependenciesButton(HBox parent) {
        buttonCheckoutDependency = new DependencyCheckout(objDownloaderController, this);
        parent.getChildren().add(buttonCheckoutDependency.getDependencyButton());
    }

    /* Update Operation */
    public void fnUpdateAction_Start() {
        // The flag is cleared as soon as the update starts; fnUpdateAction_Failed sets it again if
        // the update does not succeed.
        bUpdateRequiredLocal = false;
        this.fnSetChildrenStatus(true);
    }

    /**
     * The list holds the refreshed version tags, and its first entry is taken as the new current,
     * remote and latest version. For example, ["2.1", "2.0"] sets all three to "2.1" and selects
     * "2.1", which the listener ignores because it equals currentVersion.
     */
    public void fnUpdateAction_Success(List list) {
        bUpdateRequiredLocal = false;
        fnChange_UpdateButtonToUptoDateLabel();
        String szCurrentVersion = list.get(0).toString();
        this.gitLocalRepo.currentVersion = szCurrentVersion;
        this.gitLocalRepo.outOfDate = false;
        this.gitLocalRepo.remoteVersion = szCurrentVersion;
        this.gitLocalRepo.latestVersion = szCurrentVersion;
        this.comboBoxVersionLocal.getItems().clear();
        this.comboBoxVersionLocal.getItems().addAll(list);
        comboBoxVersionLocal.getSelectionModel().select(0);
        this.fnSetChildrenStatus(false);
        // Reloads the package so the dependency arrays and label match the version now checked
        // out.
        this.updateDependencies();
        updateDependencyButtonStatus();
    }

    public void fnUpdateAction_Failed() {
        bUpdateRequiredLocal = true;
        this.fnSetChildrenStatus(false);
        updateDependencyButtonStatus();
    }

    /* Clean Operation */
    public void fnClean_Start() {
        // The flag is cleared when the clean starts, so a clean that is still running does not
        // count as needed.
        bCleanRequiredLocal = false;
        this.fnSetChildrenStatus(true);
        updateDependencyButtonStatus();
    }

    /**
     * Hides the warning icon and removes the not-cleaned tooltips from both the status label and
     * any update button, then unlocks the row.
     */
    public void fnClean_Success() {
        bCleanRequiredLocal = false;
        this.gitLocalRepo.dirty = false;

        labelCleanLocal.setVisible(false);
        labelCleanLocal.setManaged(false);
        if (labelButtonType != null) {
            labelButtonType.setTooltip(null);
        }
        if (buttonUpdateLocal != null) {
            buttonUpdateLocal.setTooltip(null);
        }

        this.fnSetChildrenStatus(false);
        updateDependencyButtonStatus();
    }

    public void fnClean_Failed() {
        bCleanRequiredLocal = true;
        this.fnSetChildrenStatus(false);
        updateDependencyButtonStatus();
    }

    /* Checkout Operation */
    public void fnCheckout_Start() {
        this.fnSetChildrenStatus(true);
    }

    public void fnCheckout_Success(String stCheckoutVersion) {
        fnSetChildrenStatus(false);
        // The repository version is set before the combo is updated, so the deferred selection is
        // ignored by the listener.
        gitLocalRepo.currentVersion = stCheckoutVersion;
        setCheckoutVersion_Combo(stCheckoutVersion);
        updateDependencies();
        updateDependencyButtonStatus();
    }

    public void fnCheckout_Failure() {
        // If no earlier selection was saved, the current version is left as it is and just shown
        // again.
        if (!szPreviousSelectedVersion.equals("")) {
            this.gitLocalRepo.currentVersion = szPreviousSelectedVersion;
        }
        setCheckoutVersion_Combo(this.gitLocalRepo.currentVersion);
        this.fnSetChildrenStatus(false);

        updateDependencyButtonStatus();
    }

    /*Delete Local Repo*/
    public void fnDelete_Local_Start() {
        this.fnSetChildrenStatus(true);
        updateDependencyButtonStatus();
    }

    /**
     * Only unlocks the row; unlike the other outcomes, it does not ask the controller to refresh
     * dependency buttons.
     */
    public void fnDelete_Local_Success() {
        this.fnSetChildrenStatus(false);
    }

    public void fnDelete_Local_Failed() {
        this.fnSetChildrenStatus(false);
        updateDependencyButtonStatus();
    }

    /*Set Childern Control Status*/
    @Override
    public void fnSetChildrenStatus(boolean bStatus) {

        // true locks the row: it disables the combo, status label and settings, shows progress and
        // ticks the checkbox. false undoes all of these, so a busy row appears selected and an
        // idle one unselected. The checkbox itself is never disabled here.
        this.comboBoxVersionLocal.setDisable(bStatus);
        this.labelButtonType.setDisable(bStatus);
        this.labelSettingsLocal.setDisable(bStatus);
        this.fnSetShowProgressIndicatorStatus(bStatus);
        this.fnSetCheckBoxStatus(bStatus);
    }

    @Override
    public boolean fnGetCheckBoxStatus() {
        return checkBoxSelect.isSelected();
    }

    @Override
    public void fnSetShowProgressIndicatorStatus(boolean bStatus) {
        progressIndicator.setVisible(bStatus);
        progressIndicator.setManaged(bStatus);
        if (!bStatus) {
            // Resetting to indeterminate when hiding means the next operation starts with a
            // spinner instead of the last fraction set by setProgress.
            progressIndicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
        }
        // The controller is told every time, because its manifest link state depends on which rows
        // are busy.
        objDownloaderController.updateCheckoutManifestLinkStatus();
    }

    @Override
    public void fnSetCheckBoxStatus(boolean bStatus) {
        checkBoxSelect.setSelected(bStatus);
    }

    @Override
    public Label fnGetLabelWebLink() {
        return labelWebLink;
    }

    @Override
    public void fnSetRepoNameRegionWidth(double nWidth) {
        vBoxNameAndVersionLocal.setPrefWidth(nWidth);
        vBoxNameAndVersionLocal.setMinWidth(nWidth);
    }

    /**
     * Redraws only when the flag actually changes, using the stored update flag and remote
     * version.
     */
    public void setCleanRequiredStatus(boolean isCleanRequired) {
        if (Boolean.compare(bCleanRequiredLocal, isCleanRequired) == 0) {
            return;    // Status Not Changed
        } else {
            bCleanRequiredLocal = isCleanRequired;
            setLabelButtonType(bUpdateRequiredLocal, gitLocalRepo.remoteVersion, bCleanRequiredLocal);
        }
    }

    /**
     * Online, remoteVersion becomes the remote's latest tag. An empty tag means not out of date;
     * otherwise the row is out of date when latestVersion differs. For example, latest "1.2" and
     * remote "1.3" set outOfDate and show the update button.
     */
    public void internetConnectionStatus(boolean isConnected, RemoteRepo remoteRepo) {
        if (isConnected) {
            this.gitLocalRepo.remoteVersion = remoteRepo.getLatestTag();
            if (this.gitLocalRepo.remoteVersion.isEmpty()) {
                this.gitLocalRepo.outOfDate = false;
            } else {
                this.gitLocalRepo.outOfDate = !this.gitLocalRepo.latestVersion.equals(this.gitLocalRepo.remoteVersion);
            }

            bUpdateRequiredLocal = this.gitLocalRepo.outOfDate;

            this.setLabelButtonType(this.fnGetUpdateStatus(), this.gitLocalRepo.remoteVersion, this.fnGetCleanStatus());
            this.updateDependencyLablelWithText(labelDependencyList, this.fnGetDependencyNameAndVersionList());
        } else {
            // Offline, no update is offered; setLabelButtonType then shows at most the clean
            // warning, depending on HUtils.isConnected.
            this.setLabelButtonType(false, "", this.fnGetCleanStatus());
        }

    }
    /*----------- Getter Section -----------*/

    public boolean fnGetCleanStatus() {
        return bCleanRequiredLocal;
    }

    public boolean fnGetUpdateStatus() {
        return bUpdateRequiredLocal;
    }

    /**
     * Sets a fraction on the indicator; it is reset to indeterminate the next time the indicator
     * is hidden.
     */
    public void setProgress(double value) {
        progressIndicator.setProgress(value);
    }

    @Override
    public String fnGetRepoName() {
        return szRepoName;
    }

    @Override
    public double fnGetRepoNameRegionWidth() {
        return vBoxNameAndVersionLocal.getPrefWidth();
    }

    @Override
    public String[] fnGetDependencyNameList() {
        return szDependancyNameList;
    }

    public Map<String, String> getNameAndVersionMap() {
        return nameAndVersionMap;
    }

    @Override
    public String fnGetPackageType() {
        return szType;
    }

    @Override
    public boolean IsProgressIndicatorVisible() {
        return progressIndicator.isVisible();
    }

    /**
     * Replaces all three dependency fields from the repository at once, so the two arrays and the
     * map stay consistent with each other.
     */
    private void setDendendencyData(LocalRepo repo) {
        this.szDependancyNameAndVersionList = repo.getDependenciesAndVersion().toArray(new String[0]);
        this.szDependancyNameList = repo.getDependencies().toArray(new String[0]);
        this.nameAndVersionMap = HUtils.validateVersionMap(repo.getDependenciesAndVersionMap());
    }

    /**
     * updatePackage is called on the repository first so that the data read afterwards reflects
     * the newly checked-out version.
     */
    private void updateDependencies() {
        gitLocalRepo.updatePackage();
        setDendendencyData(gitLocalRepo);
        this.updateDependencyLablelWithText(labelDependencyList, this.fnGetDependencyNameAndVersionList());
    }

    public DependencyCheckout getCheckoutDependencyObject() {
        return this.buttonCheckoutDependency;
    }

    public String getCurrentCheckedOutVersion() {
        return this.gitLocalRepo.currentVersion;
    }

    /**
     * The selection is queued on the JavaFX application thread through Platform.runLater, so this
     * method can be called from any thread; the change shows up after the call returns.
     */
    private void setCheckoutVersion_Combo(String stCheckoutVersion) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                comboBoxVersionLocal.getSelectionModel().select(stCheckoutVersion);
            }
        });
    }

    /**
     * Returns the combo box's own item list, so it changes whenever a successful update refills
     * the combo.
     */
    public List<String> getAllLocalCheckedOutTags() {
        return comboBoxVersionLocal.getItems();
    }

    @Override
    public String[] fnGetDependencyNameAndVersionList() {
        return this.szDependancyNameAndVersionList;
    }

    /**
     * The controller looks up the dependency button by repository name, not by this row object.
     */
    public void updateDependencyButtonStatus() {
        this.objDownloaderController.updateDependencyButtonStatus_LocalUI(fnGetRepoName());

    }

}

/*
 * Drives the license review window. It gathers the distinct licenses of the given remote
 * components, lists them by name with the repositories that use them, and shows the selected
 * license's text read from disk. The user can accept licenses one by one or all at once.
 * Acceptance lives only in the list labels: an accepted entry has " (Accepted)" appended, and
 * lhmLicenseAcceptedList maps each such label back to the plain name. Callers set the license
 * folder path, then call one fnUpdateLicenseInformation_* method, and fnLicenseWindowClosed later
 * writes accepted licenses into the matching components' licenseStatus maps.
 */
package com.microchip.contentmanager.gui.license;

import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.git.RepoManifest;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.tools.HUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class LicenseDialogController implements Initializable {

    /**
     * Holds one license: its name, its file path relative to the license folder, and the
     * repository names shown for it.
     */
    class CustomLicense {

        ArrayList<String> repoList;
        String szLicenseName;
        String szPath;

        public CustomLicense(String szName, String path, ArrayList<String> list) {
            this.szLicenseName = szName;
            this.szPath = path;
            this.repoList = list;
        }
    }

    String szLicenseFilesPath = "";
    Stage dialog;
    /**
     * Keyed by plain license name. The labels in the list follow this map's iteration order, not
     * the order in which licenses were found.
     */
    HashMap<String, CustomLicense> hsmapCustomLicense;
    /**
     * Maps each accepted label to its plain name. Entries are added and never removed, so a label
     * stays recognized even after the license is unaccepted.
     */
    HashMap<String, String> lhmLicenseAcceptedList = new LinkedHashMap<>();
    /**
     * These components' licenseStatus maps are read when building labels and written by
     * fnLicenseWindowClosed.
     */
    ArrayList<RemoteUIComponent>  currentRemoteUIComponentsList;

    @FXML
    private ListView<String> listView_SelectLicense;

    @FXML
    private ListView<String> listview_LicenseRepoList;
    @FXML
    private Button button_GotoNextLicense;
    @FXML
    private Button button_Finish;

    @FXML
    private CheckBox checkbox_AccecptLicense;
    @FXML
    private CheckBox checkbox_AccecptAllLicense;

    @FXML
    private Button button_PreviousLicense;

    @FXML
    private TextArea textArea_ShowLicense;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        try {
            hsmapCustomLicense = new HashMap<>();
            // Every selection change, including the select calls made in this class, refreshes the
            // window through fnUpdateLicenseWindow. A null value, such as when the list is
            // cleared, is ignored there.
            listView_SelectLicense.getSelectionModel().selectedItemProperty()
                    .addListener((observable, oldValue, newValue) -> fnUpdateLicenseWindow(listView_SelectLicense.getSelectionModel().getSelectedIndex(), newValue));			

            // Consuming mouse presses keeps the repository list display-only, so its entries
            // cannot be selected.
            listview_LicenseRepoList.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> event.consume());
            textArea_ShowLicense.setEditable(false);
            // Previous starts disabled because the first entry is the first one selected.
            button_PreviousLicense.setDisable(true);
            checkbox_AccecptLicense.setOnAction(event -> fnCheckboxAction_AcceptLicense(event));
            button_PreviousLicense.setOnAction(event -> fnActionPerformed_PreviousLicense(event));
            button_GotoNextLicense.setOnAction(event -> fnActionPerformed_GotoNextLicense(event));
            checkbox_AccecptAllLicense.setOnAction(event -> fnCheckboxAction_AcceptAllLicense(event));
            button_Finish.setOnAction(event -> fnActionPerformed_Finish(event));

        } catch (Exception ex) {
            Logger.getLogger(LicenseDialogController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void fnsetDialog(Stage dialog) {
        this.dialog = dialog;
    }

    public void fnsetLicenseFilePath(String szPath) {
        this.szLicenseFilesPath = szPath;
    }

    public void fnUpdateLicenseInformation_DownloadAction(HashSet<RemoteUIComponent> downloadList, List<RemoteRepo> remoteRepoList, ArrayList<RemoteUIComponent> all_Remote_UI_components) {
        this.currentRemoteUIComponentsList = all_Remote_UI_components;
        // The repository lists built below include only repositories whose status for that license
        // is still not accepted.
        List<RepoManifest.License> licenseList = getListOfRemoteLicenseData(remoteRepoList, new ArrayList<RemoteUIComponent>(downloadList));
        licenseList.forEach(license -> {
            CustomLicense objCustomLicense = new CustomLicense(license.name, license.newPath, getRepoNamesWithSameLicense_DownloadAction(license.name, remoteRepoList));
            // A later license with the same name replaces the earlier entry, so each name appears
            // once in the window.
            hsmapCustomLicense.put(license.name, objCustomLicense);
        });
        // Must run after the map is filled, since the labels are built from it.
        fnAddLicense_NametoList();
    }

    public void fnUpdateLicenseInformation_ViewAllLicenseAction(List<RemoteRepo> remoteRepoList, ArrayList<RemoteUIComponent> all_Remote_UI_components) {
        this.currentRemoteUIComponentsList = all_Remote_UI_components;
        List<RepoManifest.License> licenseList = getListOfRemoteLicenseData(remoteRepoList, all_Remote_UI_components);
        licenseList.forEach(license -> {
            CustomLicense objCustomLicense = new CustomLicense(license.name, license.newPath, getRepoNamesWithSameLicense_ViewAllLicenseAction(license.name, remoteRepoList));
            hsmapCustomLicense.put(license.name, objCustomLicense);
        });
        fnAddLicense_NametoList();
    }

    /**
     * Duplicates are dropped with contains, that is, by whatever equality License defines. For
     * example, two components sharing one license yield it once.
     */
    private List<RepoManifest.License> getListOfRemoteLicenseData(List<RemoteRepo> remoteRepoList, ArrayList<RemoteUIComponent> remoteUIpackageList) {
        List<RepoManifest.License> license = new ArrayList<>();
        for (RemoteUIComponent objremote : remoteUIpackageList) {
            List<RepoManifest.License> lics = HUtils.fngetLicenses_ByComponentName(remoteRepoList, objremote.fnGetRepoName());
            for (RepoManifest.License lic : lics) {
                if (license.contains(lic)) {
                    continue;
                }
                license.add(lic);
            }
        }
        return license;
    }

    /**
     * For each license, the first repository whose status is true marks the label accepted and
     * stops the scan, and every false repository checked before that clears isAllAccepted. For
     * example, repos [A false, B true] give an accepted label but leave isAllAccepted false, while
     * an empty repository list gives a plain label and leaves isAllAccepted unchanged.
     */
    private void fnAddLicense_NametoList() {
        String szLicenseName = "";
        boolean isAllAccepted = true;
        for (Map.Entry<String, CustomLicense> lic : hsmapCustomLicense.entrySet()) {
            szLicenseName = lic.getKey();
            for (String szRepoName : lic.getValue().repoList) {
                boolean bLicenseStatus = fngetLicenseStatus(szLicenseName, szRepoName);
                if (bLicenseStatus) {
                    szLicenseName = getAcceptedStringLicenseName(szLicenseName);
                    break;
                }
                isAllAccepted = false;
            }
            listView_SelectLicense.getItems().add(szLicenseName);
        }
        // Selecting the first entry fires the listener, which loads that entry's text and
        // repositories.
        listView_SelectLicense.getSelectionModel().select(0);
        if (isAllAccepted) {
            fnDisableCheckbox_AlreadyAccecptedLicense();
        }
        // This runs after the select call so that its button states for a one-entry list override
        // those the listener just set.
        configureDefaultSettings();
    }

    private boolean fngetLicenseStatus(String szLicenseName, String szRemoName) {
        // Only the first component with a matching repository name is consulted, and no match
        // counts as not accepted.
        for (RemoteUIComponent objCustom : currentRemoteUIComponentsList) {
            if (!objCustom.fnGetRepoName().equals(szRemoName)) {
                continue;
            }
            return objCustom.licenseStatus.get(szLicenseName);
        }
        return false;
    }

    private void fnDisableCheckbox_AlreadyAccecptedLicense() {
        checkbox_AccecptAllLicense.setSelected(true);
        checkbox_AccecptLicense.setSelected(true);
        checkbox_AccecptAllLicense.setDisable(true);
        checkbox_AccecptLicense.setDisable(true);
    }

    /**
     * Rebuilds every label from the map keys, so acceptance set on single entries is overwritten.
     * Clearing the box turns every label plain, including ones accepted earlier.
     */
    private void fnSetAcceptAll(boolean bStatus) {
        listView_SelectLicense.getItems().clear();
        if (bStatus) {
            hsmapCustomLicense.keySet().forEach(szName -> {
                listView_SelectLicense.getItems().add(getAcceptedStringLicenseName(szName));
            });
        } else {
            hsmapCustomLicense.keySet().forEach(szName -> {
                listView_SelectLicense.getItems().add(szName);
            });
        }
        listView_SelectLicense.getSelectionModel().select(0);
    }

    private ArrayList<String> getRepoNamesWithSameLicense_ViewAllLicenseAction(String szLicenseName, List<RemoteRepo> remoteRepoList) {
        ArrayList<String> array_repo_list = new ArrayList<String>();
        // Every component that uses the license is listed, whatever its acceptance status.
        for (RemoteUIComponent objRemote : currentRemoteUIComponentsList) {
            List<RepoManifest.License> license_list = HUtils.fngetLicenses_ByComponentName(remoteRepoList, objRemote.fnGetRepoName());
            for (RepoManifest.License objLicense : license_list) {
                if (!szLicenseName.equals(objLicense.name)) {
                    continue;
                }
                array_repo_list.add(objRemote.fnGetRepoName());
            }
        }
        return array_repo_list;
    }
    
    private ArrayList<String> getRepoNamesWithSameLicense_DownloadAction(String szLicenseName, List<RemoteRepo> remoteRepoList) {
        ArrayList<String> array_repo_list = new ArrayList<String>();
        for (RemoteUIComponent objRemote : currentRemoteUIComponentsList) {
            List<RepoManifest.License> license_list = HUtils.fngetLicenses_ByComponentName(remoteRepoList, objRemote.fnGetRepoName());
            for (RepoManifest.License objLicense : license_list) {
                if (!szLicenseName.equals(objLicense.name)) {
                    continue;
                }
                // Repositories that already accepted this license are left out. For example, with
                // A (false) and B (true) both using a license, the list is [A].
                if ((objRemote.licenseStatus.get(szLicenseName)) == false) {
                    array_repo_list.add(objRemote.fnGetRepoName());
                }
            }
        }
        return array_repo_list;
    }

    private void fnUpdateTextFiled(String szLicenseName, String szFilePath) {
        // The license's stored path is joined to the folder path. For example, a folder "/lic" and
        // a path "mit.txt" give "/lic/mit.txt" on Unix-like systems.
        String path = szFilePath + File.separator + hsmapCustomLicense.get(szLicenseName).szPath;
        File myFile = new File(path);
        Path licPath = myFile.toPath();

        String text = null;
        try {
            // The bytes are decoded with the platform default charset. A read failure puts an
            // error message in the text area instead.
            text = new String(Files.readAllBytes(licPath));
        } catch (IOException ex) {
            text = String.format("Unable to load license file: %s", path);
        }
        textArea_ShowLicense.setText(text);
    }

    @FXML
    private void fnActionPerformed_GotoNextLicense(ActionEvent event) {
        int nCurrentSelectIndex = listView_SelectLicense.getSelectionModel().getSelectedIndex();
        // The listener does the refresh. Next is disabled on the last entry, so the index stays in
        // range when the button is used.
        listView_SelectLicense.getSelectionModel().select(nCurrentSelectIndex + 1);
    }

    private void fnUpdateLicenseWindow(int nCurrentSelectIndex, String szCurrentSelectedLicense) {
       
        if(szCurrentSelectedLicense == null)
            return;
        
        fnSet_Next_Previous_ButtonStatus(nCurrentSelectIndex);
        checkbox_AccecptLicense.setSelected(false);
        // The checkbox follows the label, or the accept-all box when that is set.
        if(IsLicenseAcceptedString(szCurrentSelectedLicense) || checkbox_AccecptAllLicense.isSelected()){
            checkbox_AccecptLicense.setSelected(true);
        }
        // update textfield
        fnUpdateTextFiled(getValidLicenseName(szCurrentSelectedLicense), szLicenseFilesPath);
        // repo with same licenses
        listview_LicenseRepoList.getItems().clear();
        listview_LicenseRepoList.getItems().addAll(hsmapCustomLicense.get(getValidLicenseName(szCurrentSelectedLicense)).repoList);

    }

    private void configureDefaultSettings() {
        int nTotatalSize = listView_SelectLicense.getItems().size();
        // With a single license, accept-all and navigation add nothing, so they are disabled.
        if (nTotatalSize == 1) {
            checkbox_AccecptAllLicense.setDisable(true);
            button_GotoNextLicense.setDisable(true);
            button_PreviousLicense.setDisable(true);
        }
    }

    private void fnSet_Next_Previous_ButtonStatus(int nCurrentSelectIndex) {
        int nTotatalSize = listView_SelectLicense.getItems().size();
        // For example, with 3 entries, index 0 enables Next and disables Previous, while index 2
        // disables Next and enables Previous.
        if (nCurrentSelectIndex < nTotatalSize - 1) {
            fnSet_Button_Disable_Status(button_GotoNextLicense, false);
        } else {
            fnSet_Button_Disable_Status(button_GotoNextLicense, true);
        }

        if (nCurrentSelectIndex > 0) {
            fnSet_Button_Disable_Status(button_PreviousLicense, false);
        } else {
            fnSet_Button_Disable_Status(button_PreviousLicense, true);
        }
    }

    private void fnSet_Button_Disable_Status(Button btn, boolean bStatus) {
        btn.setDisable(bStatus);
    }

    @FXML
    private void fnActionPerformed_Finish(ActionEvent event) {
        dialog.hide();
    }

    @FXML
    private void fnCheckboxAction_AcceptLicense(ActionEvent event) {
        fnChangeLicenseListViewName();
    }

    private void fnChangeLicenseListViewName() {
        int nSelectedIndex = listView_SelectLicense.getSelectionModel().getSelectedIndex();
        String szSelectedLicense = listView_SelectLicense.getSelectionModel().getSelectedItem();
        if (checkbox_AccecptLicense.isSelected()) {
            // Only the label changes here. Statuses are written later by fnLicenseWindowClosed.
            listView_SelectLicense.getItems().set(nSelectedIndex, getAcceptedStringLicenseName(szSelectedLicense));
        } else {
            // One entry left unaccepted means not all are accepted.
            checkbox_AccecptAllLicense.setSelected(false);
            szSelectedLicense = getValidLicenseName(szSelectedLicense);
            listView_SelectLicense.getItems().set(nSelectedIndex, szSelectedLicense);
        }
        // Reselecting the index after the label swap keeps the same entry selected, now under its
        // new label.
        listView_SelectLicense.getSelectionModel().select(nSelectedIndex);
    }

    @FXML
    private void fnActionPerformed_PreviousLicense(ActionEvent event) {
        int nCurrentSelectIndex = listView_SelectLicense.getSelectionModel().getSelectedIndex();
        listView_SelectLicense.getSelectionModel().select(nCurrentSelectIndex - 1);
    }

    @FXML
    private void fnCheckboxAction_AcceptAllLicense(ActionEvent event) {
        checkbox_AccecptLicense.setSelected(checkbox_AccecptAllLicense.isSelected());
        // The current entry's checkbox is set first, then every label is rebuilt to match.
        fnSetAcceptAll(checkbox_AccecptAllLicense.isSelected());
    }

    /**
     * Only accepted labels are written, always as true. Unaccepted entries leave the components'
     * statuses untouched. In download mode the repository lists hold only repositories that had
     * not yet accepted the license.
     */
    public void fnLicenseWindowClosed() {
        for (int i = 0; i < listView_SelectLicense.getItems().size(); i++) {
            String szLicense = listView_SelectLicense.getItems().get(i);
            if (IsLicenseAcceptedString(szLicense)) {
                szLicense = getValidLicenseName(szLicense);
                ArrayList<String> list_repo = hsmapCustomLicense.get(szLicense).repoList;
                for (String repoName : list_repo) {
                    fnUPDateLicenseStatus(repoName, szLicense, true);
                }
            }
        }
    }

    private void fnUPDateLicenseStatus(String szRepoName, String szLicenseName, boolean bstatus) {
        for (RemoteUIComponent obj : currentRemoteUIComponentsList) {
            // Only the first component with this repository name is updated.
            if (obj.fnGetRepoName().equals(szRepoName)) {
                obj.licenseStatus.put(szLicenseName, bstatus);
                break;
            }
        }
    }

    /**
     * For example, "MIT" becomes "MIT (Accepted)" and is recorded as mapping to "MIT". A label
     * already in the map is returned unchanged, so the suffix is never added twice.
     */
    private String getAcceptedStringLicenseName(String licenseName) {
        // Check if given string is already in accepted format
        if (IsLicenseAcceptedString(licenseName)) {
            return licenseName;
        }
        // Not in accepted format
        String licenseAcceptString = licenseName+" (Accepted)";
        if (IsLicenseAcceptedString(licenseAcceptString)) {
            // Already present
            return licenseAcceptString;
        } else {
            lhmLicenseAcceptedList.put(licenseAcceptString, licenseName);
            return licenseAcceptString;
        }
    }

    /**
     * Reverses getAcceptedStringLicenseName through the map, and names not in the map pass through
     * unchanged.
     */
    private String getValidLicenseName(String acceptedString) {
        if (IsLicenseAcceptedString(acceptedString)) {
            return (String) lhmLicenseAcceptedList.get(acceptedString);
        } else {
            return acceptedString;
        }
    }

    private boolean IsLicenseAcceptedString(String value) {
        // The test is map membership, not the text suffix. A name that ends in " (Accepted)" but
        // was never recorded counts as plain.
        return lhmLicenseAcceptedList.containsKey(value);
    }
}

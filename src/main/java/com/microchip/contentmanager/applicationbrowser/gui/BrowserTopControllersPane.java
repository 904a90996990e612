/*
 * Builds a two-row toolbar above the project table: a category selector row, then a row with
 * select-all, copy, refresh, a project count and a search box. Every user action is forwarded to
 * the shared ApplicationbrowserContentController. The same controller supplies the category map
 * and the current category when updateCategoryComboLists refills the combo. A refresh clears the
 * combo, which stays empty until updateCategoryComboLists is called again; setProjectCount updates
 * the count label.
 */
package com.microchip.contentmanager.applicationbrowser.gui;

import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class BrowserTopControllersPane extends VBox {

    SearchBox searchbox;
    public Label projectCountValue;
    /**
     * Raw ComboBox of category names; its items come from the keys of
     * browserController.lhmfilesdata, in that map's iteration order.
     */
    public ComboBox comboCategory;
    ApplicationbrowserContentController browserController;

    public BrowserTopControllersPane(ApplicationbrowserContentController browserController) {
        setSpacing(15);
        this.browserController = browserController;

        HBox hbox_type = new HBox(10);
        hbox_type.setPadding(new Insets(10, 0, 10, 0));
        hbox_type.setAlignment(Pos.CENTER_LEFT);

        Label label_category = getLabel("Select Category :");

        comboCategory = new ComboBox();
        comboCategory.setTooltip(new Tooltip("click here to view selected category of projects."));
        comboCategory.setMinWidth(200 * HUtils.fngetX_Factor());
        comboCategory.setId("custom-demobrowser-combo");
        // The fixed 5-pixel region indents the row, and the trailing grow region absorbs extra
        // width so the label and combo stay at the left.
        hbox_type.getChildren().addAll(getFixedRegion(5), label_category, comboCategory, NodeUtils.getEmptyResizableRegion_HGrow());

        comboCategory.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

                // Clearing the items in refreshAction drops the selection, and that change reports
                // a null item here; returning keeps null from reaching
                // categoryChangeActionPerformed.
                if (newValue == null) {
                    return;
                }
                browserController.categoryChangeActionPerformed(newValue);
            }
        });

        getChildren().add(hbox_type);

        HBox hbox_controllers = new HBox(10);

        hbox_controllers.setAlignment(Pos.CENTER_LEFT);

        CheckBox checkbox_select_all = NodeUtils.getCheckBoxObject("Select All");
        checkbox_select_all.setOnAction((event) -> {
            // The checkbox state after the click is passed as the argument, so checking and
            // unchecking both go through this one controller call.
            browserController.selectAllActionPerformed(checkbox_select_all.isSelected());
        });
        Hyperlink hyperlink_copy = NodeUtils.getHyperLinkObject("Copy selected");
        hyperlink_copy.setId("custom-hyperlink");
        hyperlink_copy.setTooltip(new Tooltip("click here to copy selected projects to specified user directory."));
        hyperlink_copy.setOnAction((event) -> {
            browserController.copySelectedActionPerformed();
        });

        Hyperlink hyperlink_reload = NodeUtils.getHyperLinkObject("Refresh Browser");
        hyperlink_reload.setId("custom-hyperlink");
        hyperlink_reload.setTooltip(new Tooltip("click here to reload all downloaded projects."));
        hyperlink_reload.setOnAction((event) -> {
            refreshAction();
        });

        Label label_count = getLabel("Projects Count : ");
        label_count.setId("custom-boldLabel");

        projectCountValue = getLabel("");
        projectCountValue.setId("custom-boldLabel");

        searchbox = new SearchBox(browserController);

        // The stylesheet is added to the main stage's scene, so it styles the whole window and not
        // this pane alone; HUtils.mainStage must already have a scene when this pane is built.
        HUtils.mainStage.getScene().getStylesheets().add(getClass().getResource("searchbox.css").toExternalForm());

        // Actions sit on the left, then a grow region pushes the count label, the count value and
        // the search box to the right edge, with 10-pixel spacers around the search box.
        hbox_controllers.getChildren().addAll(getFixedRegion(5), checkbox_select_all, hyperlink_copy, hyperlink_reload, NodeUtils.getEmptyResizableRegion_HGrow(),
                label_count, projectCountValue, getFixedRegion(10), searchbox, getFixedRegion(10));

        getChildren().add(hbox_controllers);
    }

    private void refreshAction() {
        // Items are emptied before the controller refresh because updateCategoryComboLists only
        // appends; without this, a refill after a refresh would list each category twice.
        comboCategory.getItems().clear();
        browserController.browserRefreshActionPerformed();
    }

    public void updateCategoryComboLists() {
        // Appends every key of lhmfilesdata, then selects the controller's current category; when
        // that differs from the current selection the listener fires and
        // categoryChangeActionPerformed runs for it.
        comboCategory.getItems().addAll(browserController.lhmfilesdata.keySet());
        comboCategory.getSelectionModel().select(browserController.objBrowser.stCurrentselectedCategory);
    }

    private Label getLabel(String stText) {
        Label label = new Label(stText);
        label.setFont(new Font("Tahoma", 14));
        return label;
    }

    /**
     * Equal preferred and minimum widths pin the region to nWidth, so the gap keeps its size when
     * the row shrinks.
     */
    private Region getFixedRegion(int nWidth) {
        Region spacer = new Region();
        spacer.setPrefWidth(nWidth);
        spacer.setMinWidth(nWidth);
        return spacer;
    }

    public void setProjectCount(int nCount) {
        // Concatenating with "" turns the count into its decimal text, e.g. 12 is shown as "12".
        projectCountValue.setText(nCount + "");
    }
}

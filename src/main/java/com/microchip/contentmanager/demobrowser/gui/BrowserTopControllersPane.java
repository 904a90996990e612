/*
 * Builds the browser's top strip: a category row, then a row with Select All, copy, refresh, a
 * project count and a search box. Every user action is forwarded to DemobrowserContentController,
 * and the pane keeps no project data itself. The category combo is filled by
 * updateCategoryComboLists from the controller's lhmfilesdata keys. Refresh empties the combo
 * before asking the controller to reload, because updateCategoryComboLists only appends and would
 * otherwise list categories twice. The constructor needs HUtils.mainStage to already have a scene,
 * since it adds searchbox.css to that scene.
 */
package com.microchip.contentmanager.demobrowser.gui;

import com.microchip.contentmanager.gui.tools.HUtils;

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

	public ComboBox comboCategory;

	DemobrowserContentController browserController;

	public BrowserTopControllersPane(DemobrowserContentController browserController) {

		setSpacing(15);
		this.browserController = browserController;
		HBox hbox_type = new HBox(10);
		hbox_type.setPadding(new Insets(10, 0, 10, 0));
		hbox_type.setAlignment(Pos.CENTER_LEFT);
		Label label_category = getLabel("Select Category :");

		comboCategory = new ComboBox();
		comboCategory.setTooltip(new Tooltip("click here to view selected category of projects."));
		comboCategory.setMinWidth(200.0 * HUtils.fngetX_Factor());
		comboCategory.setId("custom-demobrowser-combo");

		hbox_type.getChildren().addAll(getFixedRegion(5),
				label_category, comboCategory,
				HUtils.getEmptyResizableRegion_HGrow());

		// The selection becomes null when the items are cleared, as in refreshAction, and the
		// early return keeps null away from the controller. The select call in
		// updateCategoryComboLists also fires this listener when it changes the selection.
		comboCategory.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (newValue == null) {
					return;
				}
				browserController.categoryChangeActionPerformed(newValue);
			}
		});

		getChildren().add(hbox_type);

		/* Selection, copy, refresh and search controls */
		HBox hbox_controllers = new HBox(10);
		hbox_controllers.setAlignment(Pos.CENTER_LEFT);

		CheckBox checkbox_select_all = HUtils.getCheckBoxObject("Select All");
		checkbox_select_all.setOnAction((event) -> {
			// Passes the checkbox's new state, so unchecking sends false.
			browserController.selectAllActionPerformed(checkbox_select_all.isSelected());
		});

		Hyperlink hyperlink_copy = HUtils.getHyperLinkObject("Copy selected");
		hyperlink_copy.setId("custom-hyperlink");
		hyperlink_copy.setTooltip(new Tooltip("click here to copy selected projects to specified user directory."));
		hyperlink_copy.setOnAction((event) -> {
			browserController.copySelectedActionPerformed();
		});

		Hyperlink hyperlink_reload = HUtils.getHyperLinkObject("Refresh Browser");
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
		// The stylesheet goes on the main scene rather than on this pane, so the search box styles
		// apply anywhere in that scene.
		HUtils.mainStage.getScene().getStylesheets().add(this.getClass().getResource("searchbox.css").toExternalForm());

		hbox_controllers.getChildren().addAll(getFixedRegion(5),
				checkbox_select_all, hyperlink_copy, hyperlink_reload,
				HUtils.getEmptyResizableRegion_HGrow(),
				label_count, projectCountValue, getFixedRegion(10), searchbox, getFixedRegion(10));

		getChildren().add(hbox_controllers);
	}

	private void refreshAction() {
		comboCategory.getItems().clear();
		browserController.browserRefreshActionPerformed();
	}

	public void updateCategoryComboLists() {
		// Items are added in the iteration order of browserController.lhmfilesdata's key set. The
		// current category from objBrowser is then selected.
		comboCategory.getItems().addAll(browserController.lhmfilesdata.keySet());
		comboCategory.getSelectionModel().select(browserController.objBrowser.stCurrentselectedCategory);
	}

	private Label getLabel(String stText) {
		Label label = new Label(stText);
		label.setFont(new Font("Tahoma", 14));
		return label;
	}

	private Region getFixedRegion(int nWidth) {
		Region spacer = new Region();
		spacer.setPrefWidth(nWidth);
		spacer.setMinWidth(nWidth);
		return spacer;
	}

	public void setProjectCount(int nCount) {
		// Shows the count as plain text; it is called by DemobrowserContent after rows are set or
		// added.
		projectCountValue.setText(nCount + "");
	}
}
